/*
 * Turns a WeChat mini-program launch response into a ResultCallback result: the response's extMsg
 * JSON supplies errCode and errStr, and the SDK description of the response is passed alongside
 * them. PaySdkManager creates one handler and sets its callback, and a response that arrives with
 * no callback set is dropped.
 */
package com.chinaums.pppay.bridge;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 小程序回调
 */
public class MiniProgramResponseHandler implements WxResponseHandler {
    private ResultCallback callback;

    public MiniProgramResponseHandler(Context ctx) {
    }

    @Override
    public void onWxResponse(Context ctx, BaseResp resp) {
        String errorMessage = PayUtils.describe(resp, BaseResp.class);

        String message = null;
        String errCode = null;

        // resp must be a WXLaunchMiniProgram.Resp, because any other response type fails this
        // cast.
        String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;

        try {
            JSONObject jsonObject = new JSONObject(extMsg);

            // Stays null when extMsg is missing or lacks the key, and is still passed to the
            // callback.
            errCode = jsonObject.getString("errCode");

            // If errStr is missing, errCode keeps the value already parsed and message stays null.
            message = jsonObject.getString("errStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != callback) {
          callback.onResult(errCode, PayUtils.formatMessage(message, null, errorMessage));
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
