/*
 * Shows a warning dialog while the signal level is Bad or VeryBad and hides it at any better
 * level. The dialog is built when first needed and then reused, and the presenter is attached
 * through bindPresenter, which must run before destroy.
 */
package com.zaltenex.edu.module.signal.view;

import android.app.Dialog;
import android.content.Context;

import com.zaltenex.edu.R;
import com.zaltenex.edu.module.signal.level.SignalLevel;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.zaltenex.ghost.widget.dialog.DialogExt;

public class SignalView implements SignalContract.View {
    private Context context;

    private Dialog dialog;

    @Override
    public void setPresenter(SignalContract.Presenter presenter) {
        bindPresenter((SignalContract.Presenter) presenter);
    }

    protected SignalContract.Presenter presenter;

    public SignalView(Context context) {
        this.context = context;
    }

    public void bindPresenter(SignalContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        this.presenter.detachView();
    }

    @Override
    public void updateLevel(SignalLevel level) {
        // For example, Normal after Bad hides the dialog, while VeryBad after Bad just calls show
        // again on the same dialog.
        if (level == SignalLevel.Bad || level == SignalLevel.VeryBad) {
            showDialog();
        } else {
            hideDialog();
        }
    }

    private void showDialog() {
        // Built only once, from the stored context with a dim fullscreen style; it is cancelable,
        // so the user can close it before the level improves.
        if (dialog == null) {
            dialog = new CommonDialogView.Builder(new DialogExt(context, R.style.lc_dialog_fullscreen_dim))
                    .setLayout(R.layout.lc_dlg_common)
                    .setTitle("网络状况")
                    .setIcon(R.drawable.lc_icon_alert)
                    .setMessage("当前网络状况较差，为不影响课程体验，请务必检查网络情况或及时更新网络")
                    .setCancelable(true)
                    .create();
        }
        dialog.show();
    }

    private void hideDialog() {
        // Does nothing when the dialog was never built or is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
