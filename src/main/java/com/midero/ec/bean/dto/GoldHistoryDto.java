/*
 * Response whose data wraps goldcoinGift, a list of gold history entries with an amount, type
 * codes, a creation time string, a source and a memo.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.util.List;

/**
 * 金币收支历史
 */
public class GoldHistoryDto extends JMessage {


    private static final long serialVersionUID = 6700057152612771210L;

    public GoldHistoryList data;

    public class GoldHistoryList {
        public List<GoldHistoryEntity> goldcoinGift;
    }

    public class GoldHistoryEntity {
        /**
         * Boxed Integer fields can be null and throw NullPointerException if unboxed without a
         * check; goldcoinNumber is a primitive int that defaults to 0.
         */
        public Integer id;
        public Integer userId;
        public Integer goldType;
        public Integer holderId;
        public int goldcoinNumber;
        public String createdTime;
        public String paltFrom;
        public String memo;
        public Integer incomeType;
    }

}
