/*
 * After base setup, builds a LoginResultHandler for this screen with a false flag and at once
 * shows its message dialog.
 */
package com.lorlanex.android.account.ui.activity;

import android.os.Bundle;

public class OneKeyLoginActivity extends BaseLoginActivity {

    private LoginResultHandler authHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authHelper = LoginResultHandler.create(this, false);
        authHelper.showMessageDialog();
    }
}
