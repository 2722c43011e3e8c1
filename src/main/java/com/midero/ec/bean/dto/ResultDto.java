/*
 * Message type that adds no fields beyond those JMessage defines.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class ResultDto extends JMessage{

	private static final long serialVersionUID = -2276554282154442136L;

}
