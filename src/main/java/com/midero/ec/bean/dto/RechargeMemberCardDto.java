/*
 * Response whose data reports a member card recharge result with duration, adduptime and valid,
 * all as strings.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;

/**
 * ClassName:会员充值
 *
 */
public class RechargeMemberCardDto extends JMessage {

    private static final long serialVersionUID = 19016526066333253L;

    public MemberCardResult data;

    public class MemberCardResult implements Serializable {

        private static final long serialVersionUID = 4291899517980460156L;
        public String duration;
        public String adduptime;
        /**
         * valid is a string, not a boolean, so callers must compare its text.
         */
        public String valid;
    }

}
