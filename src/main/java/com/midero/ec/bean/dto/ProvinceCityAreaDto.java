/*
 * Response whose data is a list of provinces, each nesting cities that in turn nest areas.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.util.List;

/**
 * ClassName: ProvinceCityAreaDto <br/>
 *
 */
public class ProvinceCityAreaDto extends JMessage {

    private static final long serialVersionUID = 1L;

    public List<ProvinceDto> data;
}
