/*
 * Response whose data is a list of Receiver entities.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.bean.entity.Receiver;
import com.midero.ec.net.config.JMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: RecieverListDto <br/>
 *
 */
public class RecieverListDto extends JMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty ArrayList, so it stays non-null unless something assigns null.
     */
    public List<Receiver> data = new ArrayList<Receiver>();
}
