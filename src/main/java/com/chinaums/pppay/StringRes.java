package com.chinaums.pppay;

import cn.cnnint.qudingwei.R;

/** The payment library's string resources, taken from the app's R. */
public final class StringRes {
    public static final int device_item_default_time = R.string.device_item_default_time;
    public static final int connect_timeout = R.string.connect_timeout;
    public static final int connect_error = R.string.connect_error;
    public static final int innerconfig_error = R.string.innerconfig_error;
}
