/*
 * Serializable priced item with id, name, memo and a float price, listed by the recharge types.
 */
package com.midero.ec.bean.dto;

import java.io.Serializable;

public class Costs implements Serializable{

    private static final long serialVersionUID = 1L;
    public String id;
    public  String name;
    public  String memo;
    public  float price;
}
