/*
 * Checks resetAccountData against a test server that answers /user/info with a new user. Saved
 * info for user 7 is cleared at once: no auth, no VIP, no SMS login. After the callback runs, the
 * stored user is 8 with anchor 5 unlocked, and the old token was not sent.
 */
package com.mivivel.business.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivivel.net.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void resetForgetsTheUserAndSignsInTheDeviceAgain() throws Exception {
        TestServer server = new TestServer();
        // The reply carries id 8 and unlocked anchor 5, which the later asserts look for.
        server.answers.put("/user/info", "200 {\"error\":0,\"message\":\"\",\"data\":"
                + "{\"id\":8,\"tokenType\":\"Bearer\",\"auth\":\"new\",\"isVip\":false,\"unlockedAnchors\":[5]}}");
        AccountManager.saveUserInfo("{\"id\":7,\"tokenType\":\"Bearer\",\"auth\":\"old\",\"isVip\":true,\"smsLogin\":true}");
        AtomicReference<Boolean> called = new AtomicReference<>();
        try {
            AccountManager.resetAccountData(() -> called.set(true));
            // These hold as soon as the call returns, before the server has answered.
            assertNull(AccountManager.getAuth());
            assertFalse(AccountManager.isVip() || AccountManager.isSmsLogin());
            // The callback must run once the new sign-in has finished.
            assertTrue(TestServer.await(called));
        } finally {
            server.stop();
        }
        // The new sign-in request has no Authorization header, and its body names the device id.
        assertNull(server.headers.getFirst("Authorization"));
        assertTrue(server.body.contains("deviceId"));
        assertEquals("8", AccountManager.getId());
        assertEquals(Collections.singleton("5"), AccountManager.getUnlockedAnchorSet());
        // The new auth value also reaches the account preferences file.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("account", 0)
                .getString("userInfo", "").contains("\"new\""));
    }
}
