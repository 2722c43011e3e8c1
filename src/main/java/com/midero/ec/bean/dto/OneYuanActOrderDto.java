/*
 * Response whose data carries only order_no, the order number string, in a serializable nested
 * body.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;

public class OneYuanActOrderDto extends JMessage {

    private static final long serialVersionUID = -7770069136913569491L;

    public OneYuanActOrderBody data;

    public class OneYuanActOrderBody implements Serializable {

        private static final long serialVersionUID = 2791304284294439647L;
        public String order_no;
    }
}
