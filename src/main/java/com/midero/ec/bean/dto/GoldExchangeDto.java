/*
 * Response whose data is a GoldExchangeBody that declares no fields, so it carries no values.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class GoldExchangeDto extends JMessage {


    private static final long serialVersionUID = -1786238393528573728L;

    public GoldExchangeBody data;

    public class GoldExchangeBody {

    }

}
