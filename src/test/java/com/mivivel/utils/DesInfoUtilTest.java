package com.mivivel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DesInfoUtilTest {

    @Test
    public void hexOfTheCipherDecryptsUnderTheSameKeyOnly() throws Exception {
        String json = "{\"event_id\":\"1001001\",\"desc\":\"新用户激活\"}";
        String hex = DesInfoUtil.toHexString(DesInfoUtil.encrypt(json, DesInfoUtil.getKey()));
        assertEquals(json, DesInfoUtil.decrypt(hex, DesInfoUtil.getKey()));
        assertEquals(json, DesInfoUtil.decrypt(hex.toLowerCase(), DesInfoUtil.getKey()));
        String other;
        try {
            other = DesInfoUtil.decrypt(hex, "00000042");
        } catch (Exception e) {
            other = null;
        }
        assertNotEquals(json, other);
    }
}
