/*
 * Builds a share poster in one of two layouts, chosen by whether the GiftPosterInfo carries a url.
 * The custom layout shows the image at that url as a full-screen background. The standard layout
 * fills in the course name, summary, bright-spot rows and price from the info. Both layouts load
 * the user's avatar and a QR-code image from a request url built by buildQrcodeUrl, and report the
 * outcome through OnLoadImageLisetener. In the custom path, loadFailed and pendingLoads are shared
 * by two asynchronous loads: the QR code through Glide and the background through an RxJava fetch
 * on an io thread. Success is reported only after both finish, and notifyLoadFailed reports
 * failure at most once.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.velrono.data.ApiConfig;
import com.velrono.data.server.xinrenlibao.entity.GiftPosterInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.UriParamReader;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.BitmapUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.lorlanex.android.platform.widgets.PriceView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新人课程推广图内容，分为「标准」和「自定义」两种类型。
 * 「自定义」类型的课程信息通过返回的url来展示
 */
public class XinrengiftShareConentView extends ShareImageConentView {

  @BindView(R.id.iv_avatar)
  CircleImageView mIvAvatar;
  @BindView(R.id.tv_username)
  TextView mTvUsername;
  @BindView(R.id.constraint_layout_examid)
  ConstraintLayout mConstraintLayoutExamid;
  @BindView(R.id.tv_course_name)
  TextView mTvCourseName;
  @BindView(R.id.iv_icon1)
  ImageView mIvIcon1;
  @BindView(R.id.iv_icon2)
  ImageView mIvIcon2;
  @BindView(R.id.tv_instro)
  TextView mTvInstro;
  @BindView(R.id.ll_advantage)
  LinearLayout mLlAdvantage;
  @BindView(R.id.constraint_layout_top)
  ConstraintLayout mConstraintLayoutTop;
  @BindView(R.id.tv_orginal_price_label)
  TextView mTvOrginalPriceLabel;
  @BindView(R.id.price_view_top_delete)
  PriceView mPriceViewTopDelete;
  @BindView(R.id.tv_bottom_text)
  TextView mTvBottomText;
  @BindView(R.id.iv_code)
  CircleImageView mIvCode;
  @BindView(R.id.constraint_layout_bottom)
  ConstraintLayout mConstraintLayoutBottom;

  @BindView(R.id.iv_avatar_custom)
  CircleImageView mIvAvatarCustom;
  @BindView(R.id.tv_username_custom)
  TextView mTvUsernameCustom;
  @BindView(R.id.tv_orginal_price_label_custom)
  TextView mTvOrginalPriceLabelCustom;
  @BindView(R.id.price_view_top_delete_custom)
  PriceView mPriceViewTopDeleteCustom;
  @BindView(R.id.tv_bottom_text_custom)
  TextView mTvBottomTextCustom;
  @BindView(R.id.tv_second_category_name)
  TextView mTvSecondCatoryName;
  @BindView(R.id.iv_code_custom)
  CircleImageView mIvCodeCustom;
  @BindView(R.id.constraint_layout_bottom_custom)
  ConstraintLayout mConstraintLayoutBottomCustom;

  @BindView(R.id.layout_custom)
  ConstraintLayout mLayoutCustom;
  @BindView(R.id.layout_standard)
  ConstraintLayout mLayoutStandard;
  @BindView(R.id.iv_bg_custom)
  ImageView mIvBgCustom;

  /**
   * Set by notifyLoadFailed and reset at the start of each custom poster. Once it is true, later
   * QR or background results in the custom path are dropped, and no further failure is reported.
   */
  private boolean loadFailed;
  /**
   * setStandardPoster sets it false, and setCustomPoster sets it true once its QR url check
   * passes. prepareForShare reads it to skip the bottom background for the custom layout.
   */
  private boolean isCustomPoster;
  /**
   * Counts the custom-poster loads still outstanding. It starts at 2 (QR code and background), and
   * onPartLoaded reports success on the call that finds it at 1 or below.
   */
  private int pendingLoads;
  /**
   * Receives the load outcome; while it is null, every result is dropped without notice.
   */
  OnLoadImageLisetener listener;

  public XinrengiftShareConentView(Context context) {
    super(context);

    // Inflating with attachToRoot true makes the layout's views children of this view, which
    // ButterKnife.bind needs so it can find them and fill the @BindView fields.
    LayoutInflater.from(context).inflate(R.layout.dialog_xinrengift_share, this, true);
    ButterKnife.bind(this);
  }


