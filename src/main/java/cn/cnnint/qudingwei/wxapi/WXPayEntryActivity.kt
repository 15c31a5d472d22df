package cn.cnnint.qudingwei.wxapi

import cn.elnerel.buddy.model.event.BusEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.greenrobot.eventbus.EventBus

/** WeChat hands the pay response here; it reaches the pay channel as a BusEvent. */
class WXPayEntryActivity : WXEntryBase("YOUR_WECHAT_APP_ID") {
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only ERR_OK counts as paid (4001, true); a cancel and every error arrive as 4002
            // with a message.
            EventBus.getDefault().post(
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) BusEvent(4001, true) else BusEvent(4002, "支付未完成")
            )
        }
        finish()
    }
}
