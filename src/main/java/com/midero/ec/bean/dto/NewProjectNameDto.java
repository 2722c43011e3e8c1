/*
 * Response that puts projectName inside a nested data object, unlike ProjectNameDto, which holds
 * it directly.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

/**
 * ClassName: NewProjectNameDto <br/>
 *
 */
public class NewProjectNameDto extends JMessage {

    private static final long serialVersionUID = -9131634013062049247L;

    public ProjectNameEntity data;

    public class ProjectNameEntity {
        public String projectName;
    }
}
