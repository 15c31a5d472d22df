package com.chinaums.pppay;

import cn.cnnint.qudingwei.R;

/** The payment library's id resources, taken from the app's R. */
public final class IdRes {
    public static final int type_name = R.id.type_name;
    public static final int check_box = R.id.check_box;
    public static final int first_split_line = R.id.first_split_line;
    public static final int split_line = R.id.split_line;
    public static final int last_split_line = R.id.last_split_line;
    public static final int device_model = R.id.device_model;
    public static final int first_time = R.id.first_time;
}
