/*
 * Callback for a tap on a page, with that page's view and its adapter position.
 */
package com.zaltenex.newclass.widget.coverflow;

import android.view.View;

/**
 * 点击 PagerContainer 中某一页时回调（包括两侧露出的页）。
 */
public interface PageItemClickListener {
    void onItemClick(View v, int position);
}
