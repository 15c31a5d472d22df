/*
 * Receives a WeChat SDK response; MiniProgramResponseHandler turns mini-program launch responses
 * into results.
 */
package com.chinaums.pppay.bridge;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WxResponseHandler {

    /**
     * 微信SDK回调
     * @param ctx
     * @param resp
     */
    void onWxResponse(Context ctx, BaseResp resp);

}
