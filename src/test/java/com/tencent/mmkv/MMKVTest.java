package com.tencent.mmkv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMKVTest {

    @Test
    public void aValueEncodedInOneStoreIsDecodedByTheNextInstanceOfThatStoreOnly() {
        MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).encode("voice_id", 3);

        assertEquals(3, MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).decodeInt("voice_id", 0));
        assertEquals(0, MMKV.mmkvWithID("OtherKV", MMKV.MULTI_PROCESS_MODE).decodeInt("voice_id", 0));
    }
}
