/*
 * Singleton that sends a merchant order down one of three payment paths chosen by PayRequest.type:
 * "01" launches a WeChat mini program with the URL-encoded order in the page path, "02" shows a QR
 * code, and "03" hands order fields to a bound QuickPayService. Results reach one ResultCallback.
 * setResultCallback stores it both here and in the MiniProgramResponseHandler that
 * getResponseHandler exposes for WeChat replies. Failures found locally go through reportFailure,
 * and service results go through PayResultForwarder, so the callback must be set before launchPay
 * for those to be reported.
 */
package com.chinaums.pppay.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.chinaums.pppay.quickpay.service.PayResultCallback;
import com.chinaums.pppay.util.StringUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySdkManager {
    private static volatile PaySdkManager instance;
    private static Context appContext;
    private static Object lock = new Object();
    private String payUrl;
    private ResultCallback resultCallback;
    private MiniProgramResponseHandler responseHandler;

    private PaySdkManager(Context ctx) {
        appContext = ctx.getApplicationContext();
        // The returned API object is not kept; launchPay creates its own for each mini-program
        // request, using the order's appid.
        WXAPIFactory.createWXAPI(ctx,null);

        responseHandler = new MiniProgramResponseHandler(ctx.getApplicationContext());

        // Starts binding early so that a later "03" request is more likely to find a connected
        // binder.
        if (QuickPayConnector.getInstance().binder==null){
            QuickPayConnector.getInstance().bind(appContext);
        }

    }

    /**
     * 支付结果回调信息判定
     *<br>
     * codes								message  <br>                                                
     * 0000								<br>支付请求发送成功，商户订单是否成功支付应该以商户后台收到支付结果<br>为准<br>
     * 1000								用户取消支付<br>
     * 1001								参数错误<br>
     * 1002								网络连接错误<br>
     * 1003								支付客户端未安装<br>
     * 2001								订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询<br>订单状态<br>
     * 2002								订单号重复<br>
     * 2003								订单支付失败<br>
     * 9999								其他支付错误<br>
     * @param msgCode 错误码
     * @return 错误码对应的提示信息
     */
    public static String getResultMessage(String msgCode) {
    	// Codes are compared with equals on the literal, so null and any unlisted code, such as
    	// "1234", fall through to this default.
    	String message = "未知错误";
    	if ("0000".equals(msgCode)) {
    		message = "支付请求发送成功，商户订单是否成功支付应该以商户后台收到支付结果";
    	} else if ("9999".equals(msgCode)) {
    		message = "其他支付错误";
    	} else if ("1001".equals(msgCode)) {
    		message = "参数错误";
    	} else if ("1003".equals(msgCode)) {
    		message = "支付客户端未安装";
		} else if ("2001".equals(msgCode)) {
    		message = "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态";
    	} else if ("2002".equals(msgCode)) {
    		message = "订单号重复";
    	} else if ("2003".equals(msgCode)) {
    		message = "订单支付失败";
    	} else if ("005".equals(msgCode)) {
    		message = "认证被否决";
    	} else if ("1000".equals(msgCode)) {
    		message = "用户取消支付";
    	} else if ("1002".equals(msgCode)) {
    		message = "网络连接错误";
    	} else if ("006".equals(msgCode)) {
    		message = "不支持错误";
    	} else if ("007".equals(msgCode)) {
    		message = "被屏蔽所有操作，可能由于签名不正确或无权限";
    	}
    	return message;
    }

    /**
     * Double-checked locking on a volatile instance; only the first ctx's application context is
     * kept, later ones are ignored.
     */
    public static PaySdkManager getInstance(Context ctx) {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new PaySdkManager(ctx);
                }
            }
        }
        return instance;
    }


    /**
     * Returns this so calls chain, for example
     * getInstance(ctx).setResultCallback(cb).launchPay(req).
     */
    public PaySdkManager setResultCallback(ResultCallback result) {
        responseHandler.setCallback(result);
        this.resultCallback = result;

        return this;
    }

    public String getPayUrl() {
        return payUrl;
    }

    /**
     * 对订单参数进行URLEncoded
     */
    String encodeUrl(final String url) {
        // A null or empty order yields "", leaving the mini-program path ending in
        // "?appPayRequest=".
        if (TextUtils.isEmpty(url)) {
            Log.e("SdkManager", "URLEncoded Empty error:" + url);
            return "";
        }
        try {
            // Decodes the default-charset bytes as UTF-8; on Android the default charset is UTF-8,
            // so the text is unchanged.
            String rawText = new String(url.getBytes(), "UTF-8");
            // Form-encodes the whole string, for example {"a":1} becomes %7B%22a%22%3A1%7D, so it
            // can sit after "?appPayRequest=" in the page path.
            return java.net.URLEncoder.encode(rawText, "UTF-8");
        } catch (Exception e) {
            Log.e("SdkManager", "URLEncoded error:" + url, e);
            return "";
        }
    }


    /**
     * A JSONException from malformed json or a missing required key is answered with 1001.
     */
    public void launchPay(PayRequest req) {
        String order = req.json;
        try {
            JSONObject jsonObject = new JSONObject(order);
            // "01" is PayRequest's default type, so a request that leaves type unchanged takes the
            // mini-program path.
            if (req.type.equals("01")) {
                String appid = "";
                // Used only when the order has no non-empty miniuser.
                String miniUser = "YOUR_MINI_PROGRAM_USERNAME";
                String minipath = "pages/appPay/index?appPayRequest=";
                try {
                    // A missing appid is answered with 1001 below, and nothing is launched.
                    appid = jsonObject.getString("appid");
                    // optString returns "" for absent keys, which keeps the defaults above in
                    // place.
                    String minUser = jsonObject.optString("miniuser");
                    String mipath = jsonObject.optString("minipath");
                    if (!TextUtils.isEmpty(minUser)) {
                        miniUser = minUser;
                    }
                    if (!TextUtils.isEmpty(mipath)) {
                        // For example a minipath of "pages/pay" becomes
                        // "pages/pay?appPayRequest=", and the encoded order is then appended.
                        minipath = mipath + "?appPayRequest=";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rethrown so that the outer handler answers 1001.
                    throw e;
                }
                IWXAPI wxapi = WXAPIFactory.createWXAPI(appContext, appid);
                // The entire order JSON, not selected fields, becomes the page parameter.
                minipath = minipath + encodeUrl(order);
                WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
                launchMiniProgramReq.userName = miniUser; // 填小程序原始id
                launchMiniProgramReq.path = minipath; // 拉起小程序页面的可带参路径
                launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
                // No result is reported here; the reply comes back through the WeChat response
                // that MiniProgramResponseHandler handles with the same callback.
                wxapi.sendReq(launchMiniProgramReq);
            } else if ("02".equals(req.type)) {
                // 二维码支付

                String qrcode = jsonObject.getString("qrCode");
                // The last path segment is shown, so "a/b/XYZ" gives "XYZ". Trailing empty strings
                // are dropped by split, so "a/b/" gives "b", and a value without "/" is used
                // whole.
                String[] split = qrcode.split("/");

                if (PayUtils.isWxInstalled(appContext)) {
                    PayUtils.showQrCode(appContext, split[split.length - 1]);
                } else {
                    // 未安装微信
                    reportFailure("1003");   // 支付客户端未安装
                }
            } else if ("03".equals(req.type)) {
                // Parses the same order text again; any missing key below throws, is answered with
                // 1001, and nothing is sent.
                JSONObject merOrder = new JSONObject(order);
                Bundle bundle = new Bundle();
                bundle.putString("merchantId", merOrder.getString("merchantId"));//商户Id
                bundle.putString("merchantUserId", merOrder.getString("merchantUserId"));//商户用户Id
                bundle.putString("merOrderId", merOrder.getString("merOrderId"));// 订单Id
                bundle.putString("amount", merOrder.getString("amount"));//金额
                bundle.putString("mobile", merOrder.getString("mobile"));//手机号
                bundle.putString("sign", merOrder.getString("sign"));//签名值
                bundle.putString("mode", merOrder.getString("mode"));// 模式
                bundle.putString("notifyUrl", merOrder.getString("notifyUrl"));//通知地址
                // True only when StringUtils.currentEnvironment equals "PROD" exactly.
                bundle.putBoolean("isProductEnv", "PROD".equals(StringUtils.currentEnvironment));//是否为生产环境
                bundle.putString("payChannel", "2"); // 支付渠道
                bundle.putString("orderId", merOrder.getString("orderId"));//流水号
                // Optional field, added only when the order contains it.
                if (merOrder.has("agentMerchantId")) {
                    bundle.putString("agentMerchantId", merOrder.getString("agentMerchantId"));//代理商ID
                }
                // signType is required; when absent the request is answered with 1001.
                bundle.putString("signType", merOrder.getString("signType"));
                try {

                    // 服务未连接时先绑定，本次不发起支付
                    if (QuickPayConnector.getInstance().binder==null){
                        QuickPayConnector.getInstance().bind(appContext);
                        // This request is answered with 9999 instead of queued; the caller must
                        // call launchPay again after the service connects.
                        reportFailure("9999");
                        return;
                    }

                    // 读取注册好的服务
                    QuickPayConnector.getInstance().binder.getPayService().
                            // 发起支付
                                    pay(bundle, new PayResultForwarder());

                } catch (RemoteException e) {
                    // A failed remote call is reported as 9999, the same code used when the
                    // service is not yet connected.
                    e.printStackTrace();
                    reportFailure("9999");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            reportFailure("1001");
        }
    }

    /** Answers a request that was not sent with the code and its message. */
    private void reportFailure(String code) {
        // With no callback set, the failure is silently dropped.
        if (null != resultCallback) {
            resultCallback.onResult(code, PayUtils.formatMessage(getResultMessage(code), null, null));
        }
    }

    /**
     * The app must pass WeChat responses to this handler for mini-program results to reach the
     * callback.
     */
    public WxResponseHandler getResponseHandler() {
        return responseHandler;
    }


    /**
     * 将支付结果转发给 ResultCallback
     */
    class PayResultForwarder implements PayResultCallback{

        @Override
        public void onPayResult(Bundle payResult) {
            // Status and info are forwarded exactly as given by the service, without mapping
            // through getResultMessage.
            String result = payResult.getString("resultStatus");
            String message = payResult.getString("resultInfo");

            // The inner class reads the manager's field when the result arrives, so a callback
            // replaced after launch receives it.
            if (null != resultCallback) {
                resultCallback.onResult(result, message);
            }
        }
    }
}
