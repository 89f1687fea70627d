package com.zaltenex.newclass.ui.help;

import android.os.Bundle;

import com.zaltenex.newclass.ui.browse.BrowseActivity;

/** The help page, in the in-app browser under the title 使用帮助. */
public class UseHelpActivity extends BrowseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra(EXTRA_TITLE) == null) {
            getIntent().putExtra(EXTRA_TITLE, "使用帮助");
        }
        super.onCreate(savedInstanceState);
    }
}
