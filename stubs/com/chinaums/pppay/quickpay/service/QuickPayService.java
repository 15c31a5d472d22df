// Stand-in for the quick-pay billing service, which can't be had here. It reads the order and
// answers unpaid (2003); only a test's own call to answerPaid makes it answer paid (0000).
package com.chinaums.pppay.quickpay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.chinaums.pppay.bridge.PaySdkManager;
import com.chinaums.pppay.data.PayParams;

public class QuickPayService extends Service {
    private static boolean paid;

    private final QuickPayBinder binder = new QuickPayBinder();

    /** For tests only. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (binder.disconnectCallback != null) {
            binder.disconnectCallback.onDisconnect();
        }
        return false;
    }

    public void pay(Bundle order, PayResultCallback callback) throws RemoteException {
        PayParams.parseBundle(order);
        String status = paid ? "0000" : "2003";
        Bundle result = new Bundle();
        result.putString("resultStatus", status);
        result.putString("resultInfo", PaySdkManager.getResultMessage(status));
        callback.onPayResult(result);
    }

    public interface DisconnectCallback {
        void onDisconnect();
    }

    public class QuickPayBinder extends Binder {
        private DisconnectCallback disconnectCallback;

        public QuickPayService getPayService() {
            return QuickPayService.this;
        }

        public void setDisconnectCallback(DisconnectCallback callback) {
            this.disconnectCallback = callback;
        }
    }
}
