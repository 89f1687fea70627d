/*
 * Shows a purchased course's name, end date and remaining days, and hosts a report fragment chosen
 * by CommonPreferences.hasGoodsPrivateSchool for that goods id. The course comes from the launch
 * intent or, after a restore, from the saved goods id looked up in the local database. The title
 * bar's right button opens a share popup whose content is built from the StudyReportBean given to
 * setStudyReport. Sharing renders that content view to a bitmap, adds a bottom background when
 * there are more than two items, and passes the image to the popup for WeChat friends or moments.
 */
package com.zaltenex.newclass.studycenter.studyreport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.StudyReportBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.studyreport.widget.ShareReportContentView;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.BitmapUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.SharePopWindow;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudyReportActivity extends AppBaseActivity {
    /**
     * Intent extra keys used by start and read in onCreate.
     */
    private final static String EXTRA_USERGOODS = "extra_user_goods";
    private static final String EXTRA_GOODS_TYPE = "extra_goods_type";

    /**
     * Bundle keys used only to restore the course after the activity is recreated.
     */
    private final static String SAVE_USER_GOODS_ID   = "save_user_goods_id";
    private final static String SAVE_GOODS_TYPE      = "save_goods_type";

    private StudyReportBean studyReport;

    // 标题栏
    private TitleBar titleBar;
    // 课程名称
    private TextView goodsNameView;
    // 课程结束日期
    private TextView effectDateView;
    //距离课程结束天数
    private TextView distanceDateView;

    // 课程信息
    private DBUserGoods userGoods;
    private int userGoodsId;
    private int goodsType;
    /**
     * Formats the end date as year, month and day with Chinese unit characters, for the
     * effective-date text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    private SharePopWindow sharePopWindow;
    private ShareReportContentView shareContentView;
    private List<ReportItem> shareItems = new ArrayList();
    String goodsName = null;

    /**
     * The course object travels as a Serializable extra and is read back with getSerializableExtra
     * in onCreate.
     */
    public static void start(Context ctx, DBUserGoods userGoods, int type) {
        Intent intent = new Intent(ctx, StudyReportActivity.class);
        intent.putExtra(EXTRA_USERGOODS, userGoods);
        intent.putExtra(EXTRA_GOODS_TYPE, type);
        ctx.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The int goods id is stored boxed and read back with getInt, which works because Bundle
        // keeps it as an Integer; this line reads userGoods, so userGoods must have been resolved
        // in onCreate.
        outState.putSerializable(SAVE_USER_GOODS_ID, this.userGoods.getGoodsId());
        outState.putInt(SAVE_GOODS_TYPE, this.goodsType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_study_report);
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(android.view.View v, TitleBar titleBar) {
                showShareWindow();
            }
        });
        this.goodsNameView = (TextView) findViewById(R.id.study_report_goods_detail_name);
        this.effectDateView = (TextView) findViewById(R.id.study_report_goods_detail_effective_date);
        this.distanceDateView = (TextView) findViewById(R.id.study_report_goods_detail_effective_distance_date);

        // 获取课程信息
        goodsType = getIntent().getIntExtra(EXTRA_GOODS_TYPE, 0);
        // The intent extra takes priority; saved state, and the database lookup, are used only
        // when the extra is absent.
        userGoods = (DBUserGoods) getIntent().getSerializableExtra(EXTRA_USERGOODS);
        if (userGoods != null) {
            this.userGoodsId = userGoods.getGoodsId();
        } else if (savedInstanceState != null) {
            goodsType = savedInstanceState.getInt(SAVE_GOODS_TYPE);
            userGoodsId = savedInstanceState.getInt(SAVE_USER_GOODS_ID);

            // 从数据库中查询课程信息
            List<DBUserGoods> list = DatabaseManager.getInstance().getUserGoodsDao().queryBuilder()
                    .where(DBUserGoodsDao.Properties.GoodsId.eq(userGoodsId)).list();
            // If several rows share the goods id, the first one is used.
            if (list != null && list.size() > 0) {
                userGoods = list.get(0);
            }
        }
        if (userGoods != null) {
            goodsNameView.setText(userGoods.getGoodsName());
            // The end time is treated as milliseconds since the epoch, as the Date constructor
            // expects.
            Date date = new Date(userGoods.getEndTime());
            effectDateView.setText(getString(R.string.user_goods_detail_act_effect_end_string_notice, dateFormat.format(date)));
        }
        // Type 4 shows a fixed out-of-date text in place of the day count.
        if (goodsType == 4) {
            distanceDateView.setText(getString(R.string.out_of_date_notice_string));
        } else if (userGoods != null) {
            long endTime = userGoods.getSafeEndTime();
            long curTime = System.currentTimeMillis();
            long dayTime = 86400000;
            // Integer division truncates toward zero: 216000000 ms left (2.5 days) gives 2, and
            // half a day past the end gives 0.
            long day = (endTime - curTime) / dayTime;
            setEndDistanceText(distanceDateView, day);
        }
        showReportFragment();
    }


    private void showReportFragment() {
        // The preference decides which fragment is shown: the tabbed cloud report group, or the
        // simple report.
        boolean hasChildClass = CommonPreferences.getInstance().hasGoodsPrivateSchool(userGoodsId);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (hasChildClass) {
            CloudReportGroupFragment fragment = new CloudReportGroupFragment();
            fragment.setSubscriptions(compositeSubscription);
            fragment.setGoodsId(userGoodsId);
            // Reads userGoods, so this branch needs the course to have been found in onCreate.
            fragment.setSecondCategoryId(userGoods.getSecondCategory());
            fragmentTransaction.add(R.id.study_frg_layout, fragment);
        } else {
            SimpleStudyReportFragment fragment = new SimpleStudyReportFragment();
            fragment.setGoodsId(userGoodsId);
            fragmentTransaction.add(R.id.study_frg_layout, fragment);
        }
        fragmentTransaction.commit();
    }

    private void setEndDistanceText(TextView tv, long day) {
        // The day count fills the string resource's placeholder before part of it is recoloured.
        String text = getResources().getString(R.string.user_goods_detail_distance_end_days, day);
        tv.setText(text);
        int offset = countDigits(day);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(tv.getText().toString());
        // Colours the number, which is taken to start at character 8 of the formatted text; for 15
        // days the offset is 2, so characters 8 to 10 are coloured, and 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        spannableString.setSpan(new ForegroundColorSpan(tv.getContext().getResources().getColor(R.color.new_course_frg_last_exam_day_text_color)), 8, 8 + offset, 33);
        tv.setText(spannableString);
    }

    /**
     * Counts the decimal digits by repeated division: 345 becomes 34, 3, then 0 and returns 3;
     * zero and any negative number return 1.
     */
    private int countDigits(long num) {
        int digits = 1;
        while (true) {
            long j = num / 10;
            num = j;
            if (j <= 0) {
                return digits;
            }
            digits++;
        }
    }

    public void setStudyReport(StudyReportBean reportBean) {
        // Must be called before the share window is first opened, because the share items are
        // built only once.
        this.studyReport = reportBean;
    }

    public void showShareWindow() {
        EventTracker.trackEvent(getApplicationContext(), "CourseList_StudentReport_clickShare");
        // The popup and its content are built on first use only, so later changes to studyReport
        // do not reach the share image.
        if (this.sharePopWindow == null) {
            buildShareItems();
            this.sharePopWindow = new SharePopWindow(this);
            this.sharePopWindow.setContentTopMargin(0);
            this.shareContentView = new ShareReportContentView(this);
            this.shareContentView.setReportContent(this.shareItems);
            if (this.userGoods != null) {
                Category category = StorageManager.getInstance().getCategoryStorage().getCategoryById(this.userGoods.getSecondCategory());
                if (category != null) {
                    this.shareContentView.setSecondCategoryViewText(category.name);
                }
                goodsName = this.userGoods.getGoodsName();

            }
            this.sharePopWindow.addContentView(this.shareContentView);
            this.sharePopWindow.setShareListener(new SharePopWindow.CommonSharePopListener() {
                @Override
                public void onFriendShareClick() {
                    StudyReportActivity.this.shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    // The share is tracked with the page label, the target label, the goods id and
                    // the course name taken when the popup was built.
                    EventTracker.trackAppShare(StudyReportActivity.this.getApplicationContext(), "学习报告页", "朋友圈", userGoodsId, goodsName);
                }

                @Override
                public void onWechatShareClick() {
                    StudyReportActivity.this.shareToPlatform(SHARE_MEDIA.WEIXIN);
                    EventTracker.trackAppShare(StudyReportActivity.this.getApplicationContext(), "学习报告页", "微信好友", userGoodsId, goodsName);

                }

                @Override
                public void onCancelClick() {
                }

                @Override
                public void onContentHeaderViewClick() {
                }
            });
        }
        // Gravity value 80 is Gravity.BOTTOM, so the popup rises from the bottom of the window
        // holding the title bar.
        this.sharePopWindow.showAtLocation(this.titleBar, 80, 0, 0);
    }

    private void shareToPlatform(SHARE_MEDIA media) {
        // The drawing-cache bitmap is copied before the cache is turned off, since turning it off
        // releases the cached bitmap.
        this.shareContentView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(this.shareContentView.getDrawingCache());
        this.shareContentView.setDrawingCacheEnabled(false);
        // More than two items add a bottom background under the rendered content.
        if (this.shareItems != null && this.shareItems.size() > 2) {
            Bitmap bottomBgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_study_report_bottom_bg);
            int width = DensityUtils.getScreenWidth(this);
            int height = bottomBgBitmap.getHeight();
            if (width > bottomBgBitmap.getWidth()) {
                // The background is scaled up to screen width keeping its aspect ratio: 720x200 on
                // a 1080-wide screen becomes 1080x300; it is never scaled down.
                bottomBgBitmap = BitmapUtils.scaleBitmap(bottomBgBitmap, width, (width * height) / bottomBgBitmap.getWidth(), true);
            }
            // The merged image is screen-wide and as tall as both parts together; RGB_565 has no
            // alpha, so any transparent area turns opaque.
            Bitmap mergeBitmap = Bitmap.createBitmap(DensityUtils.getScreenWidth(getApplicationContext()), bitmap.getHeight() + bottomBgBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(mergeBitmap);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            canvas.drawBitmap(bottomBgBitmap, 0.0f, (float) bitmap.getHeight(), null);
            bitmap = mergeBitmap;
        }
        this.sharePopWindow.shareImageToMedia(this, bitmap, media);
    }

    /**
     * Adds one item per non-null report section in the fixed order video, live, homework, paper,
     * with types 1 to 4 and their value as text.
     */
    private void buildShareItems() {
        this.shareItems.clear();
        if (this.studyReport != null) {
            if (this.studyReport.videoStudyReportBean != null) {
                ReportItem videoItem = new ReportItem();
                videoItem.type = 1;
                videoItem.value = this.studyReport.videoStudyReportBean.totalStudyLength;
                this.shareItems.add(videoItem);
            }
            if (this.studyReport.liveStudyReportBean != null) {
                ReportItem liveItem = new ReportItem();
                liveItem.type = 2;
                liveItem.value = String.valueOf(this.studyReport.liveStudyReportBean.finishLessonCount);
                this.shareItems.add(liveItem);
            }
            if (this.studyReport.homeworkStudyReportBean != null) {
                ReportItem homeworkItem = new ReportItem();
                homeworkItem.type = 3;
                homeworkItem.value = String.valueOf(this.studyReport.homeworkStudyReportBean.finishQuestionCount);
                this.shareItems.add(homeworkItem);
            }
            if (this.studyReport.paperStudyReportBean != null) {
                ReportItem paperItem = new ReportItem();
                paperItem.type = 4;
                paperItem.value = String.valueOf(this.studyReport.paperStudyReportBean.finishPercentCount);
                this.shareItems.add(paperItem);
            }
        }
    }
}
