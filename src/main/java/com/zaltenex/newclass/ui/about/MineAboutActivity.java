/*
 * Shows one centred text view, built in code, with the app name from resources on the first line
 * and the version string from UriParamReader on the second.
 */
package com.zaltenex.newclass.ui.about;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.UriParamReader;

/** About: the app's name and version. */
public class MineAboutActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\n" + UriParamReader.getAppVersion());
        setContentView(text);
    }
}
