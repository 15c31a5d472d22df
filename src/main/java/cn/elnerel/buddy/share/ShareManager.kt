/*
 * Drives social sharing through the Umeng share SDK. The companion init registers the WEIXIN and
 * QQ credentials and the Umeng key from a map looked up by the companion's key names, and must run
 * before any sharing. An instance then needs init(activity, callback), which stores the activity,
 * creates the ShareListener and builds a share board; setBoardListener attaches the click handler,
 * and openShareBoard shows the board. shareContent shares straight to one platform instead.
 * Results come back through ShareListener, which toasts using the context last passed to
 * openShareBoard or shareContent; the host must forward onActivityResult so the SDK can deliver
 * them.
 */
package cn.elnerel.buddy.share

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import cn.cnnint.qudingwei.R
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.Config
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import java.util.HashMap

class ShareManager {
    private var activity: Activity? = null
    private var context: Context? = null
    private var shareListener: UMShareListener? = null
    private var shareAction: ShareAction? = null
    private var permissionCallback: ((String) -> Unit)? = null

    companion object {
        private var weixinId = "weixin_id"
        private var weixinSecret = "weixin_secret"
        private var qqId = "qq_id"
        private var qqKey = "qq_key"
        private var umengKey = "ument_key"

        fun getWeixinId(): String {
            return weixinId
        }

        fun getWeixinSecret(): String {
            return weixinSecret
        }

        fun getQqId(): String {
            return qqId
        }

        fun getQqKey(): String {
            return qqKey
        }

        fun getUmengKey(): String {
            return umengKey
        }

        /**
         * When a map is given, all five keys must be present, because each lookup uses !! and a
         * missing key throws NullPointerException.
         */
        fun init(context: Context, release: Boolean, map: HashMap<String, String>?) {
            if (map != null) {
                //第三方的appid
                val weixinId: String = map.get(getWeixinId())!!
                val weixinKey: String = map.get(getWeixinSecret())!!
                // A platform is registered only when both its id and its secret are non-empty, so
                // a partly filled pair is skipped.
                if (!weixinId.isNullOrEmpty() && !weixinKey.isNullOrEmpty()) {
                    PlatformConfig.setWeixin(weixinId, weixinKey)
                }
                val qId: String = map.get(getQqId())!!
                val qKey: String = map.get(getQqKey())!!
                if (!qId.isNullOrEmpty() && !qKey.isNullOrEmpty()) {
                    PlatformConfig.setQQZone(qId, qKey)
                }
                //友盟appkey
                UMConfigure.init(context, map.get(getUmengKey())!!, "", UMConfigure.DEVICE_TYPE_PHONE, "")
            } else {
                //友盟appkey
                UMConfigure.init(context, "", "", UMConfigure.DEVICE_TYPE_PHONE, "")
            }
            // SDK logging is on only for non-release builds.
            UMConfigure.setLogEnabled(!release)
            UMConfigure.setEncryptEnabled(true)
            Config.isJumptoAppStore = true
        }
    }

    /*** 分享回调*/
    class ShareListener(mShareManager: ShareManager) : UMShareListener {
        private val shareManager = mShareManager
        /**

         * 分享开始的回调
         * @param share_media 平台
         */
        override fun onStart(share_media: SHARE_MEDIA) {
        }

        /**

         * 分享成功的回调
         * @param platform 平台
         */
        override fun onResult(platform: SHARE_MEDIA) {
            // The favourite target is matched by enum name and gets a "saved" toast instead of the
            // success toast.
            if (platform.name == "WEIXIN_FAVORITE") {
                shareManager.showToast(R.string.share_saved)
            } else {
                // Platforms in this list get no success toast; any other one, e.g. WEIXIN or QQ,
                // does.
                if (platform !== SHARE_MEDIA.MORE &&
                        platform !== SHARE_MEDIA.SMS &&
                        platform !== SHARE_MEDIA.EMAIL &&
                        platform !== SHARE_MEDIA.FLICKR &&
                        platform !== SHARE_MEDIA.FOURSQUARE &&
                        platform !== SHARE_MEDIA.TUMBLR &&
                        platform !== SHARE_MEDIA.POCKET &&
                        platform !== SHARE_MEDIA.PINTEREST &&
                        platform !== SHARE_MEDIA.LINKEDIN &&
                        platform !== SHARE_MEDIA.INSTAGRAM &&
                        platform !== SHARE_MEDIA.GOOGLEPLUS &&
                        platform !== SHARE_MEDIA.YNOTE &&
                        platform !== SHARE_MEDIA.EVERNOTE) {
                    Log.d("share", "分享成功");
                    shareManager.showToast(R.string.share_success)
                }
            }
        }

        /**

         * 分享失败的回调
         * @param platform 平台
         * *
         * @param t        错误原因
         */
        override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
            Log.d("share", "onError t = ${t!!.cause}");
            // The same exclusion list as onResult decides whether a failure toast is shown.
            if (platform !== SHARE_MEDIA.MORE &&
                    platform !== SHARE_MEDIA.SMS &&
                    platform !== SHARE_MEDIA.EMAIL &&
                    platform !== SHARE_MEDIA.FLICKR &&
                    platform !== SHARE_MEDIA.FOURSQUARE &&
                    platform !== SHARE_MEDIA.TUMBLR &&
                    platform !== SHARE_MEDIA.POCKET &&
                    platform !== SHARE_MEDIA.PINTEREST &&
                    platform !== SHARE_MEDIA.LINKEDIN &&
                    platform !== SHARE_MEDIA.INSTAGRAM &&
                    platform !== SHARE_MEDIA.GOOGLEPLUS &&
                    platform !== SHARE_MEDIA.YNOTE &&
                    platform !== SHARE_MEDIA.EVERNOTE) {
                shareManager.showToast(R.string.share_fail)
                Log.d("share", "throw:" + t.message)
            }
        }

