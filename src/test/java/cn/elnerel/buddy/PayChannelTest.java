/*
 * Drives the "cnnint.cn/pay" channel through AppRun.call, where the method name picks a route:
 * "ali", "wechat", "wechatShengfutong" or "aliShengfutong". Each answer is a map with code 4001 on
 * success, or 4002 with an optional "data" message. WeChat-based routes do not answer when called.
 * Their Host.Reply stays open until Host.fromWeChat hands a response to the matching entry
 * activity, so tests keep the reply and wait on it afterwards. PayTask and QuickPayService hold
 * static canned answers, and these are reset after every test.
 */
package cn.elnerel.buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.cnnint.qudingwei.wxapi.WXEntryActivity;
import cn.cnnint.qudingwei.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.bridge.PayRequest;
import com.chinaums.pppay.bridge.PaySdkManager;
import com.chinaums.pppay.bridge.QuickPayConnector;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppRun run = new AppRun();

    @After
    public void unpaid() {
        // Resets the static answers to PayTask status "6001" with an empty memo and to an unpaid
        // quick-pay service, so one test's answers do not leak into the next.
        PayTask.answerWith("6001", "");
        QuickPayService.answerPaid(false);
    }

    /**
     * Arguments go to AppRun.call exactly as given, here written as alternating names and values.
     */
    private Host.Reply pay(String method, Object... arguments) {
        return run.call("cnnint.cn/pay", method, arguments);
    }

    /**
     * Route answers can arrive after the call returns, so this blocks in Host.waitFor until
     * reply.text is set before reading the value as a map.
     */
    private static Map<?, ?> answer(Host.Reply reply) {
        Host.waitFor(() -> reply.text != null, () -> {});
        return (Map<?, ?>) reply.value;
    }

    @Test
    public void aliPayAnswersByStatusAndMemo() {
        // PayTask status decides the code: "9000" gives 4001 and "4000" gives the busy message.
        assertEquals(Map.of("code", 4002, "data", "支付未完成"), answer(pay("ali", "aliOrderString", "o1")));
        PayTask.answerWith("9000", "");
        assertEquals(Map.of("code", 4001), answer(pay("ali", "aliOrderString", "o1")));
        PayTask.answerWith("4000", "");
        assertEquals(Map.of("code", 4002, "data", "系统繁忙，请稍后再试"), answer(pay("ali", "aliOrderString", "o1")));
        // The memo outranks the status: "9000" with the cancellation memo still gives 4002
        // "支付已取消".
        PayTask.answerWith("9000", "用户操作已经取消");
        assertEquals(Map.of("code", 4002, "data", "支付已取消"), answer(pay("ali", "aliOrderString", "o1")));
    }

    @Test
    public void everyPayWithoutItsOrderIsAnError() {
        // A route called without its order argument fails at once with errorCode
        // ORDER_STRING_EMPTY, so no wait is needed.
        assertEquals("ORDER_STRING_EMPTY", pay("ali").errorCode);
        assertEquals("ORDER_STRING_EMPTY", pay("wechatShengfutong").errorCode);
        assertEquals("ORDER_STRING_EMPTY", pay("aliShengfutong").errorCode);
    }

    @Test
    public void weChatPayIsAnsweredByItsEntryActivity() {
        Host.Reply reply = pay("wechat", "appId", "wx1", "prepayId", "p1", "noncestr", "n", "timestamp", "1", "wxPackage", "Sign=WXPay", "sign", "s");
        // Null text shows the reply is still pending on WeChat.
        assertNull(reply.text);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Host.fromWeChat(resp, WXPayEntryActivity.class);
        assertEquals(Map.of("code", 4001), answer(reply));

        // errCode -2 maps to 4002 "支付未完成", and the entry activity finishes itself after forwarding
        // the response.
        reply = pay("wechat", "appId", "wx1");
        resp.errCode = -2;
        assertEquals(true, Host.fromWeChat(resp, WXPayEntryActivity.class).isFinishing());
        assertEquals(Map.of("code", 4002, "data", "支付未完成"), answer(reply));
    }

    @Test
    public void theMiniProgramAnswersThroughTheBridge() {
        // The result comes from the JSON in resp.extMsg: errCode "0000" gives 4001, and "1000"
        // gives 4002 with no "data" entry.
        Host.Reply reply = pay("wechatShengfutong", "prepay", "{\"appid\":\"wx1\",\"merOrderId\":\"m1\"}");
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"errCode\":\"0000\",\"errStr\":\"ok\"}";
        Host.fromWeChat(resp, WXEntryActivity.class);
        assertEquals(Map.of("code", 4001), answer(reply));

        reply = pay("wechatShengfutong", "prepay", "{\"appid\":\"wx1\"}");
        resp.extMsg = "{\"errCode\":\"1000\",\"errStr\":\"cancelled\"}";
        Host.fromWeChat(resp, WXEntryActivity.class);
        assertEquals(Map.of("code", 4002), answer(reply));
    }

    @Test
    public void theQrCodeRouteNeedsWeChat() {
        // With no package named com.tencent.mm installed, the QR route answers 4002 immediately.
        assertEquals(Map.of("code", 4002), answer(pay("aliShengfutong", "prepay", "{\"qrCode\":\"https://qr.example/abc\"}")));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Once the WeChat package is installed, the route starts a WeChat activity instead and
        // leaves the reply open. The intent carries "abc", taken from the qrCode URL.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        assertNull(pay("aliShengfutong", "prepay", "{\"qrCode\":\"https://qr.example/abc\"}").text);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", opened.getComponent().getPackageName());
        assertEquals("abc", opened.getStringExtra("qrCode"));
    }

    @Test
    public void quickPayResultsReachTheCallback() {
        List<String> results = new ArrayList<>();
        // The callback records "code info" strings in order. Idling the main looper runs anything
        // setResultCallback posted to it.
        PaySdkManager manager = PaySdkManager.getInstance(app).setResultCallback((code, info) -> results.add(code + " " + info));
        shadowOf(Looper.getMainLooper()).idle();
        PayRequest request = new PayRequest();
        request.type = "03";
        request.json = "{\"merchantId\":\"m\",\"merchantUserId\":\"u\",\"merOrderId\":\"o\",\"amount\":\"1\",\"mobile\":\"138\","
                + "\"sign\":\"s\",\"mode\":\"1\",\"notifyUrl\":\"n\",\"orderId\":\"i\",\"signType\":\"MD5\"}";
        // Each launch adds one result. With the binder cleared the first launch reports 9999.
        // After the looper idles, the second launch reaches the unpaid service and reports 2003.
        // The third, after answerPaid(true), reports 0000.
        QuickPayConnector.getInstance().binder = null;
        manager.launchPay(request);
        shadowOf(Looper.getMainLooper()).idle();
        manager.launchPay(request);
        QuickPayService.answerPaid(true);
        manager.launchPay(request);
        assertEquals(List.of("9999 其他支付错误", "2003 订单支付失败", "0000 " + PaySdkManager.getResultMessage("0000")), results);
        // Codes without a known message fall back to "未知错误".
        assertEquals("未知错误", PaySdkManager.getResultMessage("4242"));
    }
}
