/*
 * Response whose data gives signCount, balance, an int isSign flag, signMonth and signLists, a
 * list of SignDate entries that each hold a day string.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.util.List;

public class SignListDto extends JMessage {


    private static final long serialVersionUID = 1808561568376902376L;

    public SignListBody data;

    public class SignDate {
        public String day;
    }

    public class SignListBody {
        /**
         * signCount is a boxed Integer and may be null; the other numeric fields are primitive
         * ints.
         */
        public Integer signCount;
        public int balance;
        public int isSign;
        public String signMonth;
        public List<SignDate> signLists;
    }

}
