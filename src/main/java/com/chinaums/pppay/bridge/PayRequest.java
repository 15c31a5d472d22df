package com.chinaums.pppay.bridge;

/**
 * 支付请求，按照约定好的格式拼成json即可 <br>
 * 若要走小程序支付则传{@link #type} ：01 <br>
 * 若要走二维码 则传 ： 02 <br>
 */
public class PayRequest {

    /**
     *  type表示支付方式：01 为小程序，02 为二维码
     */
    public String type = "01";
    /**
     * Order JSON whose required keys depend on type; must not be null.
     */
    public String json;

}
