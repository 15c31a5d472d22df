/*
 * Drives the "cnnint.cn/umeng" channel through "init", "share" and the QQ and WeChat logins.
 * Outcomes are checked through Robolectric shadows: started intents, toasts, alert dialogs, the
 * clipboard and permission requests. UMShareAPI holds a static login answer that is cleared after
 * every test. ShareManager and its ShareListener are also exercised directly, outside the channel.
 */
package cn.elnerel.buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import cn.cnnint.qudingwei.R;
import cn.elnerel.buddy.share.ShareManager;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UmengChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppRun run = new AppRun();

    @After
    public void signedOut() {
        // A null answer makes a login fail with errorCode "error".
        UMShareAPI.answerWith(null);
    }

    private Host.Reply umeng(String method, Object... arguments) {
        return run.call("cnnint.cn/umeng", method, arguments);
    }

    /** The text that the share sheet was given. */
    private String shared() {
        // Consumes the next started activity, checks that it is a chooser, and returns the text of
        // the intent wrapped inside it.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private Host.Reply share(int type) {
        // All shares use the same url, title and content, so the expected texts differ only by
        // type.
        return umeng("share", "type", type, "url", "https://u", "title", "T", "content", "C");
    }

    @Test
    public void sharesGoToTheShareSheet() {
        // Type 0 replies at once with text "reply: null" and shares content and url without the
        // title. It shows one success toast.
        umeng("init");
        assertEquals("reply: null", share(0).text);
        assertEquals("C\nhttps://u", shared());
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        // Type 2 adds the title to the text. The toast count stays at 1, so this share shows no
        // toast.
        share(2);
        assertEquals("T\nC\nhttps://u", shared());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aQqShareAsksForStorageFirst() {
        umeng("init");
        // Type 1 still opens the share sheet with content and url. Before that it requests
        // WRITE_EXTERNAL_STORAGE and toasts the storage message.
        share(1);
        assertEquals("C\nhttps://u", shared());
        List<String> asked = List.of(shadowOf(run.activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked);
        assertTrue(ShadowToast.showedToast("请开启应用存储权限"));
    }

    @Test
    public void theBoardCopiesOrShares() {
        umeng("init");
        // Type 9 opens a six-item board titled share_to. Item 5 copies title, content and url to
        // the clipboard and toasts share_copied. Item 4 shares the text with the title, and item 0
        // shares it without.
        share(9);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.share_to), shadowOf(board).getTitle());
        assertEquals(6, shadowOf(board).getItems().length);

        shadowOf(board).clickOnItem(5);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("T\nC\nhttps://u", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.share_copied), ShadowToast.getTextOfLatestToast());

        shadowOf(board).clickOnItem(4);
        assertEquals("T\nC\nhttps://u", shared());
        shadowOf(board).clickOnItem(0);
        assertEquals("C\nhttps://u", shared());
    }

    @Test
    public void theShareListenerToastsByPlatform() {
        ShareManager manager = new ShareManager();
        // ShareManager is given a permission callback that returns null, and the board is opened
        // before listener events are fed in.
        manager.init(run.activity, permission -> null);
        ShareManager.ShareListener listener = new ShareManager.ShareListener(manager);
        manager.openShareBoard(run.activity);
        // WEIXIN_FAVORITE success toasts share_saved, any QQ error toasts share_fail, and a QQ
        // cancel toasts share_cancel.
        listener.onResult(SHARE_MEDIA.WEIXIN_FAVORITE);
        assertEquals(app.getString(R.string.share_saved), ShadowToast.getTextOfLatestToast());
        listener.onError(SHARE_MEDIA.QQ, new RuntimeException("no"));
        assertEquals(app.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        listener.onCancel(SHARE_MEDIA.QQ);
        assertEquals(app.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        // A success for EMAIL and an error for SMS add no toast, so the toast count stays the
        // same.
        int shown = ShadowToast.shownToastCount();
        listener.onResult(SHARE_MEDIA.EMAIL);
        listener.onError(SHARE_MEDIA.SMS, new RuntimeException("no"));
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void loginAnswersWithTheUserOrTheError() {
        // With no login answer the call fails with "error". With an answer, the user map comes
        // back as the value.
        assertEquals("error", umeng("wechatLogin").errorCode);
        UMShareAPI.answerWith(Map.of("uid", "u1"));
        assertEquals(Map.of("uid", "u1"), umeng("qqLogin").value);
    }

    @Test
    public void aSecondLoginWhileOneRunsIsRefused() {
        Host.Reply first = new Host.Reply();
        // The first login is sent straight through run.dart.send and left running. A second login
        // meanwhile is refused with "logining". The first then ends with "error", since no answer
        // is set.
        run.dart.send("cnnint.cn/umeng", new io.flutter.plugin.common.MethodCall("qqLogin", null), first);
        assertEquals("logining", umeng("wechatLogin").errorCode);
        assertEquals("error", first.errorCode);
    }

    @Test
    public void activityResultsReachTheShareSdk() {
        umeng("init");
        // Clearing the log first makes the first UMShareAPI entry the one caused by this result,
        // which shows the activity forwards results to the share SDK.
        ShadowLog.clear();
        run.activity.startActivityForResult(new Intent("pick"), 5);
        shadowOf(run.activity).receiveResult(new Intent("pick"), 7, null);
        assertTrue(ShadowLog.getLogsForTag("UMShareAPI").get(0).msg.startsWith("onActivityResult"));
    }
}
