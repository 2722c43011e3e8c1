/*
 * Paged banner response: data gives total, pagecount and ads, a list of BarnnerAd entities.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.bean.entity.BarnnerAd;
import com.midero.ec.net.config.JMessage;

import java.io.Serializable;
import java.util.List;

/**
 * ClassName: BannerAdDto <br/>
 *
 */
public class BannerAdDto extends JMessage {

    private static final long serialVersionUID = 1L;
    public BarnnerAdBody data;

    /**
     * A non-static inner class, so each body keeps a reference to its enclosing BannerAdDto.
     */
    public class BarnnerAdBody implements Serializable {

        private static final long serialVersionUID = 1L;
        public int total;
        public int pagecount;
        public List<BarnnerAd> ads;
    }
}
