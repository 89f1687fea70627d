/*
 * Invite page that shows the coupon value and credit passed to start(), the user's name and
 * avatar, and a mini-program code, then shares a picture of the page to WeChat. onCreate fills the
 * text and images. onViewClicked, wired by the view binding class, either shows the invite guide
 * dialog or opens a share popup. Picking a channel calls shareInvite. It fetches a share key,
 * loads a code image carrying that key off the main thread, places it in the page, captures the
 * share_content view as a bitmap and hands it to ShareUtils. The request is held in the inherited
 * compositeSubscription.
 */
package com.zaltenex.newclass.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.ShareKeyRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.lorlanex.android.account.entity.ThirdAddInfoBean;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.BitmapUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ShareUtils;
import com.lorlanex.android.platform.widgets.HqDialog;
import com.lorlanex.android.platform.widgets.RoundedCornersTransformation;
import com.lorlanex.android.platform.widgets.SharePopWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yy.android.educommon.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InviteActivity extends AppBaseActivity {

    @BindView(R.id.tv_coupon)
    TextView mCoupon;
    @BindView(R.id.tv_invite_points)
    TextView mInvitePoints;
    @BindView(R.id.tv_invite_coupon)
    TextView mInviteCoupon;
    @BindView(R.id.tv_mini_program_tips)
    TextView mMiniProgramTips;
    @BindView(R.id.iv_avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_username)
    TextView mName;
    @BindView(R.id.iv_mini_program_code)
    ImageView mMiniProgramCode;

    /**
     * Kept as a field because the guide dialog in onViewClicked formats it again after onCreate.
     */
    private int credit;

    /**
     * Both values fall back to 0 in onCreate when an intent lacks these extras.
     */
    public static void start(Context context, int couponMoney, int credit) {
        Intent starter = new Intent(context, InviteActivity.class);
        starter.putExtra("extra_coupon_value", couponMoney);
        starter.putExtra("extra_credit", credit);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ButterKnife.bind(this);

        int couponMoney = getIntent().getIntExtra("extra_coupon_value", 0);
        credit = getIntent().getIntExtra("extra_credit", 0);

        mInvitePoints.setText(getString(R.string.invite_points_message, credit));
        mInviteCoupon.setText(getString(R.string.invite_coupon_message, couponMoney));
        mMiniProgramTips.setText(getString(R.string.invite_mini_program_tips, couponMoney));
        // Hidden at first; shareInvite shows it only while the page is captured for sharing.
        mMiniProgramTips.setVisibility(View.INVISIBLE);

        // The size span covers only the amount between the currency sign and the two trailing
        // characters. Example: couponMoney 50 gives "￥50礼券" of length 5, so the span runs from
        // index 1 to 3 and draws "50" at 47 dp.
        String couponString = "￥" + couponMoney + "礼券";
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(couponString);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(47,true);
        spannableBuilder.setSpan(sizeSpan2, 1, (couponString.length()-2), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mCoupon.setText(spannableBuilder);

        // The stored WeChat profile is JSON and is parsed only when present. A null bean makes
        // both resolvers fall back to UserUtils.
        String userDetailInfo = CommonPreferences.getInstance().getUserWeChatDetailInfo();
        ThirdAddInfoBean thirdAddInfoBean = null;
        if (!TextUtils.isEmpty(userDetailInfo)) {
            thirdAddInfoBean = new Gson().fromJson(userDetailInfo, ThirdAddInfoBean.class);
        }
        mName.setText(resolveNickname(thirdAddInfoBean));

        String avatarUrl = resolveAvatarUrl(thirdAddInfoBean);
        Glide.with(this)
                .load(avatarUrl)
                .error(R.mipmap.ic_avatar)
                .transform(new CenterCrop(this))
                .into(mAvatar);

        // The requested code width and the corner radius both come from this one dimension.
        int miniproSize = getResources().getDimensionPixelSize(R.dimen.invite_minipro_code_size);
        int corner = miniproSize;
        // Code image shown until a share happens; shareInvite replaces it with one that carries
        // the fetched share key.
        String placeholderCodeUrl = ApiConfig.baseUrl + "/weixin/v1/interface/getwxacodeunlimit?mp=hqwxmall_wxapp&pages=pages/index/index&width=" + miniproSize +
                "&scene=vfr,s=xxx,u=xxx,c=xxx";
        Glide.with(this)
                .load(placeholderCodeUrl)
                .transform(new RoundedCornersTransformation(getApplicationContext(), corner, 0))
                .into(mMiniProgramCode);
    }

    /**
     * Prefers a non-empty WeChat nickname over the account nickname from UserUtils;
     * resolveAvatarUrl follows the same rule for the avatar.
     */
    private String resolveNickname(ThirdAddInfoBean weChatDetailInfo) {
        if (weChatDetailInfo != null && !TextUtils.isEmpty(weChatDetailInfo.nickName)) {
            return weChatDetailInfo.nickName;
        }
        return UserUtils.getNickname();
    }

    private String resolveAvatarUrl(ThirdAddInfoBean weChatDetailInfo) {
        if (weChatDetailInfo != null && !TextUtils.isEmpty(weChatDetailInfo.avatarUrl)) {
            return weChatDetailInfo.avatarUrl;
        }
        return UserUtils.getAvatarUrl();
    }

    /**
     * Reached through the listeners that InviteActivity_ViewBinding installs, and branches on the
     * clicked view's id.
     */
    @OnClick({R.id.tv_invite_guide, R.id.btn_invite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_invite_guide:
                EventTracker.trackEvent(InviteActivity.this, "My_Invitation_clickInvitationGuide");

                new HqDialog.Builder(this)
                        .setTitle(R.string.invite_guide_title)
                        .setTitleImage(R.mipmap.bg_invite_dialog_title)
                        .setCancelable(true)
                        .setMessage(getString(R.string.invite_guide, credit)).show();
                break;
            case R.id.btn_invite:
                EventTracker.trackEvent(InviteActivity.this, "My_Invitation_clickInvite");

                SharePopWindow sharePopWindow = new SharePopWindow(InviteActivity.this);
                // Only the two WeChat choices start a share. Each passes a channel string that
                // shareInvite sends to the server and also compares in onNext to choose the share
                // platform.
                sharePopWindow.setShareListener(new SharePopWindow.CommonSharePopListener() {

                    @Override
                    public void onWechatShareClick() {
                        shareInvite("weixin_friend");
                        EventTracker.trackAppShare(getApplicationContext(),"邀请好友页","微信好友",0L,null);
                    }

                    @Override
                    public void onFriendShareClick() {
                        shareInvite("wenxin_moments");
                        EventTracker.trackAppShare(getApplicationContext(),"邀请好友页","朋友圈",0L,null);
                    }

                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onContentHeaderViewClick() {

                    }
                });
                // Anchored to the decor view, so the popup shows at the bottom of the whole
                // window.
                sharePopWindow.showAtLocation(InviteActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * Steps: request a share key for the channel, build the mini-program code URL from it, load
     * that image synchronously, then on the main thread place it in the page, capture the page and
     * share it. Any failure, including an unsuccessful response, ends in onError, which only
     * dismisses the dialog and logs.
     */
    private void shareInvite(final String shareChannel) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();

        compositeSubscription.add(serverApi.getShareKey(UserUtils.getPassport(), "invite_coupon", shareChannel, "99classapp", "and", 1)
                .flatMap(new Func1<ShareKeyRes, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(ShareKeyRes shareKeyRes) {
                        if (shareKeyRes.isSuccessful()) {
                            String shareKey = shareKeyRes.data.shareKey;
                            int miniproSize = getResources().getDimensionPixelSize(R.dimen.invite_minipro_code_size);
                            int corner = miniproSize;
                            // The scene value joins a fixed prefix, the fetched share key, the
                            // user id and a fixed suffix with commas.
                            String codeFullUrl = ShareUtils.buildMiniProgramQrUrl("hqwxmall_wxapp", "pages/index/index", miniproSize,
                                    "vfr," + shareKey + "," + UserUtils.getUid() +",7825");
                            try {
                                // get() blocks until the bitmap is ready, so it must not run on
                                // the main thread; subscribeOn(Schedulers.io()) below moves the
                                // subscription to an io thread. Integer.MIN_VALUE for both sides
                                // asks Glide for the original size, and a load failure is turned
                                // into an error signal.
                                Bitmap bitmap = Glide.with(InviteActivity.this)
                                        .load(codeFullUrl)
                                        .asBitmap()
                                        .transform(new RoundedCornersTransformation(getApplicationContext(), corner, 0))
                                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                        .get();
                                return Observable.just(bitmap);
                            } catch (Exception e) {
                                return Observable.error(e);
                            }
                        }
                        // An unsuccessful key response becomes an error carrying the server's
                        // message, so no image is loaded.
                        return Observable.error(new Exception(shareKeyRes.getMessage()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(InviteActivity.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both onError and onNext dismiss the progress dialog; on error nothing is
                        // shared.
                        ProgressDialogUtils.dismissProgressDialog();
                        Logger.error(this, "get sharkey error: ", e);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        ProgressDialogUtils.dismissProgressDialog();
                        // The new code and the tips must be visible before the capture so both
                        // appear in the shared picture. The tips are hidden again once the share
                        // call returns.
                        mMiniProgramCode.setImageBitmap(bitmap);
                        mMiniProgramTips.setVisibility(View.VISIBLE);
                        Bitmap shareInviteBitmap = BitmapUtils.captureView(findViewById(R.id.share_content));
                        if ("weixin_friend".equals(shareChannel)) {
                            ShareUtils.shareImage(InviteActivity.this, shareInviteBitmap, SHARE_MEDIA.WEIXIN);
                        } else if ("wenxin_moments".equals(shareChannel)) {
                            ShareUtils.shareImage(InviteActivity.this, shareInviteBitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
                        }
                        mMiniProgramTips.setVisibility(View.INVISIBLE);
                    }
                }));
    }
}
