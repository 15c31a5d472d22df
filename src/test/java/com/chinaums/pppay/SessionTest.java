/*
 * Robolectric tests of the payment SDK's shared static state: the key cache and order holder keep
 * values until they are cleared, the session manager applies its settings and finishes open
 * payment screens, the default error handler shows toasts, and a synchronizer relays one update
 * each time a subscribed sequence link is followed.
 */
package com.chinaums.pppay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.chinaums.pppay.manager.EnvConfig;
import com.chinaums.pppay.manager.KeyCache;
import com.chinaums.pppay.manager.OrderInfoHolder;
import com.chinaums.pppay.manager.PaySessionManager;
import com.chinaums.pppay.model.OrderInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.q.Broadcaster;
import com.chinaums.pppay.q.SeqNo;
import com.chinaums.pppay.q.Synchronizer;
import com.chinaums.pppay.r.DefaultErrorHandler;
import com.chinaums.pppay.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Robolectric's application, passed as the Context to every init and handler call below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keysAndTheOrderAreHeldUntilCleared() {
        KeyCache cache = KeyCache.getInstance();
        // The first array is the key and the second is the IV, as getIv returning {2} shows.
        KeyCache.setKeys(new byte[]{1}, new byte[]{2});
        assertArrayEquals(new byte[]{2}, KeyCache.getIv());
        // Initialising the cache is expected to drop the keys that were just set, so getKey reads
        // null.
        cache.init(app);
        assertNull(KeyCache.getKey());

        OrderInfoHolder.getInstance();
        // The holder's state is static, so it is cleared first to make hasOrder start false.
        OrderInfoHolder.clear();
        assertFalse(OrderInfoHolder.hasOrder());
        // Pending data alone already counts as an order.
        OrderInfoHolder.setPendingData("pending");
        assertTrue(OrderInfoHolder.hasOrder());
        OrderInfo order = new OrderInfo();
        order.usrSysId = "u1";
        order.orderName = "coffee";
        OrderInfoHolder.setOrder(order, "k");
        assertEquals("coffee", OrderInfoHolder.getOrderName());
        OrderInfoHolder.clear();
        assertFalse(OrderInfoHolder.hasOrder());
        // After clear the order id reads as an empty string rather than null.
        assertEquals("", OrderInfoHolder.getOrderId());
    }

    @Test
    public void theSessionReadsTheManifestAndExitAllFinishesItsScreens() {
        // init is expected to set the environment name, the SDK-mode flag and the EnvConfig
        // properties checked below.
        PaySessionManager.init(app);
        assertEquals("TEST", StringUtils.currentEnvironment);
        assertTrue(StringUtils.sdkMode);
        assertEquals("127.0.0.1", EnvConfig.getProperty("front.host"));

        // Both screens are fully set up, so they are live when exitAll runs.
        ActivityController<ActivityInputPayPassword> password = Robolectric.buildActivity(ActivityInputPayPassword.class).setup();
        ActivityController<ActivityNFCPay> nfc = Robolectric.buildActivity(ActivityNFCPay.class).setup();
        // The session globals are set away from their reset values so that exitAll's reset can be
        // seen.
        PayGlobals.sessionActive = true;
        PayGlobals.sessionRequest = "request";
        PaySessionManager.getInstance().exitAll();
        assertTrue(password.get().isFinishing());
        assertTrue(nfc.get().isFinishing());
        assertFalse(PayGlobals.sessionActive);
        assertNull(PayGlobals.sessionRequest);
        KeyCache.setKeys(new byte[]{1}, new byte[]{2});
        // A second init also empties the key cache, just as cache.init did in the first test.
        PaySessionManager.init(app);
        assertNull(KeyCache.getKey());

        ActivityController<ActivityInputPayPassword> again = Robolectric.buildActivity(ActivityInputPayPassword.class).setup();
        // The screen is destroyed first, so finishPasswordActivity must leave it alone and
        // isFinishing stays false.
        again.destroy();
        PaySessionManager.getInstance().finishPasswordActivity();
        assertFalse(again.get().isFinishing());
    }

    @Test
    public void theDefaultErrorHandlerToasts() {
        // onResponse must be supplied; it is left empty because only the timeout and error paths
        // are checked.
        DefaultErrorHandler handler = new DefaultErrorHandler() {
            @Override
            public void onResponse(Context context, BaseResponse response) {
            }
        };
        handler.onTimeout(app);
        assertEquals(app.getString(R.string.connect_timeout), ShadowToast.getTextOfLatestToast());
        // The toast shows the message argument ("refused"), not the code "E1".
        handler.onError(app, "E1", "refused", new BaseResponse());
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSynchronizerFollowsItsLinksOnce() {
        Broadcaster events = new Broadcaster();
        Synchronizer sync = new Synchronizer();
        // initialize and subscribe are each called twice, yet the assertions expect a single
        // update from 1 when "go" is dispatched.
        sync.initialize(new SeqNo(1));
        sync.initialize(new SeqNo(9));
        sync.subscribe(events, new SeqNo(1), new SeqNo(2));
        sync.subscribe(events, new SeqNo(1), new SeqNo(2));
        List<SeqNo.Update> updates = new ArrayList<>();
        // The synchronizer re-emits each followed link as a SeqNo.Update on its own broadcaster;
        // the cast is needed because payloads arrive as Object.
        sync.broadcaster.register(payload -> updates.add((SeqNo.Update) payload));

        events.dispatch("go");
        // By now current is 2, so the link from 1 to 2 does not fire again and the update count
        // stays at 1.
        events.dispatch("again");
        assertEquals(2, sync.getCurrent().getValue());
        assertEquals(1, updates.size());
        assertEquals(1, updates.get(0).from);
        assertEquals("go", updates.get(0).payload);

        // Moving current back to 1 lets the same link fire once more, so "back" brings the count
        // to 2.
        sync.setCurrent(new SeqNo(1));
        events.dispatch("back");
        assertEquals(2, updates.size());
    }
}
