package com.zaltenex.ghost.widget.base;

import android.app.Activity;

/**
 * 课堂页面的 Activity 基类（框架 Activity，使用 android.app.Fragment）。
 */
public class BaseActivity extends Activity {
}
