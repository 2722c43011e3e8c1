/*
 * Serializable top level of the region tree: a province id and name plus its citys list of
 * CityDto.
 */
package com.midero.ec.bean.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ClassName: ProvinceDto <br/>
 *
 */
public class ProvinceDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String province_id;
    public String province_name;
    public ArrayList<CityDto> citys;

}