  /**
   * 设置分享信息
   */
  public void setShareData(GiftPosterInfo info) {
    // A null info returns before any work, so the listener gets neither callback.
    if (info == null) {
      return;
    }

    // Exceptions thrown synchronously while filling the views become onLoadFailed. Failures in the
    // asynchronous loads arrive later through their own callbacks instead.
    try {
      String url = info.getUrl();
      // TextUtils.isEmpty treats null and "" alike, so either one selects the standard layout.
      if (!TextUtils.isEmpty(url)) {
        mLayoutCustom.setVisibility(VISIBLE);
        mLayoutStandard.setVisibility(GONE);
        setCustomPoster(info);
      } else {
        mLayoutCustom.setVisibility(GONE);
        mLayoutStandard.setVisibility(VISIBLE);
        setStandardPoster(info);
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (listener != null) {
        listener.onLoadFailed();
      }
    }
  }

  /**
   * 设置自定义推广图类型的信息
   */
  private void setCustomPoster(GiftPosterInfo info) {
    if (info == null) {
      return;
    }

    String qrcodeApi = info.getQrcodeUrl();
    // Without a QR url the custom poster reports failure at once and starts no loads, leaving
    // loadFailed, pendingLoads and isCustomPoster as they were.
    if (TextUtils.isEmpty(qrcodeApi)) {
      if (listener != null) {
        listener.onLoadFailed();
      }
      return;
    }

    // Reset before the two loads start, so state left from an earlier poster cannot suppress or
    // complete this one.
    loadFailed = false;
    isCustomPoster = true;
    pendingLoads = 2;

    // Uses a bitwise OR so the strike-through flag is added to the label's existing paint flags
    // instead of replacing them.
    mTvOrginalPriceLabelCustom.setPaintFlags(mTvOrginalPriceLabelCustom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    mPriceViewTopDeleteCustom.setStrikeThrough();
    // If getGoodsPrice returns a fractional value, the int cast drops the fraction, e.g. 19.9
    // becomes 19.
    mPriceViewTopDeleteCustom.setPrice((int) info.getGoodsPrice());

    GiftPosterInfo.UserBean userBean = info.getUser();
    if (userBean != null) {
      // The avatar is set inside a SimpleTarget callback and does not count toward pendingLoads,
      // so its outcome never reaches the listener.
      if (!TextUtils.isEmpty(userBean.getFaceUrl())) {
        Glide.with(getContext())
            .load(userBean.getFaceUrl())
            .placeholder(R.mipmap.ic_avatar_default)
            .into(new SimpleTarget<GlideDrawable>() {
              @Override
              public void onResourceReady(GlideDrawable resource,
                  GlideAnimation<? super GlideDrawable> glideAnimation) {
                mIvAvatarCustom.setImageDrawable(resource);
              }
            });
      }
      // Falls back to UserUtils.getUserName() when the nickname is empty. If userBean is null,
      // neither the name nor the avatar is set.
      if (TextUtils.isEmpty(userBean.getNickName())) {
        mTvUsernameCustom.setText(UserUtils.getUserName());
      } else {
        mTvUsernameCustom.setText(userBean.getNickName());
      }
    }

    String qrCodeUrl = buildQrcodeUrl(qrcodeApi);
    // In Glide's RequestListener, returning true means the callback has handled the result itself,
    // so Glide does not pass it on to the target. Returning false lets Glide also deliver it to
    // the target.
    Glide.with(getContext()).load(qrCodeUrl)
        .listener(new RequestListener<String, GlideDrawable>() {
          @Override
          public boolean onException(Exception e, String s, Target<GlideDrawable> target,
              boolean b) {
            return handleQrcodeFailed(e, s, target, b);
          }

          @Override
          public boolean onResourceReady(GlideDrawable drawable, String s,
              Target<GlideDrawable> target, boolean b, boolean b1) {
            return handleQrcodeReady(drawable, s, target, b, b1);
          }

          private boolean handleQrcodeFailed(Exception e, String s, Target<GlideDrawable> target,
              boolean isFirstResource) {
            return notifyLoadFailed();
          }

          private boolean handleQrcodeReady(GlideDrawable drawable, String s,
              Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // After a failure the drawable is dropped, and returning true keeps Glide from placing
            // it in mIvCodeCustom as well.
            if (loadFailed) {
              return true;
            }
            // Counts as one of the two parts; returning false lets Glide also deliver the drawable
            // to mIvCodeCustom.
            mIvCodeCustom.setImageDrawable(drawable);
            onPartLoaded();
            return false;
          }
        })
        .into(mIvCodeCustom);

    // Fetches the poster with Glide's blocking get() on an io thread at the image's original size,
    // then delivers it on the main thread. An exception or a null bitmap becomes onError.
    Observable.create(new Observable.OnSubscribe<Bitmap>() {
      @Override
      public void call(Subscriber<? super Bitmap> subscriber) {
        Bitmap bitmap = null;
        try {
          bitmap = Glide.with(getContext()).load(info.getUrl())
              .asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (bitmap != null) {
          subscriber.onNext(bitmap);
        } else {
          subscriber.onError(new RuntimeException("get poster failed"));
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Bitmap>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            // Goes through notifyLoadFailed, so if both the QR load and the background load fail,
            // only one failure is reported.
            notifyLoadFailed();
          }

          @Override
          public void onNext(Bitmap bitmap) {
            showPoster(bitmap);
          }

          private void showPoster(Bitmap bitmap) {
            if (loadFailed) {
              return;
            }
            // Passes the screen dimensions to BitmapUtils.scaleBitmap and sizes mIvBgCustom to
            // exactly those dimensions, e.g. 1080 by 1920 on a 1080×1920 screen.
            int screenWidth = DensityUtils.getScreenWidth(getContext());
            int screenHeight = DensityUtils.getScreenHeight(getContext());
            bitmap = BitmapUtils.scaleBitmap(bitmap, screenWidth, screenHeight);
            ViewGroup.LayoutParams layoutParams = mIvBgCustom.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            mIvBgCustom.setImageBitmap(bitmap);
            onPartLoaded();
          }
        });
  }

  /**
   * 通知图片加载失败，只通知一次
   */
  private boolean notifyLoadFailed() {
    // After the first call it returns at once, so the listener hears of failure only once per
    // custom poster. Returning true also marks the Glide failure as handled.
    if (loadFailed) {
      return true;
    }
    loadFailed = true;
    if (listener != null) {
      listener.onLoadFailed();
    }
    return true;
  }

  /**
   * 通知图片加载成功
   */
  private void onPartLoaded() {
    // With pendingLoads at 2, the first finished part lowers it to 1 and the second part reports
    // success. With no listener, the count still drops but nothing is reported.
    if (pendingLoads <= 1) {
      if (listener != null) {
        listener.onLoadSuccess();
      }
    } else {
      pendingLoads--;
    }
  }

  /**
   * 构造qrcode url
   */
  private String buildQrcodeUrl(String url) {

    // A null or empty url is returned unchanged, and no request url is built.
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    StringBuilder sb = new StringBuilder();
    int dpSize = DensityUtils.dp2px(80F);

    Uri uri = Uri.parse(url);
    String path = uri.getPath();
    long goodsId = UriParamReader.getLongParameter(uri, "goodsId");
    long groupId = UriParamReader.getLongParameter(uri, "groupId");
    long uId = UriParamReader.getLongParameter(uri, "uid");
    // The scene value joins the three query values read from the QR url, e.g. uid 7, goodsId 12
    // and groupId 3 give "gs,7,12,3".
    StringBuffer stringBuffer = new StringBuffer("gs,")
        .append(uId).append(",")
        .append(goodsId).append(",")
        .append(groupId);

    // The page parameter is the path of the given url, and _t is the current time in milliseconds,
    // so each call builds a different url.
    sb.append(ApiConfig.baseUrl + "/weixin/v1/interface/getwxacodeunlimit?")
        .append("mp=").append("YOUR_MP_ID")
        .append("&_appid=").append("YOUR_APP_ID")
        .append("&_os=").append("1")
        .append("&org_id=").append("94")
        .append("&_v=").append(UriParamReader.getAppVersion())
        .append("&_t=").append(System.currentTimeMillis())
        .append("&platform=").append("android")
        .append("&page=").append(path)
        .append("&width=").append(dpSize)
        .append("&scene=").append(stringBuffer);
    return sb.toString();
  }

  /**
   * 设置课程信息
   */
  private void setStandardPoster(GiftPosterInfo info) {
    if (info == null) {
      return;
    }

    // Setting this false lets prepareForShare add the bottom background for this layout.
    isCustomPoster = false;
    mTvInstro.setText(info.getSummary());

    // An empty category name or course name leaves whatever text the view already shows.
    if (!TextUtils.isEmpty(info.getSecondCategoryName())) {
      mTvSecondCatoryName.setText(info.getSecondCategoryName());
    }
    if (!TextUtils.isEmpty(info.getName())) {
      mTvCourseName.setText(info.getName());
    }

    List<String> brightSpotList = info.getBrightSpotList();
    // The rows are rebuilt only when the list is non-empty; a null or empty list keeps the earlier
    // rows. Each spot becomes a bold TextView of at most two lines with a circle drawable on its
    // left, 7dp of drawable padding and 5dp top and bottom margins.
    if (brightSpotList != null && brightSpotList.size() > 0) {
      mLlAdvantage.removeAllViews();
      for (String content : brightSpotList) {
        TextView textView = new TextView(getContext());
        textView.setText(content);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#2A2C34"));
        textView.setMaxLines(2);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dp2px(5F);
        params.bottomMargin = DensityUtils.dp2px(5F);
        textView.setCompoundDrawablesWithIntrinsicBounds(
            getResources().getDrawable(R.drawable.shape_xinrengift_share_circle), null, null, null);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(7F));
        mLlAdvantage.addView(textView, params);
      }
    }
    mTvOrginalPriceLabel.setPaintFlags(mTvOrginalPriceLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    mPriceViewTopDelete.setStrikeThrough();
    mPriceViewTopDelete.setPrice((int) info.getGoodsPrice());

    GiftPosterInfo.UserBean userBean = info.getUser();
    if (userBean != null) {
      if (!TextUtils.isEmpty(userBean.getFaceUrl())) {

        Glide.with(getContext())
            .load(userBean.getFaceUrl())
            .placeholder(R.mipmap.ic_avatar_default)
            .into(new SimpleTarget<GlideDrawable>() {
              @Override
              public void onResourceReady(GlideDrawable resource,
                  GlideAnimation<? super GlideDrawable> glideAnimation) {
                mIvAvatar.setImageDrawable(resource);
              }
            });
      }
      if (TextUtils.isEmpty(userBean.getNickName())) {
        mTvUsername.setText(UserUtils.getUserName());
      } else {
        mTvUsername.setText(userBean.getNickName());
      }
    }

    String qrcodeApi = info.getQrcodeUrl();
    // The standard path has no pendingLoads count, so the QR load alone decides the reported
    // outcome.
    if (TextUtils.isEmpty(qrcodeApi)) {
      if (listener != null) {
        listener.onLoadFailed();
      }
    } else {
      String qrCodeUrl = buildQrcodeUrl(qrcodeApi);
      Glide.with(getContext()).load(qrCodeUrl)
          .listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target,
                boolean b) {
              return handleQrcodeFailed(e, s, target, b);
            }

            @Override
            public boolean onResourceReady(GlideDrawable drawable, String s,
                Target<GlideDrawable> target, boolean b, boolean b1) {
              return handleQrcodeReady(drawable, s, target, b, b1);
            }

            private boolean handleQrcodeFailed(Exception e, String s, Target<GlideDrawable> target,
                boolean b) {
              // Unlike the custom path, this does not go through loadFailed, so every failure
              // callback is reported.
              if (listener != null) {
                listener.onLoadFailed();
              }
              return true;
            }

            private boolean handleQrcodeReady(GlideDrawable drawable, String s,
                Target<GlideDrawable> target, boolean b, boolean b1) {
              // The drawable is set by hand only when a listener exists; returning false lets
              // Glide put it in mIvCode either way.
              if (listener != null) {
                mIvCode.setImageDrawable(drawable);
                listener.onLoadSuccess();
              }
              return false;
            }
          })
          .into(mIvCode);
    }
  }

  /**
   * Only outcomes that occur after this call are reported, so it should be set before
   * setShareData.
   */
  public void setOnLoadImageLisetener(OnLoadImageLisetener l) {
    listener = l;
  }


  @Override
  public void prepareForShare() {
    // Only the standard layout gets the bottom background; the null check covers a view whose
    // binding was cleared.
    if (mConstraintLayoutBottom != null && !isCustomPoster) {
      mConstraintLayoutBottom.setBackground(
          getResources().getDrawable(R.drawable.bg_xinrengift_share_bottom));
    }
  }

  /**
   * Immediate failures arrive on the thread that called setShareData, and results of the image
   * loads arrive on the main thread.
   */
  public interface OnLoadImageLisetener {
    void onLoadSuccess();

    void onLoadFailed();
  }
}
