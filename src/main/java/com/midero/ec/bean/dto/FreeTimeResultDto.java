/*
 * Response type that declares no fields beyond those JMessage provides.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

/**
 * ClassName: FreeTimeResultDto <br/>
 *
 */
public class FreeTimeResultDto extends JMessage {

    private static final long serialVersionUID = 8708299897335265997L;

}
