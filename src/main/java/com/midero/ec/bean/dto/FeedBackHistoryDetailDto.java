/*
 * Response whose data is a list of entries, each with a feedbackId, the system user's id and name,
 * a created time string and content.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.util.List;

/**
 * ClassName: FeedBackHistoryDetailDto <br/>
 */
public class FeedBackHistoryDetailDto extends JMessage {

    private static final long serialVersionUID = 147288503656723044L;

    public List<FeedBackhistoryDetail> data;

    public class FeedBackhistoryDetail {
        /**
         * Boxed Integer fields can hold null, so unboxing them without a check throws
         * NullPointerException.
         */
        public Integer id;
        public Integer feedbackId;// 意见反馈id
        public Integer systemUserId;
        public String systemUserName;// 系统管理名
        public String createdTime;// 意见反馈时间
        public String content;// 反馈描述
    }

}
