/*
 * Fills the four view fields of LessonAlreadyDownloadAdapter.ViewHolder from a row by id and
 * clears them again on unbind. Each lookup requires the view to exist with the stated type and
 * reports the quoted field name if it does not.
 */
package com.zaltenex.newclass.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class LessonAlreadyDownloadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LessonAlreadyDownloadAdapter.ViewHolder target;

  @UiThread
  public LessonAlreadyDownloadAdapter$ViewHolder_ViewBinding(LessonAlreadyDownloadAdapter.ViewHolder holder, View source) {
    this.target = holder;
    holder.mCbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'mCbSelect'", CheckBox.class);
    holder.mTvLessonName = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'mTvLessonName'", TextView.class);
    holder.mSizeTv = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mSizeTv'", TextView.class);
    holder.mState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonAlreadyDownloadAdapter.ViewHolder holder = this.target;
    // target is set to null by the first unbind, so a second call throws IllegalStateException
    // instead of clearing twice.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      holder.mCbSelect = null;
      holder.mTvLessonName = null;
      holder.mSizeTv = null;
      holder.mState = null;
      return;
    }
  }
}
