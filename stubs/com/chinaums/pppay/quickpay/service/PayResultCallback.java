// Part of the quick-pay service's interface (a billing service; see QuickPayService).
package com.chinaums.pppay.quickpay.service;

import android.os.Bundle;

public interface PayResultCallback {
    /** resultStatus holds the code ("0000" paid), resultInfo its text. */
    void onPayResult(Bundle payResult);
}
