/*
 * Drives StartActivity from a launcher intent under Robolectric, with a LocalServer session rule
 * around each test, and follows where it goes: the policy dialog, the runtime permission request,
 * and the timed jump to the intro or home screen. The state a test sets beforehand decides which
 * branch runs: CommonPreferences, granted permissions and the disk cache. Dialogs are taken as
 * ShadowDialog's latest one, and their buttons are found by text with findText. Started activities
 * are read as the shadow's next started intent, so each check uses up one intent.
 */
package com.zaltenex.newclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.ui.guide.IntroActivity;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.selectcategory.SelectIntentExamActivity;
import com.zaltenex.newclass.ui.splash.StartActivity;

import com.yy.android.educommon.cache.SimpleDiskLruCache;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** The start path: policy, permissions, the timed jump from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
// Instrumented by Robolectric: HqApp, whose System.loadLibrary of the native log libraries then does
// nothing, so logging goes through the xlog stand-in; com.umeng, whose classes lack the stack-map
// frames that the JVM verifier asks for.
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class StartActivityTest {

    // Builds the intent the launcher sends, aimed by explicit class name at StartActivity in the
    // app's package.
    private static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.zaltenex.newclass", StartActivity.class.getName());
        return intent;
    }

    // A public field annotated @Rule, so JUnit runs the local server's set-up before each test and
    // its tear-down after.
    @Rule
    public final TestRule server = LocalServer.session(0, null);

    @Test
    public void firstStartAsksPolicyAndPermissionsThenOpensIntro() {
        Application app = RuntimeEnvironment.getApplication();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup().get();

        // In this test nothing is stored before setup, and the policy dialog is already the latest
        // dialog once setup returns.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertNotNull(policy);
        // The message links both agreements; a link opens its page.
        TextView message = policy.findViewById(R.id.tv_message);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) message.getText())
                .getSpans(0, message.length(), android.text.style.ClickableSpan.class);
        assertEquals(2, links.length);
        // Clicking the first link starts BrowseActivity, which is read back as the activity's next
        // started intent.
        links[0].onClick(message);
        assertEquals(BrowseActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        findText(policy.getWindow().getDecorView(), "同意").performClick();
        assertTrue(CommonPreferences.getInstance().isAcceptPolicy());

        // After agreeing, the test reads which permissions the activity asked for and grants
        // exactly those.
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so this reports every
        // permission as granted for request code 1.
        start.onRequestPermissionsResult(1, asked, new int[asked.length]);

        // The jump to the next screen is timed, so one second of looper time lets it fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void disagreeingWithThePolicyClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup().get();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意").performClick();
        assertTrue(start.isFinishing());
        // getNextStartedActivity returns null when nothing was started, which shows that no screen
        // followed the refusal.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void permissionsDeniedForGoodSendTheUserToTheAppSettings() {
        // With the policy accepted beforehand, the test goes straight to reading the permission
        // request after setup.
        CommonPreferences.getInstance().setAcceptPolicy(true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup().get();

        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // Every permission is denied; the latest dialog is then the one whose OK button leads to
        // the settings.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        start.onRequestPermissionsResult(1, asked, denied);

        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), start.getString(R.string.ok)).performClick();
        Intent settings = shadowOf(start).getNextStartedActivity();
        // The settings intent targets this package's details page through a package: URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.zaltenex.newclass", settings.getDataString());
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterStartWithAnIntendedExamOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // A phone has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0d9e41a7b863");
        CommonPreferences.getInstance().setAcceptPolicy(true);
        // Sets the TAG_FIRST_OPEN flag before the start; the test expects HomeActivity rather than
        // the intro as the next screen.
        CommonPreferences.getInstance().testAndSetFlag("TAG_FIRST_OPEN");
        CommonPreferences.getInstance().setIntentExamIds(new HashSet<>(Collections.singleton("1")));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Building HomeActivity from that intent checks that the screen sets itself up without
        // finishing.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(!home.isFinishing());
    }

    @Test
    public void aFirstStartWhoseExamsFailToLoadCanStillBeLeft() {
        Application app = RuntimeEnvironment.getApplication();
        // Drops the cached entry under this key, so the screen starts with no stored copy of it.
        SimpleDiskLruCache.getInstance(app).remove("key_category_group_res");
        // The server answers the category request with status code 1 and the message busy, which
        // is the failed load this test is about.
        LocalServer.answer("/get_group_category", "{\"status\":{\"code\":1,\"msg\":\"busy\"}}");
        SelectIntentExamActivity select = Robolectric.buildActivity(SelectIntentExamActivity.class,
                SelectIntentExamActivity.createIntent(app, true)).setup().get();
        // Runs every task already queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();

        View back = select.findViewById(com.lorlanex.android.class99.R.id.iv_back);
        // Even after the failed load, the back button must be visible, and clicking it must finish
        // the screen.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(select.isFinishing());
    }

    // Searches depth-first in child order and returns the first TextView whose text equals wanted,
    // or null if none does. contentEquals compares characters, so styled or spanned text still
    // matches.
    private static View findText(View view, String wanted) {
        if (view instanceof TextView && wanted.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
