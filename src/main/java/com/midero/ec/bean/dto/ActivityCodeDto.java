/*
 * Message type that adds no fields beyond those JMessage defines.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

/**
 * 活动额外码
 *
 */
public class ActivityCodeDto extends JMessage {

    private static final long serialVersionUID = -1786238393528573728L;

}
