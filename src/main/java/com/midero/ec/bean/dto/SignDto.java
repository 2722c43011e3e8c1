/*
 * Response type that adds no fields and also declares Serializable directly.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.io.Serializable;

/**
 * 签到Dto
 */
public class SignDto extends JMessage implements Serializable {

    private static final long serialVersionUID = 6269445097055313584L;


}
