/*
 * Checks how the pay result parser handles four inputs. A success string has a result part holding
 * nested braces and quoted values. A cancelled string has a memo that contains a semicolon. Null
 * and an unparsable string each yield empty strings rather than null.
 */
package com.midero.ec.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AlipayPayResultTest {

    @Test
    public void parsesStatusAndMemo() {
        AlipayPayResult ok = new AlipayPayResult("resultStatus={9000};memo={};result={partner=\"20\"&success=\"true\";sign=\"a}b\"}");
        assertEquals("9000", ok.getResultStatus());
        assertEquals("", ok.getMemo());

        AlipayPayResult cancelled = new AlipayPayResult("resultStatus={6001};memo={用户中途取消;请重试};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("用户中途取消;请重试", cancelled.getMemo());

        assertEquals("", new AlipayPayResult(null).getResultStatus());
        assertEquals("", new AlipayPayResult("garbage").getMemo());
    }
}
