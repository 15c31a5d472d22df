package com.chinaums.pppay.manager;

import android.content.Context;

/** A module of the payment SDK that holds nothing the session needs yet. */
public final class RequestManager implements Lifecycle {
    private static RequestManager instance;

    /**
     * Made once on first use; synchronized so two threads cannot each create one.
     */
    public synchronized static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void release() {
    }
}
