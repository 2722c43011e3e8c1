/*
 * Response whose data wraps messages, a list of MessageDto items with a title, content, a long
 * createdTime, a boxed messageType and an effectiveLength string.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.List;

public class MessageListDto extends JMessage{

    private static final long serialVersionUID = -7034764484016644576L;
    public MessageEntity data;
    public class MessageEntity{

        public List<MessageDto> messages;
    }

    public class MessageDto implements Serializable {


        private static final long serialVersionUID = -2134316964133021242L;
        public Integer id;
        public String title;
        public String content;
        public long createdTime;
        /**
         * Boxed Integer, so compare it with equals or check it for null before unboxing.
         */
        public Integer messageType;
        public String effectiveLength;

    }
}
