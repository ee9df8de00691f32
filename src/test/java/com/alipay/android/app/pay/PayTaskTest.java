package com.alipay.android.app.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alipay.android.app.MspService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class PayTaskTest {

    /** Runs a blocking pay call off the main thread while the main looper delivers the connection. */
    private static <T> T runBlocking(Callable<T> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Future<T> future = worker.submit(call);
            while (!future.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return future.get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void orderThroughThePayServiceEndsUnpaid() throws Exception {
        // the host binds the service the way Android does
        MspService service = Robolectric.buildService(MspService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MspService.class), service.onBind(new Intent()));
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        String result = runBlocking(new Callable<String>() {
            public String call() {
                return new PayTask(activity).pay("partner=\"1\"&out_trade_no=\"vip-1\"&total_fee=\"15.00\"");
            }
        });

        assertEquals(MspService.UNPAID, result);
    }
}
