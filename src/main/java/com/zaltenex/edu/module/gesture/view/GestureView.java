/*
 * Implements the gesture contract's view by forwarding each call to a private dialog that holds a
 * title, an icon and a progress bar. attachPresenter and setPresenter store the presenter and call
 * its attachView, so the two sides reference each other. destroy() detaches the presenter and then
 * dismisses and drops the dialog, after which the show, switch and progress methods should no
 * longer be called.
 */
package com.zaltenex.edu.module.gesture.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltenex.edu.R;
import com.zaltenex.ghost.widget.dialog.DialogExt;

public class GestureView implements GestureContract.View {

    private GestureContract.Presenter presenter;
    private SeekBarDialog seekBarDialog;

    public GestureView(Context context) {
        // The dialog is built once here and reused for every gesture.
        seekBarDialog = new SeekBarDialog(context);
    }

    public void attachPresenter(GestureContract.Presenter presenter) {
        this.presenter = presenter;
        // Calls back into the presenter so that it holds this view.
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // Detaches first, so the presenter stops calling into a dialog that is about to be
        // dropped.
        presenter.detachView();
        if (seekBarDialog != null) {
            seekBarDialog.dismiss();
            seekBarDialog = null;
        }
    }

    @Override
    public void showSeekBarView() {
        seekBarDialog.show();
    }

    @Override
    public void hideSeekBarView() {
        seekBarDialog.dismiss();
    }

    @Override
    public void switchToVolume() {
        seekBarDialog.showVolume();
    }

    @Override
    public void switchToBrightness() {
        seekBarDialog.showBrightness();
    }

    @Override
    public void setProgress(int progress) {
        seekBarDialog.setProgress(progress);
    }

    @Override
    public void setPresenter(GestureContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    private class SeekBarDialog extends DialogExt {

        private TextView titleText;
        private ImageView iconView;
        private ProgressBar progressBar;

        public SeekBarDialog(Context context) {
            super(context);
            setDialogFocusable(false);
            setDialogTouchable(false);
            disableDimBehind();
            // The window is configured before content is set and before the dialog is ever shown.
            applyWindowFlags();
            setCanceledOnTouchOutside(false);

            setContentView(R.layout.lc_layout_window_seekbar);
            // These lookups work only after setContentView, which inflated
            // lc_layout_window_seekbar.
            titleText = (TextView) findViewById(R.id.lc_seek_bar_title);
            iconView = (ImageView) findViewById(R.id.lc_seek_bar_icon);
            progressBar = (ProgressBar) findViewById(R.id.lc_seek_bar_progressbar);
        }

        public void showVolume() {

            titleText.setText("");
            // Only the icon differs between volume and brightness mode.
            iconView.setImageResource(R.drawable.lc_icon_voice);
        }

        public void showBrightness() {
            titleText.setText("");
            iconView.setImageResource(R.drawable.lc_icon_bright);
        }

        public void setProgress(int progress) {
            // The presenter sends a 0..100 percentage, which matches the ProgressBar's default
            // maximum of 100.
            progressBar.setProgress(progress);
        }
    }
}
