package com.chinaums.pppay;

import cn.cnnint.qudingwei.R;

/** The payment library's color resources, taken from the app's R. */
public final class ColorRes {
    public static final int advert_page_text = R.color.advert_page_text;
    public static final int advert_page_bg = R.color.advert_page_bg;
}
