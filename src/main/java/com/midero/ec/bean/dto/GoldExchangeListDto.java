/*
 * Paged list of gold exchange products plus userGolds, the user's gold count. Each product has an
 * id, title, image path, balance and description.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.util.List;

public class GoldExchangeListDto extends JMessage {


    private static final long serialVersionUID = -1786238393528573728L;

    public GoldExchangeListBody data;

    public class GoldExchangeListBody {
        public int total;
        public int pagecount;
        public int userGolds;
        public List<GoldExchangeProduct> goldProducts;
    }

    public class GoldExchangeProduct {

        public String id;
        public String title;
        public String imagePath;
        /**
         * balance is a String, not a number, so it must be parsed before any arithmetic.
         */
        public String balance;
        public String description;
    }

}
