/*
 * Runs a four-page refund form in a ViewPager: basic info, then three images. A row of tag views
 * marks every page up to the current one as done. A CommonImgFilterView panel lets the user take a
 * photo or pick one from the gallery, and the chosen path goes to the fragment on the current
 * page. submitRefund checks all four fragments, uploads the three images through the panel's
 * uploadImage and zips the resulting URLs. It then sends them with the form data to the refund
 * API. On success it posts an EventBus event and closes. Both Back and the title bar's left button
 * go through a confirmation dialog.
 */
package com.zaltenex.newclass.studycenter.refund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.DataManager;
import com.velrono.data.server.refund.RefundFillInfoBean;
import com.velrono.data.server.refund.RefundRestudySubmitRes;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.AppBasePermissionivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.FilterView;
import com.zaltenex.newclass.widget.RefundTagView;
import com.zaltenex.newclass.widget.photopicker.PhotoPicker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class RefundRequestActivity extends AppBasePermissionivity {

    /**
     * The extra keys are written by start and read back in readIntentExtras. Both must use the
     * same constants.
     */
    private static final String EXTRA_STRING_GOODS_ID = "extra_goods_id";
    private static final String EXTRA_STRING_ORDER_ID = "extra_order_id";
    private static final String EXTRA_STRING_BUY_TYPE = "extra_buy_type";

    private TitleBar titleBar;
    private RefundTagView basicInfoTagView;
    private RefundTagView reportCardTagView;
    private RefundTagView admissionCardTagView;
    private RefundTagView identifyCardTagView;
    private ViewPager viewPager;
    private RefundPagerAdapter pagerAdapter;
    private RefundFillInfoFragment basicInfoFragment;
    private RefundReportCardFragment reportCardFragment;
    private RefundAssistCardFragment admissionCardFragment;
    private RefundIdentifyCardFragment identifyCardFragment;

    private FilterView reportPicView;

    private CommonImgFilterView imgFilterView;

    /**
     * Passed to PhotoPicker as the current selection and cleared before each pick. After a pick
     * that is not cancelled, it holds the single chosen path.
     */
    private List<String> selectedPics = new ArrayList<>();
    private int goodsId;
    private long orderId;
    private int buyType;
    private RefundFillInfoBean fillInfo;
    /**
     * Creates the camera intent and keeps the captured photo's path. Its state is saved and
     * restored with the activity so the path can still be read in onActivityResult.
     */
    private com.zaltenex.newclass.widget.photopicker.utils.ImageCaptureManager captureManager =
            new com.zaltenex.newclass.widget.photopicker.utils.ImageCaptureManager(this);

    /**
     * The activity reads these three values once in onCreate. submitMaterial later sends them
     * unchanged to the refund API.
     */
    public static void start(Activity activity, int goodsId, long orderId, int buyType) {
        Intent intent = new Intent(activity, RefundRequestActivity.class);
        intent.putExtra(EXTRA_STRING_GOODS_ID, goodsId);
        intent.putExtra(EXTRA_STRING_ORDER_ID, orderId);
        intent.putExtra(EXTRA_STRING_BUY_TYPE, buyType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_request);

        readIntentExtras();
        initViews();
    }

    /**
     * A missing extra becomes 0, which is then sent as is in submitMaterial.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        this.goodsId = intent.getIntExtra(EXTRA_STRING_GOODS_ID, 0);
        this.orderId = intent.getLongExtra(EXTRA_STRING_ORDER_ID, 0L);
        this.buyType = intent.getIntExtra(EXTRA_STRING_BUY_TYPE, 0);
    }

    /**
     * toggleFilterView flips the panel, so this hides it only while it is showing. If the panel is
     * GONE, the call shows it.
     */
    public void hideImgFilter() {
        if (imgFilterView != null) {
            imgFilterView.toggleFilterView();
        }
    }

    public void selectPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        basicInfoTagView = findViewById(R.id.refund_basic_info_tag_view);
        reportCardTagView = findViewById(R.id.refund_upload_report_card_tag_view);
        admissionCardTagView = findViewById(R.id.refund_upload_admission_card_tag_view);
        identifyCardTagView = findViewById(R.id.refund_upload_identify_card_tag_view);

        reportPicView = findViewById(R.id.refund_report_upload_pic);

        viewPager = findViewById(R.id.refund_step_view_pager);
        pagerAdapter = new RefundPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 with 4 pages keeps every fragment instantiated at once. That lets
        // findFragment resolve pages 1 to 3 in submitRefund and setFragmentValue even if the user
        // never scrolled to them.
        viewPager.setOffscreenPageLimit(4);   //viewPager预缓存下4个fragment

        initTagViews();
        bindListeners();
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tag styling follows only the selected page index, so swiping back also clears
                // the checked state of later steps.
                updateTagStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The title bar's back button gets the same confirmation as the system Back key.
        titleBar.setOnLeftClickListener((view, titleBar) -> confirmExit());
    }

    private void initTagViews() {
        // Only the basic-info tag starts in its checked image and colour, which matches
        // updateTagStyles for page 0.
        basicInfoTagView.setLinesVisible(false, true);
        reportCardTagView.setLinesVisible(true, true);
        admissionCardTagView.setLinesVisible(true, true);
        identifyCardTagView.setLinesVisible(true, false);
        basicInfoTagView.setTagText("填写基本信息");
        basicInfoTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
        reportCardTagView.setTagText("");
        admissionCardTagView.setTagText("");
        identifyCardTagView.setTagText("");
        basicInfoTagView.setImageSource(R.mipmap.refund_basic_info_checked);
        reportCardTagView.setImageSource(R.mipmap.refund_report_card_unchecked);
        admissionCardTagView.setImageSource(R.mipmap.refund_admission_ticket_unchecked);
        identifyCardTagView.setImageSource(R.mipmap.refund_identify_card_unchecked);

        // The panel is bound to reportPicView. That view's handler is also used to delay the
        // camera launch in openCamera(boolean).
        imgFilterView = new CommonImgFilterView(this, reportPicView);
        imgFilterView.setOnFilterViewClickListener(new CommonImgFilterView.OnFilterViewClickListener() {
            @Override
            public void onTakeCameraClick() {
                // The camera opens only after the permission is granted. Denial does nothing
                // beyond returning false to the permission helper.
                requestCameraPermission(new OnPermissonAndDeniedGrantListener() {
                    @Override
                    public void onGrant() {
                        openCamera(true);
                    }

                    @Override
                    public boolean onDenied() {
                        return false;
                    }
                });
            }

            @Override
            public void onChooseGalleryClick() {
                pickPhotos();
            }

            @Override
            public void onCancelClick() {

            }
        });

    }


    /**
     * Hides the panel on request, then starts the camera 300 ms later on the panel view's handler.
     * If the activity is finishing by then, the camera launch is dropped.
     */
    private void openCamera(boolean needDismiss) {
        if (needDismiss) {
            hideImgFilter();
        }
        reportPicView.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                openCamera();
            }
        }, 300);
    }

    /**
     * Limits the picker to one photo. That one path is routed to the fragment on the page that is
     * current when the picker returns.
     */
    private void pickPhotos() {
        if (selectedPics != null) {
            selectedPics.clear();
        }
        PhotoPicker.getInstance()
                .setMaxCount(1)
                .setMultiSelect(false)
                .setPhotos(selectedPics)
                .setCallback(new PhotoPicker.PhotoPickerCallback() {
                    @Override
                    public void onPhotoCapture(String path) {
                    }

                    @Override
                    public void onPhotoPick(boolean isCancel, List<String> selectPics) {
                        if (!isCancel) {
                            selectedPics.clear();
                            selectedPics.addAll(selectPics);
                            // Only the first path is used, and an empty result list leaves every
                            // fragment unchanged.
                            if (selectPics.size() > 0) {
                                int currentItem = viewPager.getCurrentItem();
                                setFragmentValue(currentItem, selectPics.get(0));
                            }
                        }
                    }
                }).start(this);
    }

    /**
     * Page n marks tags 0 through n as checked and the rest unchecked. For example, page 2 checks
     * basic info, report card and admission ticket but not the ID card. Any index outside 0 to 3
     * leaves the tags unchanged.
     */
    private void updateTagStyles(int page) {
        switch (page) {
            case 0:
                basicInfoTagView.setImageSource(R.mipmap.refund_basic_info_checked);
                basicInfoTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
                reportCardTagView.setImageSource(R.mipmap.refund_report_card_unchecked);
                reportCardTagView.setTagTextColor(R.color.refund_tag_text_unchecked_color);
                admissionCardTagView.setImageSource(R.mipmap.refund_admission_ticket_unchecked);
                admissionCardTagView.setTagTextColor(R.color.refund_tag_text_unchecked_color);
                identifyCardTagView.setImageSource(R.mipmap.refund_identify_card_unchecked);
                identifyCardTagView.setTagTextColor(R.color.refund_tag_text_unchecked_color);
                break;
            case 1:
                basicInfoTagView.setImageSource(R.mipmap.refund_basic_info_checked);
                basicInfoTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
                reportCardTagView.setImageSource(R.mipmap.refund_report_card_checked);
                reportCardTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
                admissionCardTagView.setImageSource(R.mipmap.refund_admission_ticket_unchecked);
                admissionCardTagView.setTagTextColor(R.color.refund_tag_text_unchecked_color);
                identifyCardTagView.setImageSource(R.mipmap.refund_identify_card_unchecked);
                identifyCardTagView.setTagTextColor(R.color.refund_tag_text_unchecked_color);
                break;
            case 2:
                basicInfoTagView.setImageSource(R.mipmap.refund_basic_info_checked);
                basicInfoTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
                reportCardTagView.setImageSource(R.mipmap.refund_report_card_checked);
                reportCardTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
                admissionCardTagView.setImageSource(R.mipmap.refund_admission_ticket_checked);
                admissionCardTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
                identifyCardTagView.setImageSource(R.mipmap.refund_identify_card_unchecked);
                identifyCardTagView.setTagTextColor(R.color.refund_tag_text_unchecked_color);
                break;
            case 3:
                basicInfoTagView.setImageSource(R.mipmap.refund_basic_info_checked);
                basicInfoTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
                reportCardTagView.setImageSource(R.mipmap.refund_report_card_checked);
                reportCardTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
                admissionCardTagView.setImageSource(R.mipmap.refund_admission_ticket_checked);
                admissionCardTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
                identifyCardTagView.setImageSource(R.mipmap.refund_identify_card_checked);
                identifyCardTagView.setTagTextColor(R.color.refund_tag_text_checked_color);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the pages in order: form info, then report card, admission card and ID card images.
     * The first missing one shows a toast and returns before any upload starts. The casts rely on
     * RefundPagerAdapter putting these fragment types at positions 0 to 3.
     */
    public void submitRefund() {
        RefundFillInfoFragment fragment =
                (RefundFillInfoFragment) pagerAdapter.findFragment(0);
        // Stored in a field because submitMaterial reads it later, after the uploads finish. Any
        // path that reaches submitMaterial must go through here first.
        fillInfo = fragment.getFillInfo();
        if (fillInfo == null) {
            ToastUtils.show(getApplicationContext(), "");
            return;
        }
        RefundReportCardFragment reportCardFragment =
                (RefundReportCardFragment) pagerAdapter.findFragment(1);
        // This value is used as a local file path by uploadImage, which uploads it and emits the
        // remote URL.
        String reportCardUrl = reportCardFragment.getImageUrl();
        if (TextUtils.isEmpty(reportCardUrl)) {
            ToastUtils.show(getApplicationContext(), "");
            return;
        }

        RefundAssistCardFragment admissionCardFragment =
                (RefundAssistCardFragment) pagerAdapter.findFragment(2);
        String admissionCardUrl = admissionCardFragment.getImageUrl();
        if (TextUtils.isEmpty(admissionCardUrl)) {
            ToastUtils.show(getApplicationContext(), "");
            return;
        }

        RefundIdentifyCardFragment identifyCardFragment =
                (RefundIdentifyCardFragment) pagerAdapter.findFragment(3);
        String identifyCardUrl = identifyCardFragment.getImageUrl();
        if (TextUtils.isEmpty(identifyCardUrl)) {
            ToastUtils.show(getApplicationContext(), "");
            return;
        }

        // zip emits one list once each of the three uploads has produced a URL. The first error
        // from any upload goes to onError. The outer subscribeOn(mainThread) makes doOnSubscribe
        // show the progress dialog on the UI thread. The inner subscribeOn(io) moves the uploads
        // onto an io thread. Each source blocks while uploading, so they run one after another on
        // that thread.
        Observable.zip(imgFilterView.uploadImage(reportCardUrl, getApplicationContext()),
                imgFilterView.uploadImage(admissionCardUrl, getApplicationContext()),
                imgFilterView.uploadImage(identifyCardUrl, getApplicationContext()),
                new Func3<String, String, String, List<String>>() {
            @Override
            public List<String> call(String reportCard, String admissionCard, String identifyCard) {
                List<String> urls = new ArrayList<>();
                urls.add(reportCard);
                urls.add(admissionCard);
                urls.add(identifyCard);
                return urls;
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(RefundRequestActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed here on failure. On success it stays open until
                        // submitMaterial's request ends.
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.show(getApplicationContext(), "图片上传失败");
                    }

                    @Override
                    public void onNext(List<String> urls) {
                        handleUrls(urls);
                    }

                    private void handleUrls(List<String> urls) {
                        // The list always has three entries in zip argument order: report card,
                        // admission card, ID card. submitMaterial reads them by those indexes.
                        if (urls != null && urls.size() == 3) {
                            //2. 提交退款申请
                            submitMaterial(urls);
                        }
                    }

                });
    }

    private void submitMaterial(List<String> urls) {
        // Depends on fillInfo set by submitRefund and on a URL list of size 3 in the order report
        // card, admission card, ID card.
        DataManager.getInstance().getRefundApi().submitRefundMaterial(
                goodsId,    // Product ID
                orderId,        // Order id
                buyType,         // 购买方式
                fillInfo.applyUserName,   // Apply name
                fillInfo.phone,          // Phone
                fillInfo.bankAccount,    // 收款账号
                fillInfo.bankAccountUser, // 账号姓名
                fillInfo.bankName,            // 银行名
                fillInfo.bankAreaProvince,         // 省份
                fillInfo.bankAreaCity,            // 市级
                fillInfo.refundRemark,     // 说明
                urls.get(0),  // 成绩单
                urls.get(1),  // 准考证
                urls.get(2),  // 身份证
                UserUtils.getToken()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefundRestudySubmitRes>() {
                    @Override
                    public void onCompleted() {
                        // This closes the progress dialog that submitRefund opened, once the
                        // request finishes without error.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.show(getApplicationContext(), "");
                    }

                    @Override
                    public void onNext(RefundRestudySubmitRes submitRes) {
                        handleResult(submitRes);
                    }

                    private void handleResult(RefundRestudySubmitRes submitRes) {
                        // On success the user sees a toast, listeners get the event and the
                        // activity closes. On failure the user only sees a toast and stays on the
                        // form so they can retry.
                        if (submitRes.isSuccessful()) {
                            ToastUtils.show(getApplicationContext(), "退费申请提交成功");
                            notifyRefundSuccess();
                            finish();
                        } else {
                            ToastUtils.show(getApplicationContext(), "退费申请提交失败");
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Camera capture leaves this activity, which may be recreated before the result arrives.
        // Saving and restoring captureManager keeps what it needs to report the photo path
        // afterwards.
        if (captureManager != null) {
            captureManager.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (captureManager != null) {
            captureManager.restoreState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used by openCamera(). The captured path goes to the
        // fragment on the current page, the same way a gallery pick does.
        if (requestCode == 1 && resultCode == RESULT_OK && captureManager != null) {
            captureManager.handleCaptureResult();
            String filePath = captureManager.getCapturedPhotoPath();
            if (!TextUtils.isEmpty(filePath)) {
                int currentItem = viewPager.getCurrentItem(); // 保存当前item
                setFragmentValue(currentItem, filePath);
            }
        }
    }

    private void setFragmentValue(int index, String pathString) {
        // Page 0 has no image, so paths picked while it is current are dropped. Page 1 takes the
        // path through setImageUrl, and pages 2 and 3 through showImage. The casts rely on the
        // adapter's position order.
        switch (index) {
            case 0:
                break;
            case 1:
                RefundReportCardFragment reportCardFragment =
                        (RefundReportCardFragment) pagerAdapter.findFragment(index);
                reportCardFragment.setImageUrl(pathString);
                break;
            case 2:
                RefundAssistCardFragment admissionCardFragment =
                        (RefundAssistCardFragment) pagerAdapter.findFragment(index);
                admissionCardFragment.showImage(pathString);
                break;
            case 3:
                RefundIdentifyCardFragment identifyCardFragment =
                        (RefundIdentifyCardFragment) pagerAdapter.findFragment(index);
                identifyCardFragment.showImage(pathString);
                break;
            default:
                break;
        }
    }

    private void confirmExit() {
        // The dialog cannot be dismissed by Back or an outside tap. Only the right button finishes
        // the activity, and the left button just closes the dialog.
        final CommonDialog dialog = new CommonDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(getString(R.string.refund_request_cancel_notice))
                .setLeftButton(R.string.cancel, null)
                .setRightButton("", new CommonDialog.OnButtonClickListener() {
                    public void onClick(CommonDialog dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves only through the dialog's confirm button.
        confirmExit();
    }

    /**
     * 退费申请成功后发送通知事件
     */
    public void notifyRefundSuccess() {
        // Subscribers registered on the default EventBus get this event with the isLogin extra set
        // to true.
        MessageEvent msgEvent = MessageEvent.obtain(MessageType.ON_REQUEST_REFUND_RESTUDY_SUCCESS);
        msgEvent.putExtra("isLogin", true);
        EventBus.getDefault().post(msgEvent);
    }

    /**
     * Hands out the activity's four fragment fields and records the tag each one gets. The
     * fragments can then be found again through the FragmentManager.
     */
    public class RefundPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps page position to the FragmentManager tag of its fragment. It is filled in
         * instantiateItem.
         */
        private SparseArray<String> fragmentTags;

        public RefundPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentTags = new SparseArray<>(4);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the page's tag exists
            // yet. Each field is created once and reused. Positions outside 0 to 3 return null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (basicInfoFragment == null) {
                        basicInfoFragment = new RefundFillInfoFragment();
                    }
                    fragment = basicInfoFragment;
                    break;
                case 1:
                    if (reportCardFragment == null) {
                        reportCardFragment = new RefundReportCardFragment();
                    }
                    fragment = reportCardFragment;
                    break;
                case 2:
                    if (admissionCardFragment == null) {
                        admissionCardFragment = new RefundAssistCardFragment();
                    }
                    fragment = admissionCardFragment;
                    break;
                case 3:
                    if (identifyCardFragment == null) {
                        identifyCardFragment = new RefundIdentifyCardFragment();
                    }
                    fragment = identifyCardFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The tag is read from what instantiateItem returns. That also covers fragments the
            // FragmentManager restored itself without calling getItem, whose activity fields stay
            // null.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) fragment).getTag());
            }
            return fragment;
        }

        /**
         * Returns null when the position has not been instantiated yet or its tag is empty.
         */
        public Fragment findFragment(int position) {
            Fragment fragment = null;
            String tag = fragmentTags.get(position);
            if (!TextUtils.isEmpty(tag)) {
                fragment = getSupportFragmentManager().findFragmentByTag(tag);
            }
            return fragment;
        }
    }

    /**
     * If building the capture intent throws an IOException, the error is logged, a toast is shown
     * and no camera activity is started.
     */
    private void openCamera() {
        try {
            startActivityForResult(captureManager.createCaptureIntent(), 1);
        } catch (java.io.IOException e) {
            com.yy.android.educommon.log.Logger.error(this, e);
            ToastUtils.show(getApplicationContext(), "无法打开相机");
        }
    }
}
