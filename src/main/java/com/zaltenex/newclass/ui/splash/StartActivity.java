/*
 * Runs the launch screen. On first launch it asks the user to accept the privacy policy and user
 * agreement, then requests the phone-state and storage permissions. Once those are granted it
 * prepares storage, seeds categories, starts auto-login and schedules navigation. A delayed
 * MSG_FLASH message, handled in handleActivityMessage, opens the next screen and finishes the
 * activity. A logged-in user with no saved exam intentions first waits for UserIntentionPresenter,
 * whose success or failure callback schedules navigation at once; tapping the optional splash
 * image skips the wait and opens the cached banner URL.
 */
package com.zaltenex.newclass.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.Banner;
import com.velrono.data.server.entity.Category;
import com.zaltenex.newclass.HqApp;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.service.MyIntentService;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.storage.StorageManager;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.ui.guide.IntroActivity;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.selectcategory.SelectIntentExamActivity;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.zaltenex.newclass.utils.ChannelNameUtil;
import com.zaltenex.newclass.utils.IntArrayUtils;
import com.zaltenex.newclass.utils.KFHelper;
import com.zaltenex.newclass.utils.NetworkUtils;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.SizeConverter;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartActivity extends AppBaseActivity implements StartContract.View {

    /** 启动图 */
    private static final String KEY_FLASH = "key_flash_banner";

    /**
     * Message code for the timed navigation; scheduleNavigation and onFlashClick remove it by this
     * code, so at most one navigation stays pending.
     */
    private static final int MSG_FLASH = 1;
    /**
     * Permissions checked at startup; getMissingPermissions filters this list, and request code 1
     * ties both request paths to onRequestPermissionsResult.
     */
    private static String[] permissions = new String[] {
            Manifest.permission.READ_PHONE_STATE, //所需的权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set by showFlashScreen during onCreate, before any navigation is scheduled; when true the
     * delay is 3000 ms instead of 1000 ms so the splash image stays visible.
     */
    private boolean hasFlashPics = false;
    /**
     * Created in onCreate but used only for a logged-in user with no stored exam intentions.
     */
    private UserIntentionPresenter presenter;

    /**
     * Holds the Banner under KEY_FLASH that is read when the splash image is tapped; closed in
     * onDestroy.
     */
    private SimpleDiskLruCache diskCache;
    private ActivityHandler handler;

    @Override
    public void setPresenter(StartContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected boolean isLoginStateRequired() {
        return false;
    }

    @Override
    protected void handleActivityMessage(Activity activity, Message msg) {
        super.handleActivityMessage(activity, msg);
        // Starts the next screen, then closes the splash so it is not left on the back stack.
        if (msg.what == MSG_FLASH) {
            navigateNext();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app already has a task, tapping the launcher icon can put a second splash on
        // top of it; finishing here returns the user to the running task instead of restarting the
        // flow.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        presenter = new UserIntentionPresenter(DataManager.getInstance().getServerApi(), this);
        setContentView(R.layout.act_splash);
        // From Lollipop the layout extends under a transparent status bar so the splash image
        // fills the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        handler = new ActivityHandler(this);
        // Also shows the splash image, so hasFlashPics is known before initData computes the
        // navigation delay.
        initDiskCache();

        // Permissions are requested only after the policy is accepted; agreeing in the dialog
        // stores the acceptance and then calls checkPermissions.
        if (!CommonPreferences.getInstance().isAcceptPolicy()) {
            showPolicyDialog();
        } else {
            checkPermissions();
        }
        KFHelper.init(this);
    }

    /**
     * Below Android M permissions are granted at install, so it continues at once; otherwise it
     * requests only the missing ones with code 1, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] missingPermissions = getMissingPermissions();
            // getMissingPermissions returns null, not an empty array, when nothing is missing, so
            // both cases are checked.
            if (missingPermissions == null || missingPermissions.length <= 0) {
                onPermissionsGranted();
                return;
            }
            ActivityCompat.requestPermissions(this,
                    missingPermissions, 1);
        } else {
            onPermissionsGranted();
        }
    }

    /**
     * Turns each 《隐私政策》 and 《用户服务协议》 in the policy text into a blue, non-underlined link to the
     * matching protocol page, and shows it in a dialog that only its two buttons can close.
     */
    private void showPolicyDialog() {
        View customView = LayoutInflater.from(this)
                .inflate(R.layout.layout_policy_dialog, null);
        TextView tvMessage = customView.findViewById(R.id.tv_message);

        String textString = getString(R.string.policy_message);
        SpannableStringBuilder builder = new SpannableStringBuilder(textString);
        Pattern pattern = Pattern.compile("《隐私政策》");
        Matcher matcher = pattern.matcher(textString);
        // Every match is linked, not just the first; the click span and the colour span cover the
        // same range.
        while (matcher.find()) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    BrowseActivity.startBrowse(tvMessage.getContext(), getString(R.string.private_protocol_url));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_blue)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Pattern pattern2 = Pattern.compile("《用户服务协议》");
        Matcher matcher2 = pattern2.matcher(textString);
        while (matcher2.find()) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    BrowseActivity.startBrowse(tvMessage.getContext(), getString(R.string.user_protocol_url));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, matcher2.start(), matcher2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_blue)), matcher2.start(), matcher2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setText(builder);

        new CommonDialog.Builder(this)
                .setTitle("用户服务协议及隐私政策")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCustomView(customView)
                .setLeftButton("不同意", this::onPolicyDisagree)
                .setRightButton("同意", this::onPolicyAgree)
                .show();
    }

    /**
     * Declining closes the splash without storing anything, so the dialog appears again on the
     * next launch.
     */
    private void onPolicyDisagree(CommonDialog dialog, int which) {
        finish();
    }

    private void onPolicyAgree(CommonDialog dialog, int which) {
        CommonPreferences.getInstance().setAcceptPolicy(true);
        checkPermissions();
    }

    /**
     * Shown when the system reports that a rationale is due; its only button re-requests the same
     * permissions with code 1, which leads back into onRequestPermissionsResult.
     */
    private void showPermissionRationale(final String[] permissions) {
        new CommonDialog.Builder(this)
                .setTitle(R.string.tips)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(getString(R.string.message_grant_permission))
                .setRightButton(getString(R.string.next), new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        ActivityCompat.requestPermissions(StartActivity.this, permissions,
                                1);
                    }
                })
                .show();
    }

    /**
     * Returns the entries of permissions whose check result is not 0 (PERMISSION_GRANTED), or null
     * when all are granted. For example, with phone state granted and storage denied it returns a
     * one-element array holding WRITE_EXTERNAL_STORAGE.
     */
    @CheckResult
    private String[] getMissingPermissions() {
        ArrayList missingPermissions = new ArrayList(4);
        String[] permissions;
        int permissionStatus = (permissions = this.permissions.clone()).length;

        for (int i = 0; i < permissionStatus; ++i) {
            String permission = permissions[i];
            if (ActivityCompat.checkSelfPermission(this.getApplicationContext(), permission) != 0) {
                missingPermissions.add(permission);
            }
        }

        if (missingPermissions.isEmpty()) {
            return null;
        } else {
            permissions = new String[missingPermissions.size()];
            permissions = (String[]) missingPermissions.toArray(permissions);
            return permissions;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Zero is PERMISSION_GRANTED, so this branch runs when every requested permission was
            // granted; services are reinitialised before setup continues.
            if (IntArrayUtils.isAllZero(grantResults)) {
                //重写初始化服务
                ((HqApp) getApplication()).reinitServices();
                onPermissionsGranted();
            } else {
                // If any requested permission may still show a rationale, the rationale dialog
                // asks again; otherwise, as after "don't ask again", the user is sent to the app
                // settings and the splash closes.
                boolean triggerRequest = false;
                String[] arr = permissions;
                int count = permissions.length;

                for (int i = 0; i < count; ++i) {
                    String str = arr[i];
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, str)) {
                        this.showPermissionRationale(permissions);
                        triggerRequest = true;
                        break;
                    }
                }

                if (!triggerRequest) {
                    new CommonDialog.Builder(this)
                            .setTitle(R.string.important_tips)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setMessage(this.getString(R.string.message_grant_permission_again))
                            .setRightButton(this.getString(R.string.ok), new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    openAppSettings();
                                    finish();
                                }
                            })
                            .show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens this app's details page in system settings; if no activity handles that action, it
     * falls back to the general application list.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
            startActivity(intent);
        }
    }

    private void initDiskCache() {
        diskCache = SimpleDiskLruCache.getInstance(getApplicationContext());
        showFlashScreen();
    }

    /**
     * Shows the stored splash image only when the preference allows it; the image is loaded from
     * the file path given by StoragePathUtils, and tapping it goes to onFlashClick.
     */
    private void showFlashScreen() {
        if (CommonPreferences.getInstance().isShowSplashBanner()) {
            hasFlashPics = true;
            ImageView flash = (ImageView) findViewById(R.id.iv_flash_pics);
            Uri uri = Uri.fromFile(new File(StoragePathUtils.getSplashImagePath(this)));
            flash.setImageURI(uri);
            flash.setOnClickListener(this::onFlashClick);
        } else {
            hasFlashPics = false;
        }
    }

    private void onFlashClick(View v) {
        // Only a cached Banner with a non-empty url reacts to taps; otherwise the tap is ignored
        // and the timed navigation goes on.
        Banner url = (Banner) diskCache.get(KEY_FLASH);
        if (url != null && !TextUtils.isEmpty(url.url)) {
            // Removing MSG_FLASH first stops the timer from opening the next screen a second time.
            handler.removeMessages(MSG_FLASH);
            navigateNext();
            // The next screen is started before the URL, so the URL's page sits on top of it.
            AppUrlRouter.openUrl(v.getContext(), url.url, "闪屏", null);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(null);
        }
        if (diskCache != null) {
            diskCache.close();
        }
        super.onDestroy();
    }

    /** 初始化文件夹 */
    private void initStoragePath() {
        // Replaces the saved download path when none is stored or the stored path no longer
        // exists, for example after the storage card is removed.
        final Context context = getApplicationContext();
        //获取SD卡路径
        String storagePath = CommonPreferences.getInstance().getSdCardPath();
        if (TextUtils.isEmpty(storagePath)) {
            //默认存在SD卡
            cacheStoragePath(context);
        } else {
            //判断SD卡中的设置的路径在物理存储中是否存在
            if (!SizeConverter.exists(storagePath)) {
                //物理存储设备不存在
                cacheStoragePath(context);
            }
        }
    }

    /**
     * Saves the download directory with a trailing separator; if StorageManager returns no
     * directory, the previous value is kept.
     */
    private void cacheStoragePath(Context context) {
        StorageManager storageManager = StorageManager.getInstance(context, getPackageName());
        File dir = storageManager.getDownloadDir(context);
        if (dir != null) {
            String storagePath = dir.getPath() + File.separator;
            CommonPreferences.getInstance().setSdCardPath(storagePath);
        }
    }

    /**
     * Runs after permissions are settled: records the install channel, prepares storage, then
     * starts initData.
     */
    private void onPermissionsGranted() {
        EventTracker.trackInstall(ChannelNameUtil.getChannelName(this));
        //获取默认存储路径
        initStoragePath();
        initData();
    }

    private void initData() {
        // Seeds the category table from the bundled JSON only when it is empty, so existing
        // entries are never replaced by the asset.
        if (com.zaltenex.newclass.storage.StorageManager.getInstance().getCategoryStorage().count() == 0) {
            Logger.info(this, "initDatas: get local category");
            List<Category> localCategories = loadLocalCategories();
            if (localCategories != null && localCategories.size() > 0) {
                com.zaltenex.newclass.storage.StorageManager.getInstance().getCategoryStorage().insert(localCategories);
            }
        }

        // Auto-login runs in a service and is not waited for; the navigation below does not depend
        // on its result.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Logger.info(this, "autoLogin");
            MyIntentService.startLogin(getApplicationContext());
        }

        // Logged-in users with saved intentions sync them in the background and navigate on the
        // timer; without saved intentions navigation waits for the presenter callback. Guests
        // always use the timer.
        if (UserUtils.isLogin()) {
            Set<String> intentionCategoryIds = CommonPreferences.getInstance().getIntentExamIds();
            if (intentionCategoryIds != null && intentionCategoryIds.size() > 0) {
                MyIntentService.startSyncIntentionCategory(getApplicationContext());
                scheduleNavigation(hasFlashPics ? 3000 : 1000);
            } else {
                presenter.getUserIntention();
            }
        } else {
            scheduleNavigation(hasFlashPics ? 3000 : 1000);
        }
    }

    /**
     * 定时导航
     */
    private void scheduleNavigation(long delay) {
        // Clearing any pending MSG_FLASH first means a later call replaces an earlier delay
        // instead of adding a second navigation.
        handler.removeMessages(MSG_FLASH);
        handler.sendEmptyMessageDelayed(MSG_FLASH, delay);
    }

    /**
     * 从资源文件中读取出分类
     */
    @Nullable
    private List<Category> loadLocalCategories() {
        // Stays null if the asset is missing or cannot be parsed; the error is logged and initData
        // skips the insert. The try-with-resources block closes both the reader and the stream.
        List<Category> result = null;
        try {
            AssetManager am = getAssets();
            try (InputStream is = am.open("category-json.json");
                 InputStreamReader isr = new InputStreamReader(is)) {
                Gson gson = new Gson();
                result = gson.fromJson(isr, new TypeToken<ArrayList<Category>>(){}.getType());
            }
        } catch (Exception e) {
            Logger.error(this, e);
        }
        return result;
    }

    /**
     * 导航到后续页面
     */
    private void navigateNext() {
        // When testAndSetFlag returns false the intro screen opens; otherwise the user goes home
        // if exam intentions are saved, or to exam selection with true passed.
        boolean isFirstOpen = CommonPreferences.getInstance()
                .testAndSetFlag("TAG_FIRST_OPEN");
        if (!isFirstOpen) {
            // 第一次打开App，展示引导页
            IntroActivity.start(this);
        } else {
            Set<String> intentions = CommonPreferences.getInstance().getIntentExamIds();
            if (intentions != null && intentions.size() > 0) {
                HomeActivity.start(this);
            } else {
                SelectIntentExamActivity.start(this, true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave the splash with the back key while setup runs.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isActive() {
        // Lets the presenter drop its callbacks once this activity is finishing.
        return !isFinishing();
    }

    public void bindPresenter(StartContract.Presenter presenter) {

    }

    @Override
    public void onGetUserIntentionSuccess(Set<String> intentionExamIds) {
        // A null or empty result leaves the saved intentions as they are, so navigateNext then
        // leads to exam selection unless the intro screen is due.
        if (intentionExamIds != null && intentionExamIds.size() > 0) {
            CommonPreferences.getInstance().setIntentExamIds(intentionExamIds);
        }
        // Delay 0 because the user has already waited for the request.
        scheduleNavigation(0);
    }

    @Override
    public void onGetUserIntentionFailure(Throwable throwable) {
        Logger.error(this, throwable);
        // A failure still navigates, so the splash never waits forever for the server.
        scheduleNavigation(0);
    }
}
