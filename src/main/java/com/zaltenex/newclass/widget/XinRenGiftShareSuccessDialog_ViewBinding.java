package com.zaltenex.newclass.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

/**
 * Connects XinRenGiftShareSuccessDialog to its views: the constructor looks up the label, name and
 * two button views under source by id and routes both button clicks to onViewClicked; unbind
 * clears the fields and detaches the listeners.
 */
public class XinRenGiftShareSuccessDialog_ViewBinding implements Unbinder {
  private XinRenGiftShareSuccessDialog target;

  /**
   * The two clickable views are held here only so unbind can remove their listeners.
   */
  private View lookCourseView;

  private View lookOtherView;

  @UiThread
  public XinRenGiftShareSuccessDialog_ViewBinding(final XinRenGiftShareSuccessDialog target,
      View source) {
    this.target = target;

    View view;
    // The label and name views are bound as fields only and get no click handling.
    target.mTvCourseLabel = Utils.findRequiredViewAsType(source, R.id.tv_course_label, "field 'mTvCourseLabel'", TextView.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
    // A missing id throws, with the quoted field and method text in the message.
    view = Utils.findRequiredView(source, R.id.tv_look_course, "field 'mTvLookCourse' and method 'onViewClicked'");
    target.mTvLookCourse = Utils.castView(view, R.id.tv_look_course, "field 'mTvLookCourse'", TextView.class);
    lookCourseView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap on either button reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_look_other, "field 'mTvLookOther' and method 'onViewClicked'");
    target.mTvLookOther = Utils.castView(view, R.id.tv_look_other, "field 'mTvLookOther'", TextView.class);
    lookOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    XinRenGiftShareSuccessDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCourseLabel = null;
    target.mTvCourseName = null;
    target.mTvLookCourse = null;
    target.mTvLookOther = null;

    lookCourseView.setOnClickListener(null);
    lookCourseView = null;
    lookOtherView.setOnClickListener(null);
    lookOtherView = null;
  }
}
