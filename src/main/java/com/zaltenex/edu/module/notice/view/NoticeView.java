/*
 * Displays one notice at a time in a GroupDialog pinned to the top center. NoticePresenter hands
 * it lists: the first notice is shown, and a null or empty list hides the dialog. The dialog is
 * created on first use and then reused. Its confirm button marks the notice read and posts a
 * NoticeEvent, and tapping the content posts an OpenUrlEvent when the notice has a URL. destroy
 * detaches the presenter and releases the dialog from its GroupManager.
 */
package com.zaltenex.edu.module.notice.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupDialog;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.module.broswer.event.OpenUrlEvent;
import com.zaltenex.edu.module.notice.event.NoticeEvent;
import com.zaltenex.liveclass.CourseAd;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NoticeView implements NoticeContractP.View {
    private Context context;
    private GroupManager group;
    private NoticeDialog dialog;
    private NoticeContractP.Presenter presenter;

    public NoticeView(Context context, GroupManager groupManager) {
        this.context = context;
        this.group = groupManager;
    }

    @Override
    public void setPresenter(NoticeContractP.Presenter presenter) {
        this.presenter = presenter;
        // attachView immediately calls showNotices, so the dialog can already appear during
        // setPresenter.
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        presenter.detachView();

        if (dialog != null) {
            dialog.dismiss();
            // The dialog is detached and nulled only here; hideDialog merely dismisses it and
            // keeps it for reuse.
            dialog.detachManager();
            dialog = null;
        }
    }

    @Override
    public void showNotices(List<CourseAd> notices) {
        if (notices != null && notices.size() > 0) {
            // Entries after the first are ignored by this call.
            showNotice(notices.get(0));
        } else {
            hideDialog();
        }
    }

    private void showNotice(CourseAd notice) {
        if (dialog == null) {
            dialog = new NoticeDialog(context, group);
        }
        // show runs before setNotice, so the content text is filled in on a dialog that is already
        // showing.
        dialog.show();
        dialog.setNotice(notice);
    }

    private void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private class NoticeDialog extends GroupDialog {
        private CourseAd notice;
        private TextView contentText;

        public NoticeDialog(Context context, GroupManager manager) {
            super(context);

            setOutsideCancelable(false);
            setInterceptBackPress(false);
            setFocusable(false);
            disableSupportDialog();
            disableDim();

            attachManager(manager);
            // Priority 100 within the GroupManager, compared with 800 for the countdown dialog.
            setGroupPriority(100);

            setContentView(R.layout.lc_popup_notice);

            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            setTopMargin(LayoutMetrics.thirdTop);

            View confirmBtn = findViewById(R.id.lc_popup_notice_confirm);
            confirmBtn.setClickable(true);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the notice read, then posts it: NoticeComponent drops read notices from
                    // the new ones and ignores them from then on.
                    notice.unread = false;
                    EventBus.getDefault().post(new NoticeEvent(notice));
                }
            });

            contentText = findViewById(R.id.lc_popup_notice_content);
            contentText.setClickable(true);
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notice is already set by the time of any tap, because showNotice calls
                    // setNotice right after show.
                    if (!TextUtils.isEmpty(notice.url)) {
                        EventBus.getDefault().post(new OpenUrlEvent(notice.url));
                    }
                }
            });
        }

        public void setNotice(CourseAd notice) {
            this.notice = notice;
            if (!TextUtils.isEmpty(notice.url)) {
                // Underlined through HTML when a URL exists; notice.content is placed into the
                // markup as is.
                contentText.setText(Html.fromHtml("<u>" + notice.content + "</u>"));
            } else {
                contentText.setText(notice.content);
            }
        }
    }
}
