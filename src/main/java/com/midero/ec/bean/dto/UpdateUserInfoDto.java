/*
 * JMessage subclass that adds no fields, so this reply carries only what JMessage defines.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class UpdateUserInfoDto extends JMessage {
	private static final long serialVersionUID = 1L;
	

}
