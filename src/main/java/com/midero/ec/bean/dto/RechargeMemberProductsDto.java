/*
 * Paged list of member products: data holds total, pagecount and wificards, an ArrayList of Costs
 * entries.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeMemberProductsDto extends JMessage {

    /**
     * 会员产品列表
     */
    private static final long serialVersionUID = 1L;

    public MemberProductBody data;

    /**
     * Same shape as the flow and phone recharge bodies; only the list field name, wificards,
     * differs.
     */
    public class MemberProductBody implements Serializable {

        private static final long serialVersionUID = 2315580813423310775L;
        public int total;
        public int pagecount;
        public ArrayList<Costs> wificards;

    }

}
