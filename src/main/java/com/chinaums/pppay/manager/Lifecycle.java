package com.chinaums.pppay.manager;

import android.content.Context;

/** A module of the payment SDK, started by PaySessionManager.init and released by exitAll. */
public interface Lifecycle {
    /**
     * init takes the Context the module needs; release gives up what init took.
     */
    void init(Context context);

    void release();
}
