package com.zaltenex.edu.module.broswer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zaltenex.edu.R;
import com.zaltenex.ghost.utils.BrowserUtils;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Asks the user before opening a URL in an external browser. The presenter calls confirmOpenUrl,
 * which builds a fresh full-screen dialog with the URL in its message. If the user confirms,
 * BrowserUtils tries to open the URL, and a toast reports failure. destroy detaches from the
 * presenter and dismisses the current dialog.
 */
public class BrowserView implements BrowserContract.View {
    private Context context;
    /**
     * Holds only the most recently built dialog, which is the one destroy dismisses.
     */
    private Dialog dialog;
    private BrowserContract.Presenter presenter;

    public BrowserView(Context context) {
        this.context = context;
    }

    @Override
    public void setPresenter(BrowserContract.Presenter presenter) {
        this.presenter = presenter;
        presenter.attachView(this);
    }

    @Override
    public void destroy() {
        presenter.detachView();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void confirmOpenUrl(final String url) {
        // A new dialog is built on every call and replaces the stored reference.
        dialog = new Dialog(context, R.style.lc_dialog_fullscreen_dim);
        new CommonDialogView.Builder(dialog)
                .setLayout(R.layout.lc_dlg_common_5)
                .setTitle("提示")
                .setMessage("使用浏览器打开网页\n" + url)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // BrowserUtils reports failure by returning false, and only then is the
                        // failure toast shown.
                        if (!BrowserUtils.openUrl(context, url)) {
                            Toast.makeText(context, "打开浏览器失败", Toast.LENGTH_SHORT).show();
                        }
                        // Uses the listener's own dialog parameter, not the field, and records the
                        // click whether or not the browser opened.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .show();
    }
}
