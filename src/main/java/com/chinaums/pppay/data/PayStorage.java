/*
 * Persists payment-session values in the default SharedPreferences, with each getter and setter
 * holding one shared lock except the two card checks. Card, park card and coupon selections are
 * Codec-encoded on write and decoded on read, and the seed field of card records then goes through
 * StringUtils.decrypt. Limit amounts and the bind-card list are encrypted and decrypted whole.
 * Service state, view state, POS info and coupon hex number are cached in static fields after the
 * first read, and their setters write storage and cache together, so a stored value changed any
 * other way is not seen once cached.
 */
package com.chinaums.pppay.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.chinaums.pppay.codec.Codec;
import com.chinaums.pppay.codec.CodecConfig;
import com.chinaums.pppay.manager.OrderInfoHolder;
import com.chinaums.pppay.model.AmountInfo;
import com.chinaums.pppay.util.StringUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preference store; some values are Codec-encoded, some go through StringUtils.encrypt, and a few
 * are cached in memory.
 */
public final class PayStorage {

    // 存储对象的锁
    private static final Object lock = new Object();

    // 缓存posInfo和couponHexNo
    private static String posInfo = null;
    private static String couponHexNo = null;
    /**
     * -1 means not loaded yet; getServiceState fills it from storage, with 1 as the default when
     * the key is absent.
     */
    private static int serviceState = -1;
    /**
     * Same scheme as serviceState, with 16 as the stored default.
     */
    private static int viewState  = -1;
    /**
     * Storage is read only while the cache still holds -1, so a stored value of -1 would make
     * every call read storage again.
     */
    public static int getServiceState(Context context) {
        synchronized (lock) {
            if (serviceState == -1) {
                SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
                serviceState = prefer.getInt("service_state", 1);
            }
            return serviceState;
        }
    }

