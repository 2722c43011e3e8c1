/*
 * Carries a list of notices: data wraps messageTop, a list of AfficheEntity items, each with an
 * id, title, content, status, validDate string and a long createdTime.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.List;

public class AfficheListDto extends JMessage implements Serializable{

    private static final long serialVersionUID = 4270533731016640224L;
    public AfficheList data;

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing AfficheListDto.
     */
    public class AfficheList implements Serializable{

        private static final long serialVersionUID = -8026095547077708973L;
        public List<AfficheEntity> messageTop;

    }

    public class AfficheEntity implements Serializable{

        private static final long serialVersionUID = -1025182303613600593L;
        public int id;
        public String title;
        public     String content;
        public String status;
        public String validDate;
        public long createdTime;
    }
}
