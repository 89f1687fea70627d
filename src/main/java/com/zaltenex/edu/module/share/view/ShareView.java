/*
 * Shows a share sheet with three buttons and turns the chosen one into an action. A ShareShowEvent
 * reaches SharePresenter, which calls showView; a button click asks the presenter for ShareInfo2
 * on an IO thread, then on the main thread either copies the title to the clipboard or builds a
 * ShareContent and posts it as a ShareInfoEvent. bindPresenter must run before destroy, because
 * destroy calls detachView on the presenter without a null check. The dialog is created lazily,
 * reused across shows, and released and dropped on destroy.
 */
package com.zaltenex.edu.module.share.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.edu.component.share.ShareInfo2;
import com.zaltenex.edu.component.share.ShareType;
import com.zaltenex.edu.module.share.event.ShareInfoEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.thirdsdk.share.ShareContent;
import com.zaltenex.ghost.thirdsdk.share.ShareImageContent;
import com.zaltenex.ghost.thirdsdk.share.ShareMedia;
import com.zaltenex.ghost.thirdsdk.share.ShareMiniProgramContent;
import com.zaltenex.ghost.thirdsdk.share.ShareWebContent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ShareView implements ShareContract.View {
    private Context context;

    /**
     * Created on the first showView and set back to null by destroy, so the next showView builds a
     * fresh one.
     */
    private ShareDialog dialog;

    @Override
    public void setPresenter(ShareContract.Presenter presenter) {
        bindPresenter((ShareContract.Presenter) presenter);
    }

    private class ShareDialog extends FineDialog {

        /**
         * Emits once, from release; each share fetch is wrapped in takeUntil on it, so a fetch
         * still running when the dialog is released stops without delivering its result.
         */
        private PublishSubject<String> closeSignal = PublishSubject.create();

        public ShareDialog(Context context, GroupManager group) {
            super(context);

            initWindow();
            initLayout();
            setGroupManager(group);
            setGroupPriority(450);
            // Portrait docks the sheet at the bottom edge without floating; any other orientation
            // floats it centered on screen.
            setOnOrientationListener(new OnOrientationListener() {
                @Override
                public void onOrientationUpdate(FineDialog dialog, ScreenOrientation ori) {
                    if (ori == ScreenOrientation.Portrait) {
                        dialog.setCentered(false);
                        dialog.setFloating(false);
                        dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    } else {
                        dialog.setCentered(true);
                        dialog.setFloating(true);
                        dialog.setGravity(Gravity.CENTER);
                    }
                }
            });
            setContentView(R.layout.lc_dlg_share);
            // The width is read once from LayoutMetrics.shortSide when the dialog is constructed.
            setDialogWidth(LayoutMetrics.shortSide);

            // One listener serves all three share buttons and tells them apart by the ShareType
            // stored in each button's tag.
            View.OnClickListener tapListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ShareType type = (ShareType)v.getTag();
                    // The fetch runs on the IO scheduler and its results arrive on the main
                    // thread, where toasts and dismiss can run; takeUntil drops it if release
                    // fires first.
                    presenter.getShareData(type)
                            .subscribeOn(Schedulers.io())
                            .takeUntil(closeSignal)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(Object shareInfo) {
                                    handleShareInfo((ShareInfo2) shareInfo);
                                }

                                private void handleShareInfo(ShareInfo2 shareInfo) {
                                    // The Key type puts the title on the clipboard as plain text,
                                    // labelled with the package name, and confirms with a toast;
                                    // nothing is posted to the bus.
                                    if (shareInfo.getShareType() == ShareType.Key) {
                                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData mClipData = ClipData.newPlainText(getContext().getPackageName(), shareInfo.getTitle());
                                        cm.setPrimaryClip(mClipData);
                                        Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Any type other than Moment falls through to the
                                        // chat-session channel.
                                        ShareContent.ShareChannel channel = null;
                                        if (shareInfo.getShareType() == ShareType.Moment) {
                                            channel = ShareContent.ShareChannel.WxTimeline;
                                        } else { // ShareType.Wechat
                                            channel = ShareContent.ShareChannel.WxSession;
                                        }
                                        String title = shareInfo.getTitle();
                                        String summary = shareInfo.getDesc();
                                        ShareMedia shareMedia;
                                        // Media is chosen by precedence: a non-empty mini program
                                        // user name wins and swaps in the mini program title and
                                        // description; otherwise a non-empty code URL selects an
                                        // image built from the code image path; otherwise a web
                                        // page of the plain URL is used. For example, with an
                                        // empty user name and a set code URL, the generic title
                                        // and description stay and an image is shared.
                                        if (!TextUtils.isEmpty(shareInfo.getWxUserName())) { // Mini program
                                            title = shareInfo.getWxTitle();
                                            summary = shareInfo.getWxDesc();
                                            shareMedia = new ShareMiniProgramContent(
                                                    shareInfo.getWxUserName(),
                                                    shareInfo.getWxPath(),
                                                    shareInfo.getWebPageUrl());
                                        } else if (!TextUtils.isEmpty(shareInfo.getWxCodeUrl())) {
                                            shareMedia = new ShareImageContent(shareInfo.getWxCodeImagePath());
                                        } else { // HTML page
                                            shareMedia = new ShareWebContent(shareInfo.getUrl());
                                        }
                                        ShareContent shareContent =
                                                new ShareContent(channel,
                                                        title,
                                                        summary,
                                                        null,
                                                        shareMedia);
                                        // The dialog only builds the content; whichever code
                                        // subscribes to ShareInfoEvent performs the share.
                                        EventBus.getDefault().post(new ShareInfoEvent(shareContent));
                                    }
                                    // Reached after either branch, so each delivered result closes
                                    // the sheet.
                                    dismiss();
                                }
                            });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            // Each share button carries its share type as tag
            int[] viewIds = new int[]{
                    R.id.lc_dlg_share_moments,
                    R.id.lc_dlg_share_wechat,
                    R.id.lc_dlg_share_key};
            // Parallel to viewIds: entry i is the type for button i, so both arrays must keep the
            // same length and order; for example, index 2 pairs lc_dlg_share_key with Key.
            ShareType[] types = new ShareType[]{
                    ShareType.Moment,
                    ShareType.Wechat,
                    ShareType.Key};
            for (int i = 0; i < viewIds.length; i++) {
                View v = findViewById(viewIds[i]);
                v.setClickable(true);
                v.setTag(types[i]);
                v.setOnClickListener(tapListener);
            }

            View closeButton = findViewById(R.id.lc_dlg_share_close);
            closeButton.setClickable(true);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public void release() {
            // Emits on closeSignal after the base release so that in-flight fetches stop through
            // takeUntil, then completes the subject.
            super.release();

            closeSignal.onNext("destroy");
            closeSignal.onCompleted();
        }
    }

    private ShareContract.Presenter presenter;

    private GroupManager group;

    public ShareView(Context context, GroupManager group) {
        this.context = context;
        this.group = group;
    }

    /**
     * Wires both directions: stores the presenter and registers this view with it through
     * attachView.
     */
    public void bindPresenter(ShareContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // The presenter is detached first so a late ShareShowEvent cannot reopen the dialog during
        // teardown; dismiss precedes release, and nulling the field lets showView build a new
        // dialog.
        this.presenter.detachView();

        if (dialog != null) {
            dialog.dismiss();
            dialog.release();
            dialog = null;
        }
    }

    @Override
    public void showView() {
        // On the first call the dialog is built from the stored context and group; later calls
        // reshow the same instance.
        if (dialog == null) {
            dialog = new ShareDialog(context, group);
        }
        dialog.show();
    }
}
