/*
 * Checks the pay SDK's stored data. PayParams reads its fields from a Bundle. PayPreferences and
 * PayStorage keep values across calls; some survive a clear of the default shared preferences, and
 * some are stored encoded and decoded on read. PayStorage also decides whether a bound user card
 * matches the order held in OrderInfoHolder.
 */
package com.chinaums.pppay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.chinaums.pppay.data.PayParams;
import com.chinaums.pppay.data.PayPreferences;
import com.chinaums.pppay.data.PayStorage;
import com.chinaums.pppay.manager.OrderInfoHolder;
import com.chinaums.pppay.model.AmountInfo;
import com.chinaums.pppay.model.OrderInfo;
import com.chinaums.pppay.util.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void parseBundleKeepsMerchantUserAndMobile() {
        Bundle order = new Bundle();
        order.putString("merchantId", "m1");
        order.putString("merchantUserId", "u1");
        order.putString("mobile", "138");
        // parseBundle fills static fields, which the getters then read.
        PayParams.parseBundle(order);
        assertEquals("m1", PayParams.getMerchantId());
        assertEquals("u1", PayParams.getMerchantUserId());
        assertEquals("138", PayParams.getMobile());
    }

    @Test
    public void preferencesAndCachedStates() {
        // Before any set, the single read count is 8.
        assertEquals(8, PayPreferences.getSingleReadNum(app));
        PayPreferences.setSingleReadNum(app, 3);
        PayPreferences.setPayInfo(app, "info");
        assertEquals(3, PayPreferences.getSingleReadNum(app));
        assertEquals("info", PayPreferences.getPayInfo(app));

        PayStorage.setServiceState(app, 2);
        PayStorage.setViewState(app, 5);
        PayStorage.setPosInfo(app, "pos");
        PayStorage.setCouponHexNo(app, "0A");
        // Clearing the default preferences leaves these four PayStorage values readable, so they
        // are not held there.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        assertEquals(2, PayStorage.getServiceState(app));
        assertEquals(5, PayStorage.getViewState(app));
        assertEquals("pos", PayStorage.getPosInfo(app));
        assertEquals("0A", PayStorage.getCouponHexNo(app));
    }

    @Test
    public void cardsAreKeptEncodedAndTheirSeedDecrypted() throws Exception {
        // The seed is encrypted with StringUtils.encrypt. The stored preference does not contain
        // "usrsysid" as plain text, and reading returns JSON with the seed decrypted.
        String card = "{\"seed\":\"" + StringUtils.encrypt("s3cret") + "\",\"usrsysid\":\"u1\"}";
        PayStorage.setDefaultUserPayCard(app, card);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString("default_user_paycard_info", "").contains("usrsysid"));
        assertEquals("s3cret", new JSONObject(PayStorage.getDefaultUserPayCard(app)).getString("seed"));
        PayStorage.setParkCardPayInfo(app, card);
        assertEquals("s3cret", new JSONObject(PayStorage.getParkCardPayInfo(app)).getString("seed"));
        // JSON without a seed reads back as "", while non-JSON text comes back unchanged.
        PayStorage.setParkCardPayInfo(app, "{\"no\":1}");
        assertEquals("", PayStorage.getParkCardPayInfo(app));
        PayStorage.setParkCardPayInfo(app, "plain");
        assertEquals("plain", PayStorage.getParkCardPayInfo(app));

        // A missing couponNo is filled with "".
        PayStorage.setCouponInfo(app, "{\"couponHexNo\":\"0B\"}");
        JSONObject coupon = new JSONObject(PayStorage.getCouponInfo(app));
        assertEquals("", coupon.getString("couponNo"));
        assertEquals("0B", coupon.getString("couponHexNo"));
    }

    @Test
    public void amountsAreKeptEncrypted() {
        // Defaults are "0" for the password-less amount and "" for the without-PIN amount.
        assertEquals("0", PayStorage.getPasswordLessAmt(app));
        assertEquals("", PayStorage.getWithoutPinAmt(app));
        PayStorage.setPasswordLessAmt(app, "300");
        PayStorage.setWithoutPinAmt(app, "100");
        PayStorage.setAllBindCardInfo(app, "[cards]");
        // The raw preference differs from "100", and the getter restores it.
        assertNotEquals("100", PreferenceManager.getDefaultSharedPreferences(app).getString("withoutPinAmt", ""));
        assertEquals("300", PayStorage.getPasswordLessAmt(app));
        assertEquals("100", PayStorage.getWithoutPinAmt(app));
        assertEquals("[cards]", PayStorage.getAllBindCardInfo(app));
    }

    @Test
    public void amountInfoNeedsEveryKey() {
        // Only JSON with all four keys parses. With just payAmount the result is null.
        AmountInfo info = PayStorage.parseAmountInfo(
                "{\"payAmount\":\"12\",\"posCurrentTime\":\"t\",\"securityModuleNum\":\"s\",\"posVersionNum\":\"v\"}");
        assertEquals("12", info.payAmount);
        assertEquals("v", info.posVersionNum);
        assertNull(PayStorage.parseAmountInfo("{\"payAmount\":\"12\"}"));
    }

    @Test
    public void aBoundUserMatchesOnlyItsOwnOrder() {
        // Without a card there is no bound user. A card with usrsysid counts as bound but matches
        // only once an order with the same usrSysId is held. The final clear leaves no order for
        // later tests.
        OrderInfoHolder.getInstance();
        OrderInfoHolder.clear();
        assertFalse(PayStorage.hasBoundUser(app));
        PayStorage.setDefaultUserPayCard(app, "{\"seed\":\"x\",\"usrsysid\":\"u1\"}");
        assertTrue(PayStorage.hasBoundUser(app));
        assertFalse(PayStorage.isUserPayCardMatched(app));
        OrderInfo order = new OrderInfo();
        order.usrSysId = "u1";
        OrderInfoHolder.setOrder(order, "k");
        assertTrue(PayStorage.isUserPayCardMatched(app));
        OrderInfoHolder.clear();
    }
}
