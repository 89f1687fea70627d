/*
 * Each call to checkClipboardShare makes one pass: it reads the first clipboard item on the
 * calling thread, sends the trimmed text to getShareInfo on the io scheduler and checks the reply
 * on the main thread. The room and class ids given at construction decide which reply clears the
 * clipboard. The request is held in the caller's CompositeSubscription, so unsubscribing that
 * drops a pending reply.
 */
package com.zaltenex.newclass.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.ShareInfo;
import com.velrono.data.server.response.ShareInfoRes;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Reads a live share key that was copied to the clipboard and looks it up on the server; once the
 * key is found to share the live room that is open, it is taken off the clipboard.
 */
public class ShareKeyHandler {

    private final Activity activity;
    private final CompositeSubscription subscriptions;
    private final IServerApi serverApi;
    private final long liveUserId;
    private final long roomId;
    private final long classId;

    public ShareKeyHandler(Activity activity, CompositeSubscription subscriptions, IServerApi serverApi,
                           long liveUserId, long roomId, long classId) {
        this.activity = activity;
        this.subscriptions = subscriptions;
        this.serverApi = serverApi;
        this.liveUserId = liveUserId;
        this.roomId = roomId;
        this.classId = classId;
    }

    public void checkClipboardShare() {
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service or nothing on the clipboard, the check ends without any
        // request.
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();
        // Only the first item's text is used; an item that holds no text has null here and is
        // ignored.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        // Surrounding spaces are trimmed, so text made only of spaces counts as empty below and
        // sends no request.
        String shareKey = clip.getItemAt(0).getText().toString().trim();
        if (TextUtils.isEmpty(shareKey)) {
            return;
        }
        subscriptions.add(serverApi.getShareInfo(shareKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareInfoRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(ShareKeyHandler.this, e);
                    }

                    @Override
                    public void onNext(ShareInfoRes res) {
                        // A failed or empty reply leaves the clipboard as it is; a request error
                        // only reaches onError and is logged.
                        if (res == null || !res.isSuccessful() || res.data == null || res.data.list == null) {
                            return;
                        }
                        for (ShareInfo.ListBean share : res.data.list) {
                            // Both ids must match, so a share of the same room under another class
                            // id does not count. The first match ends the scan.
                            if (share.sid == roomId && share.clsId == classId) {
                                // The key is replaced with empty text, so the next
                                // checkClipboardShare finds nothing after trimming and returns
                                // before asking the server.
                                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                                return;
                            }
                        }
                    }
                }));
    }
}
