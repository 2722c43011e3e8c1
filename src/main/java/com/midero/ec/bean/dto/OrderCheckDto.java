/*
 * Message type that adds no fields beyond those JMessage defines.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

/**
 * ClassName: OrderCheckDto <br/>
 *
 */
public class OrderCheckDto extends JMessage {

    private static final long serialVersionUID = 1L;

}
