/*
 * Ties a title TextView and an arrow ImageView to a FilterView. Checking swaps in the checked
 * arrow icon and shows the FilterView, and unchecking restores the normal icon and hides it.
 * setFilterView must be called before setChecked or toggle, because setChecked throws without a
 * FilterView and toggle asks it whether it is animating. setEnabledStyle sets the enabled flag,
 * which makes setChecked and toggle do nothing while disabled, and also hides the arrow and
 * recolors the title.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.newclass.R;

/**
 * 有动画的“筛选器”
 * 动画：下拉出一个view来，实现功能时需要实现Checkable或者使用本类
 * TitleView和ArrowView 必填
 */
public class FilterCheckable implements Checkable {

  /**
   * Starts true, so a new instance responds to setChecked and toggle until setEnabledStyle(false)
   * is called.
   */
  private boolean enabled = true;

  private Context context;
  private TextView titleView;
  private ImageView arrowView;
  private FilterView filterView;
  private boolean checked;

  public FilterCheckable(Context context, TextView titleView, ImageView arrowView) {
    // setChecked and setEnabledStyle use both views without checking them, so a null view is
    // rejected here.
    if (arrowView == null || titleView == null) {
      throw new RuntimeException("cant null");
    }
    this.titleView = titleView;
    this.arrowView = arrowView;
    this.context = context;
  }

  /**
   * @param v 下拉出的View 有动画
   */
  public void setFilterView(FilterView v) {
    this.filterView = v;
    // Both callbacks are empty, so this listener does nothing when the FilterView moves a child in
    // or out.
    filterView.setOnAnimationStartListener(new FilterView.OnAnimationStartListener() {
      @Override
      public void onMoveIn(View child) {
      }

      @Override
      public void onMoveOut(View child) {
      }
    });
  }

  public void setTitle(CharSequence text) {
    titleView.setText(text);
  }

  @Override
  public void setChecked(boolean checked) {
    // While disabled the call is ignored, so the checked state, the arrow icon and the FilterView
    // all stay unchanged.
    if (!enabled) return;
    if (filterView == null) {
      throw new RuntimeException("cant null");
    }
    if (checked) {
      this.checked = true;
      arrowView.setImageResource(R.mipmap.icon_study_frg_title_arrow_checked);
      filterView.show();
    } else {
      this.checked = false;
      arrowView.setImageResource(R.mipmap.icon_study_frg_title_arrow_normal);
      filterView.hide();
    }
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void toggle() {
    if (!enabled) return;
    if (filterView.isAnimating()) {//如果动画执行不toggle
      return;
    }
    // Goes through setChecked, so a toggle updates the icon and the FilterView the same way an
    // explicit call does.
    setChecked(!checked);

  }

  /**
   * 设置是否可用
   */
  public void setEnabledStyle(boolean enabled) {
    // Only stores the flag and restyles the views; an open FilterView stays open and the checked
    // state is kept.
    this.enabled = enabled;
    if (enabled) {
      arrowView.setVisibility(View.VISIBLE);
      titleView.setTextColor(
          context.getResources().getColor(R.color.common_title_text_color));
    } else {
      arrowView.setVisibility(View.GONE);
      titleView.setTextColor(context.getResources()
          .getColor(R.color.selector_common_header_txt_pressed));
    }
  }
}
