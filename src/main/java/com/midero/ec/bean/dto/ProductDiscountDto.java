/*
 * Response whose data gives totalammount and discount as doubles, which can carry binary rounding
 * error in money sums.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

/**
 * ClassName: ProductDiscountDto <br/>
 *
 */
public class ProductDiscountDto extends JMessage {

    private static final long serialVersionUID = -3055392666286122719L;

    public DiscountEntity data;

    public class DiscountEntity {
        public double totalammount;
        public double discount;
    }

}
