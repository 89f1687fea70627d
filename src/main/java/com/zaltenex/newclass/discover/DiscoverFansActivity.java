/*
 * Hosts the fans list for a user id. On first creation it puts a DiscoverFansFragment into
 * fl_container, passing the uid as a fragment argument. On re-creation it relies on the restored
 * fragment instead.
 */
package com.zaltenex.newclass.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.discover.author.DiscoverFansFragment;

public class DiscoverFansActivity extends AppBaseActivity {
    public static void start(Context context, long uid) {
        Intent intent = new Intent(context, DiscoverFansActivity.class);
        intent.putExtra("intent_uid", uid);
        // NEW_TASK lets a non-Activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives uid 0, which is passed to the fragment unchanged.
        long uid = getIntent().getLongExtra("intent_uid", 0);
        setContentView(R.layout.activity_following);

        if (savedInstanceState != null) {
            // The system restores the fans fragment in fl_container itself.
            return;
        }
        // Reached only on first creation, so the fragment is added exactly once. Adding again
        // after a restore would stack a second copy in the container.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        DiscoverFansFragment fragment = DiscoverFansFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putLong("intent_uid", uid);
        fragment.setArguments(bundle);
        transaction.add(R.id.fl_container, fragment);
        transaction.commit();
    }
}
