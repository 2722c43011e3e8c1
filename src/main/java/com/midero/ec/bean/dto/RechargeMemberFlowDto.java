/*
 * Paged list of flow products: data holds total, pagecount and flows, an ArrayList of Costs
 * entries.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeMemberFlowDto extends JMessage {

    /**
     *  会员流量
     */
    private static final long serialVersionUID = 1L;

    public MemberProductBody data;
    /**
     * Same shape as the bodies in the phone and product recharge types; only the list field name,
     * flows, differs.
     */
    public class MemberProductBody implements Serializable{

        private static final long serialVersionUID = 2315580813423310775L;
        public int total;
        public int pagecount;
        public ArrayList<Costs> flows;
    }

}
