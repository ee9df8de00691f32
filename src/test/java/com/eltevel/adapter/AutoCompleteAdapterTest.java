package com.eltevel.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteAdapterTest {

    @Test
    public void completesTheMailDomain() {
        List<String> list = AutoCompleteAdapter.suggest("tom@1");
        assertEquals("tom@163.com", list.get(0));
        assertEquals(3, list.size()); // 163, 126 and 139
        assertEquals(AutoCompleteAdapter.MAIL_DOMAINS.length, AutoCompleteAdapter.suggest("tom").size());
    }

    @Test
    public void phoneNumbersAndCompleteAddressesGetNone() {
        assertTrue(AutoCompleteAdapter.suggest("13800138000").isEmpty());
        assertTrue(AutoCompleteAdapter.suggest("tom@qq.com").isEmpty());
        assertTrue(AutoCompleteAdapter.suggest("").isEmpty());
    }
}
