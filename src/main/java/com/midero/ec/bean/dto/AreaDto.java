/*
 * Serializable area entry; CityDto holds a list of these in its areas field.
 */
package com.midero.ec.bean.dto;

import java.io.Serializable;

public class AreaDto implements Serializable {

    private static final long serialVersionUID = 1L;
    public String parend_id;
    public String area_id;
    public String area_name;
}
