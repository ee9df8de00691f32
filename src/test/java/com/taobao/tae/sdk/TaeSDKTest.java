package com.taobao.tae.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.model.Result;
import com.taobao.tae.sdk.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaeSDKTest {

    @Test
    public void signInRefusesAndSessionStaysSignedOut() {
        final String[] failure = new String[1];
        final Session[] signedIn = new Session[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        TaeSDK.showLogin(activity, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                signedIn[0] = session;
            }

            @Override
            public void onFailure(int code, String message) {
                failure[0] = code + " " + message;
            }
        });

        assertNull(signedIn[0]);
        assertTrue(failure[0], failure[0] != null && !failure[0].startsWith("100 "));
        assertFalse(TaeSDK.getSession().isLogin());
        assertNull(TaeSDK.getSession().getUser());
    }

    @Test(expected = IllegalStateException.class)
    public void tradeWithoutTradePluginFails() {
        TaeSDK.showCart(Robolectric.buildActivity(Activity.class).setup().get(), null);
    }

    @Test
    public void resultCodesBelow1000Succeed() {
        assertTrue(Result.result("data").isSuccess());
        assertTrue(Result.result(999, "edge").isSuccess());
        assertFalse(Result.result(1000, "edge").isSuccess());
    }
}
