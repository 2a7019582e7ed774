package com.mivivel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivivel.business.mine.belmera.BelmeRaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

    @Test
    public void storedPlansAndPaymentsReadBackAndNothingStoredReadsNull() {
        assertNull(PreferencesUtil.getPurchaseItems());
        assertNull(PreferencesUtil.getPaymentList());
        PreferencesUtil.saveBelmeRaItems("[{\"id\":3,\"name\":\"Year\",\"days\":365,\"subscript\":\"-50%\"}]");
        PreferencesUtil.savePaymentList(new ArrayList<>(Arrays.asList("0", "1")));
        List<BelmeRaItem> items = PreferencesUtil.getPurchaseItems();
        assertEquals(1, items.size());
        assertEquals("Year", items.get(0).getName());
        assertEquals(365, items.get(0).getDays());
        assertEquals(Arrays.asList("0", "1"), PreferencesUtil.getPaymentList());
    }
}
