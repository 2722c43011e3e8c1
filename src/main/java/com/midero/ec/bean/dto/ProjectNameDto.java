/*
 * Response that holds projectName directly on the message rather than inside a data object.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

/**
 * ClassName: ProjectNameDto <br/>
 *
 */
public class ProjectNameDto extends JMessage {

    private static final long serialVersionUID = 1L;

    public String projectName;

}
