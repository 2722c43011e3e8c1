/*
 * Response whose data describes one offer: an id, a name, float price and src_price, an image url,
 * p_name and act_rules text.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;

public class OneYuanActDetailDto extends JMessage {

    private static final long serialVersionUID = -7770069136913569491L;

    public OneYuanActDetailBody data;

    public class OneYuanActDetailBody implements Serializable {

        private static final long serialVersionUID = 2791304284294439647L;

        public String id;
        public String name;
        /**
         * Float prices can carry binary rounding error, so exact money comparisons need care.
         */
        public float price;
        public float src_price;
        public String imageurl;
        public String p_name;
        public String act_rules;
    }
}
