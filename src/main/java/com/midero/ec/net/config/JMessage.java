package com.midero.ec.net.config;

import java.io.Serializable;

/**
 * json库使用的json消息的基本类
 *
 * 所有字段必须命名为与json串中的key保持一致
 *
 * 如当json为{"key1":"value1","key2":"value2"}时程序中的JavaBean应为
 *
 *      class json {
 *          public String key1;
 *          public String key2;
 *      }
 *
 */
public abstract class JMessage implements Serializable{


    private static final long serialVersionUID = 1L;
    
    public int code=-100;
    public String msg="";

}
