/*
 * Serializable holder for one advertisement's id, position, type code, image path, name and link.
 */
package com.midero.ec.bean.dto;

import java.io.Serializable;

public class AdInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    public String id;
    public String pos;
    public int adtype;
    public String imgpath;
    public String name;
    public String url;

}
