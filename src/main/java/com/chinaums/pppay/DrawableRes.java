package com.chinaums.pppay;

import cn.cnnint.qudingwei.R;

/** The payment library's drawable resources, taken from the app's R. */
public final class DrawableRes {
    public static final int ad_image = R.drawable.ad_image;
    public static final int ad_del_img = R.drawable.ad_del_img;
}
