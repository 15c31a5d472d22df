package com.chinaums.pppay;

import cn.cnnint.qudingwei.R;

/** The payment library's layout resources, taken from the app's R. */
public final class LayoutRes {
    public static final int pay_type_list_item = R.layout.pay_type_list_item;
    public static final int temp_trusty_devices_item = R.layout.temp_trusty_devices_item;
}
