/*
 * Response whose data is a list of serializable MessageCenter entries, each with a numeric id and
 * type, a name, an icon, a creation date string and a memo.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.List;

/**
 * ClassName: MessageCenterDto <br/>
 */
public class MessageCenterDto extends JMessage {

    private static final long serialVersionUID = -7770069136913569491L;

    public List<MessageCenter> data;

    /**
     * A non-static inner class, so each entry references its enclosing MessageCenterDto.
     */
    public class MessageCenter implements Serializable {

        private static final long serialVersionUID = 2791304284294439647L;
        public int id;
        public int type;
        public String name;
        public String icon;
        public String create_date;
        public String memo;
    }
}
