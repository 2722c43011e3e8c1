/*
 * Response whose data holds a single appid string inside the nested AppIdCreateEntity.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class AppIdCreateDto extends JMessage{
    /**
     * 创建推广返回AppId
     */
    private static final long serialVersionUID = -4627763295821421322L;

    public AppIdCreateEntity data;

    public class AppIdCreateEntity {

        public String appid;
    }
}
