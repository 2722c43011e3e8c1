/*
 * Response whose data wraps advlist, a list of FindEntity items, each giving a title, link url,
 * cover picture path and cover description.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

import java.util.List;

public class FindListDto extends JMessage {


    private static final long serialVersionUID = -7844617689880326297L;

    public FindList data;

    public class FindList{
        public List<FindEntity> advlist;
    }


    public class FindEntity{
        public int id;
        public String title;
        public String url;
        public String coverPicturePath;
        public String coverDescribe;
    }
}
