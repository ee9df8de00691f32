/*
 * Stand-in for the pay app's payment service (com.alipay.android.app.MspService), bound by the
 * app's pay helpers. No payment can be made here: every order answers unpaid and no pay account
 * exists. Only a test's own call to setAnswer may set another answer.
 */
package com.alipay.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.android.app.pay.IAlixPay;
import com.alipay.android.app.pay.IAlixPayCallback;

public class MspService extends Service {
    public static final String UNPAID = "resultStatus={4000};memo={not paid};result={}";

    private static String answer = UNPAID;

    /** For tests only: the answer every following order gets. */
    public static void setAnswer(String newAnswer) {
        answer = newAnswer;
    }

    private final IAlixPay.Stub binder = new IAlixPay.Stub() {
        public String Pay(String orderInfo) {
            return answer;
        }

        public boolean checkAccountIfExist() {
            return false;
        }

        public void registerCallback(IAlixPayCallback callback) {
        }

        public void unregisterCallback(IAlixPayCallback callback) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