        /**

         * 分享取消的回调
         * @param platform 平台
         */
        override fun onCancel(platform: SHARE_MEDIA) {
            // Cancel shows a toast for every platform, with no exclusion list.
            shareManager.showToast(R.string.share_cancel)
        }
    }


    /**

     * 设置用户的操作回调
     */
    fun setBoardListener(shareUrl:String, shareTitle:String, shareText:String, id:Int) {
        // Does nothing until init has stored an activity; a null shareAction also makes it a
        // no-op. The returned ShareAction replaces the stored one.
        if (activity == null) return
        shareAction?.let {
            shareAction = it.setShareboardclickCallback(object : ShareBoardlistener {
                override fun onclick(snsPlatform: SnsPlatform, platform: SHARE_MEDIA) {
                    val image = UMImage(activity, id)
                    val cm = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The custom copy button is recognised by comparing its shown label with the
                    // same string resource init passed to addButton, so the two must stay equal.
                    if (snsPlatform.mShowWord == activity!!.resources?.getString(R.string.umeng_sharebutton_copy)) {
                        cm.setPrimaryClip(ClipData.newPlainText(shareTitle, shareTitle + "\n" + shareText + "\n" + shareUrl))
                        showToast(R.string.share_copied)
                    } else {
                        // SMS gets the same three-line plain text instead of a web card.
                        if (platform == SHARE_MEDIA.SMS) {
                            ShareAction(activity).setPlatform(platform).withText(shareTitle + "\n" + shareText + "\n" + shareUrl).setCallback(shareListener).share()
                        } else {
                            if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                                // The host callback is only invoked here; sharing continues at
                                // once without waiting for the permission result.
                                permissionCallback?.invoke(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            }
                            // Every other platform gets a web card whose thumbnail is the drawable
                            // resource given by id.
                            val web = UMWeb(shareUrl)
                            web.setTitle(shareTitle)//标题
                            web.setDescription(shareText)//描述
                            web.setThumb(image)  //本地缩略图
                            ShareAction(activity).withMedia(web).setPlatform(platform).setCallback(shareListener).share()
                        }
                    }
                }
            })
        }
    }

    /*** 自定义分享栏*/
    fun openShareBoard(context: Context) {
        // The board has a title, no page indicator and no background shape behind its items.
        val config = ShareBoardConfig()
        config.setTitleText(context.resources.getString(R.string.share_to))
        config.setIndicatorVisibility(false)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
        // init must have run first, otherwise the !! throws NullPointerException.
        shareAction!!.open(config)
        // Stored after opening, so toasts raised from board clicks and share callbacks use this
        // context.
        this.context = context
    }

    /*** 自定义分享内容*/
    fun shareContent(context: Context, shareUrl: String, shareTitle: String, shareText: String, id: Int, share_media: SHARE_MEDIA) {
        // Saved before sharing so the listener's toasts can find a context.
        this.context = context
        // The ShareAction is built from the activity stored by init, while the thumbnail below is
        // loaded through the context passed here.
        if (share_media == SHARE_MEDIA.SMS) {
            //短信分享
            ShareAction(activity).setPlatform(share_media)
                    .withText(shareTitle + "\n" + shareText + "\n" + shareUrl)
                    .setCallback(shareListener)
                    .share()
        } else {
            // As on the board, QQ and QZONE ask the host for storage permission without waiting
            // for an answer.
            if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                permissionCallback?.invoke(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            val image = UMImage(context, id)   //资源文件

            val web = UMWeb(shareUrl)
            web.setTitle(shareTitle)//标题
            web.setDescription(shareText)//描述
            web.setThumb(image)  //本地缩略图
            ShareAction(activity)
                    .withMedia(web)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .share()
        }
    }

    /**

     * 分享监听
     */
    fun init(activity: Activity, permissionCallback: (String) -> Unit) {
        this.activity = activity
        this.permissionCallback = permissionCallback
        // The listener keeps a reference to this manager so its callbacks can call showToast.
        this.shareListener = ShareListener(this)
        // The board lists five platforms plus a custom copy button whose keyword and label are
        // both the copy string; setBoardListener relies on that label.
        this.shareAction = ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SMS
                )
                .addButton(activity.resources.getString(R.string.umeng_sharebutton_copy), activity.resources.getString(R.string.umeng_sharebutton_copy), "umeng_socialize_copy", "umeng_socialize_copy")

    }

    /**
     * Does nothing until openShareBoard or shareContent has set context.
     */
    private fun showToast(id: Int) {
        context?.let {
            Toast.makeText(context, it.resources.getString(id), Toast.LENGTH_SHORT).show()
        }

    }


    fun initSdk(context: Context) {
        // Fetches the SDK's share API object for the given context.
        UMShareAPI.get(context)
    }

    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        // Hands the result to the SDK, which passes share results on to the listener; without this
        // call the outcome toasts may never appear.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }
}
