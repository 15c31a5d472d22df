package cn.cnnint.qudingwei.wxapi

import com.chinaums.pppay.bridge.PaySdkManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/** WeChat hands the mini program's answer here; the payment bridge reads it. */
class WXEntryActivity : WXEntryBase(null) {
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            PaySdkManager.getInstance(this).responseHandler.onWxResponse(this, resp)
        }
        // Finishes after every response, handled or not, so the activity never stays open once
        // WeChat has answered.
        finish()
    }
}
