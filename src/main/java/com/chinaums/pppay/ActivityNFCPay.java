package com.chinaums.pppay;

import android.app.Activity;
import android.os.Bundle;

import com.chinaums.pppay.manager.PaySessionManager;

/** Registers itself with the payment session while it lives. */
public class ActivityNFCPay extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaySessionManager.getInstance().addActivity(this);
        PaySessionManager.getInstance().setNfcActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared before the activity goes, so the session does not keep a destroyed activity.
        PaySessionManager.getInstance().clearNfcActivity();
        super.onDestroy();
    }
}
