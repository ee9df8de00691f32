package com.eltevel.service.attention;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AttentionManagerImplTest {

    private int codeOf(String id) {
        final ArrayList<IAttention.Results> got = new ArrayList<IAttention.Results>();
        AttentionManager.getInstance().isAttention(new ArrayList<String>(Arrays.asList(id)),
                new ArrayList<String>(Arrays.asList("2")), new IAttention.GetCallBack() {
                    public void onFail(String errorType) {
                    }

                    public void onSucess(ArrayList<IAttention.Results> list) {
                        got.addAll(list);
                    }
                });
        return got.get(0).code;
    }

    @Test
    public void aSubscriptionIsReadBackUntilCancelled() {
        final ArrayList<Object> events = new ArrayList<Object>();
        IAttention.CallBack callBack = new IAttention.CallBack() {
            public void success(Object... params) {
                events.add("ok");
            }

            public void error(Object... params) {
                events.add(params[0]);
            }
        };
        IAttention attention = AttentionManager.getInstance();
        attention.addAttention(RuntimeEnvironment.getApplication(), "123", "http://img.example/u.png", "5", false,
                "a podcast", IAttention.PODCAST_TYPE, callBack);
        assertEquals(1, codeOf("123"));

        attention.cancelAttention(RuntimeEnvironment.getApplication(), "123", IAttention.PODCAST_TYPE, callBack);
        assertEquals(0, codeOf("123"));
        assertEquals(Arrays.<Object>asList("ok", "ok"), events);
    }
}
