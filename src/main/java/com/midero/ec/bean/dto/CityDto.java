/*
 * Serializable city entry holding its areas; ProvinceDto lists cities, which forms a province,
 * city and area tree.
 */
package com.midero.ec.bean.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class CityDto implements Serializable {

    private static final long serialVersionUID = 1L;
    public String parend_id;
    public String city_id;
    public String city_name;
    public  ArrayList<AreaDto> areas;
}
