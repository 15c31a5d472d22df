package com.chinaums.pppay.bridge;

/**
 * 支付接口调用回调 <br>
 * 普通用户可以使用此回调，获取支付结果 <br>
 * 1001：参数错误 <br>
 * 1002：网络连接错误 <br>
 * 1003：支付客户端未安装 <br>
 * 9999：其他支付错误 <br>
 */
public interface ResultCallback {
    /**
     * code is one of the codes listed above or a code passed through from the payment side; info
     * is a readable message.
     */
    void onResult(String code, String info);
}