    /**
     * 解析金额查询结果，填充到一个实体对象里
     */
    public static AmountInfo parseAmountInfo(String data) {
        // 解析金额查询内容
        try {
            // Any malformed JSON or missing key throws inside the try and yields null, so callers
            // must check for null; posCurrentTime must be present for a non-null result even
            // though its value is not kept.
            AmountInfo amountInfo = new AmountInfo();
            JSONObject jobj = new JSONObject(data);
            amountInfo.payAmount = jobj.getString("payAmount");
            String now = jobj.getString("posCurrentTime");
            amountInfo.securityModuleNum = jobj.getString("securityModuleNum");
            amountInfo.posVersionNum = jobj.getString("posVersionNum");
            return amountInfo;
        } catch (Exception ex) {
            return null;
        }
    }
    /**
     * Storage and cache change under the same lock, so a concurrent getServiceState sees either
     * the old pair or the new one.
     */
    public static void setServiceState(Context context, int state) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("service_state",state).commit();
            serviceState = state;
        }
    }

    /**
     * The string's bytes in the platform default charset are Codec-encoded, and a null argument
     * throws NullPointerException. getDefaultUserPayCard passes the seed field through
     * StringUtils.decrypt, so the seed stored here must be in a form decrypt accepts.
     */
    public static void setDefaultUserPayCard (Context context,String defaultUserPayCard) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_user_paycard_info",Codec.encode(defaultUserPayCard.getBytes())).commit();
        }
    }

    public static int getViewState(Context context) {
        synchronized (lock) {
            if (viewState == -1) {
                SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
                viewState = prefer.getInt("pospassport_view_state", 16);
            }
            return viewState;
        }
    }

    public static void setViewState(Context context, int state) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pospassport_view_state",state).commit();
            viewState = state;
        }
    }

    /**
     * Same encoding as setDefaultUserPayCard, under the park card key.
     */
    public static void setParkCardPayInfo(Context context,String selectedParkCardPayInfo) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("select_parkcard_pay_info",Codec.encode(selectedParkCardPayInfo.getBytes())).commit();
        }
    }

    /**
     * Decodes the stored value and, when it parses as JSON whose text contains seed, returns it
     * with seed decrypted. A charset failure returns the raw stored string, decoded text that is
     * not JSON comes back unchanged, and JSON without seed gives the empty string.
     */
    public static String getDefaultUserPayCard (Context context) {
        synchronized (lock) {
            String defaultUserPayCard = PreferenceManager.getDefaultSharedPreferences(context).getString("default_user_paycard_info", "");
            String decoded;
            try {
                decoded = new String(Codec.decode(defaultUserPayCard),CodecConfig.charset);
            } catch (UnsupportedEncodingException e) {
                return defaultUserPayCard;
            }
            try {
                JSONObject jsonObject = new JSONObject(decoded);
                // The check is on the raw text, so seed appearing anywhere, even inside another
                // field's value, passes it; getString then throws JSONException when there is no
                // top-level seed key, and the decoded text is returned.
                if (!TextUtils.isEmpty(decoded) && decoded.contains("seed")) {
                    jsonObject.put("seed", StringUtils.decrypt(jsonObject.getString("seed")));
                    return jsonObject.toString();
                } else {
                    return "";
                }
            } catch (JSONException e) {
                return decoded;
            }
        }
    }

    /**
     * Stored as given, with no encoding, and cached for getPosInfo.
     */
    public static void setPosInfo(Context context, String posInfoString) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pos_info",posInfoString).commit();
            posInfo = posInfoString;
        }
    }

    public static void setCouponInfo(Context context,String selectCouponInfo) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("select_coupon_info",Codec.encode(selectCouponInfo.getBytes())).commit();
        }
    }

    /**
     * True only when the stored card record has a non-empty seed and its usrsysid equals the
     * current order id from OrderInfoHolder. With no order set the id is empty, so a record whose
     * usrsysid is empty matches. The method reads without the lock and checks the stored seed as
     * it is, without decrypting it.
     */
    public static boolean isUserPayCardMatched(Context context) {
        String defaultUserPayCard = PreferenceManager.getDefaultSharedPreferences(context).getString("default_user_paycard_info", "");
        try {
            String decoded = new String(Codec.decode(defaultUserPayCard),CodecConfig.charset);
            if (!TextUtils.isEmpty(decoded) && decoded.contains("seed") && decoded.contains("usrsysid")) {
                JSONObject jsonObject = new JSONObject(decoded);
                String orderSysId = OrderInfoHolder.getOrderId();
                if (!TextUtils.isEmpty(jsonObject.getString("seed"))) {
                    if (orderSysId.equals(jsonObject.getString("usrsysid"))) {
                        return true;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Stored as given and cached, like setPosInfo.
     */
    public static void setCouponHexNo(Context context,String couponNo) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("coupon_hex_no",couponNo).commit();
            couponHexNo = couponNo;
        }
    }

    /**
     * Parses the card record the same way as isUserPayCardMatched but only requires seed and
     * usrsysid to be non-empty, whatever the current order is.
     */
    public static boolean hasBoundUser(Context context) {
        String defaultUserPayCard = PreferenceManager.getDefaultSharedPreferences(context).getString("default_user_paycard_info", "");
        try {
            String decoded = new String(Codec.decode(defaultUserPayCard),CodecConfig.charset);
            if (!TextUtils.isEmpty(decoded) && decoded.contains("seed") && decoded.contains("usrsysid")) {
                JSONObject jsonObject = new JSONObject(decoded);
                if (!TextUtils.isEmpty(jsonObject.getString("seed"))) {
                    if (!TextUtils.isEmpty(jsonObject.getString("usrsysid"))) {
                        return true;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same decode, seed check and fallbacks as getDefaultUserPayCard, applied to the park card
     * key.
     */
    public static String getParkCardPayInfo(Context context) {
        synchronized (lock) {
            String parkCardPayInfo = PreferenceManager.getDefaultSharedPreferences(context).getString("select_parkcard_pay_info", "");
            String decoded;
            try {
                decoded = new String(Codec.decode(parkCardPayInfo),CodecConfig.charset);
            } catch (UnsupportedEncodingException e) {
                return parkCardPayInfo;
            }
            try {
                JSONObject jsonObject = new JSONObject(decoded);
                if (!TextUtils.isEmpty(decoded) && decoded.contains("seed")) {
                    jsonObject.put("seed", StringUtils.decrypt(jsonObject.getString("seed")));
                    return jsonObject.toString();
                } else {
                    return "";
                }
            } catch (JSONException e) {
                return decoded;
            }
        }
    }

    /**
     * Encrypted as one string with StringUtils.encrypt, without Codec.
     */
    public static void setAllBindCardInfo (Context context,String allBindCardInfo) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("all_user_bindcard_info", StringUtils.encrypt(allBindCardInfo)).commit();
        }
    }

    /**
     * An absent key caches the empty string, so later calls do not read storage again until
     * setPosInfo replaces the cache.
     */
    public static String getPosInfo(Context context) {
        synchronized (lock) {
            if (posInfo == null) {
                SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
                posInfo = prefer.getString("pos_info", "");
                return posInfo;
            } else {
                return posInfo;
            }
        }
    }

    /**
     * Stored encrypted under withoutPinAmt and decrypted by getWithoutPinAmt.
     */
    public static void setWithoutPinAmt(Context context,String userPayCardLimitInfo) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("withoutPinAmt", StringUtils.encrypt(userPayCardLimitInfo)).commit();
        }
    }

    /**
     * Returns the decoded coupon JSON only if its text contains couponHexNo, with couponNo set to
     * an empty string when missing so callers can read it without a fallback. Writing couponHexNo
     * back with its own value makes getString throw when the text only mentions it outside a
     * top-level key, and the decoded text is then returned.
     */
    public static String getCouponInfo(Context context) {
        synchronized (lock) {
            String selectCouponInfo = PreferenceManager.getDefaultSharedPreferences(context).getString("select_coupon_info", "");
            String decoded;
            try {
                decoded = new String(Codec.decode(selectCouponInfo),CodecConfig.charset);
            } catch (UnsupportedEncodingException e) {
                return selectCouponInfo;
            }
            try {
                JSONObject jsonObject = new JSONObject(decoded);
                if (!TextUtils.isEmpty(decoded) && decoded.contains("couponHexNo")) {
                    jsonObject.put("couponNo", jsonObject.optString("couponNo", ""));
                    jsonObject.put("couponHexNo",jsonObject.getString("couponHexNo"));
                    return jsonObject.toString();
                } else {
                    return "";
                }
            } catch (JSONException e) {
                return decoded;
            }
        }
    }

    /**
     * Stored encrypted under passwordLessAmt and decrypted by getPasswordLessAmt.
     */
    public static void setPasswordLessAmt(Context context,String userPayCardLimitInfo) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("passwordLessAmt", StringUtils.encrypt(userPayCardLimitInfo)).commit();
        }
    }

    /**
     * As in getPosInfo, an absent key caches the empty string until setCouponHexNo replaces it.
     */
    public static String getCouponHexNo(Context context) {
        synchronized (lock) {
            if (couponHexNo == null) {
                SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
                couponHexNo = prefer.getString("coupon_hex_no", "");
            }
        }
        return couponHexNo;
    }

    public static String getAllBindCardInfo(Context context) {
        synchronized (lock) {
            String data = PreferenceManager.getDefaultSharedPreferences(context).getString("all_user_bindcard_info", "");
            return StringUtils.decrypt(data);
        }
    }

    public static String getWithoutPinAmt(Context context) {
        synchronized (lock) {
            String data = PreferenceManager.getDefaultSharedPreferences(context).getString("withoutPinAmt", "");
            return StringUtils.decrypt(data);
        }
    }

    /**
     * Unlike getWithoutPinAmt, the default when nothing is stored is the string 0, which goes
     * through decrypt like a stored value.
     */
    public static String getPasswordLessAmt(Context context) {
        synchronized (lock) {
            String data = PreferenceManager.getDefaultSharedPreferences(context).getString("passwordLessAmt", "0");
            return StringUtils.decrypt(data);
        }
    }
}
