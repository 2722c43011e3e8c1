/*
 * Paged list of phone credit products: data holds total, pagecount and huafeis, an ArrayList of
 * Costs entries.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ClassName: RechargeMemberPhoneDto <br/>
 *
 */
public class RechargeMemberPhoneDto extends JMessage {

    private static final long serialVersionUID = 1L;

    public MemberProductBody data;

    /**
     * Same shape as the flow and product recharge bodies; only the list field name, huafeis,
     * differs.
     */
    public class MemberProductBody implements Serializable {

        private static final long serialVersionUID = 2315580813423310775L;
        public int total;
        public int pagecount;
        public ArrayList<Costs> huafeis;
    }

}
