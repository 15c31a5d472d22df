// Stand-in for the Umeng share SDK (not served), a share and sign-in service: only the members
// that the app calls.
// share() hands the content to Android's share sheet; open() shows the board as a plain dialog.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a share request through chained setters, and a board whose entries line up index by
 * index with boardPlatforms. In this stub, opening the chooser counts as success, so onResult
 * fires before the user picks a target and onCancel is never called; the SDK reports the
 * platform's own outcome.
 */
public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private final List<SHARE_MEDIA> boardPlatforms = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA media : platforms) {
            SnsPlatform entry = new SnsPlatform();
            entry.mShowWord = media.name();
            board.add(entry);
            boardPlatforms.add(media);
        }
        return this;
    }

    /** A custom board entry; it has no platform of its own, so its clicks report MORE. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // Unlike the SDK, this stub drops the keyword and both icons, so the entry carries only
        // its show word.
        SnsPlatform entry = new SnsPlatform();
        entry.mShowWord = showWord;
        board.add(entry);
        boardPlatforms.add(SHARE_MEDIA.MORE);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        String[] words = new String[board.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = board.get(i).mShowWord;
        }
        // This stub uses only the config's title; the indicator and background shape settings have
        // no effect.
        new AlertDialog.Builder(activity)
                .setTitle(config.titleText)
                .setItems(words, (dialog, which) -> {
                    if (boardListener != null) {
                        boardListener.onclick(board.get(which), boardPlatforms.get(which));
                    }
                })
                .show();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (web != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.title);
            send.putExtra(Intent.EXTRA_TEXT, web.description + "\n" + web.url);
        } else {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (callback != null) {
            callback.onStart(platform);
        }
        try {
            // The UMWeb thumb is never sent, unlike the SDK, which shares it with the page.
            activity.startActivity(Intent.createChooser(send, String.valueOf(platform)));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
