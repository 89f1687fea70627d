/*
 * Binds one study-center banner entry into a list row. The constructor looks up the image, badge,
 * title and date views and builds a rounded-corner transformation once. bindWithPosition fills
 * those views from the bean on each bind. The click listener is set again on every bind so that it
 * captures the current bean and position; a tap reports the click and then hands the bean's URL to
 * the router.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.RoundedCornersTransformation;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.zaltenex.newclass.utils.AppUrlRouter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BannerViewHolder extends ItemViewHolder<StudyCenterBannerBean> {
    ImageView bannerImage;
    ImageView signImage;
    TextView titleView;
    TextView dateView;
    protected RoundedCornersTransformation roundedTransform;

    /**
     * Formats createDate as year.month.day with a zero-padded month and day, using the device's
     * default locale. One instance serves every bind of this holder.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    public BannerViewHolder(Context context, View itemView) {
        super(itemView);
        bannerImage = itemView.findViewById(R.id.banner_image);
        signImage = itemView.findViewById(R.id.banner_sign);
        titleView = itemView.findViewById(R.id.text_title);
        dateView = itemView.findViewById(R.id.text_date);
        // Built once per holder and reused for every image load. The corner radius is 5 dp
        // converted to pixels for the current screen density.
        roundedTransform = new RoundedCornersTransformation(context, DensityUtils.dp2px(context, 5.0F), 0);
    }

    @Override
    public void bindWithPosition(final Context context, final StudyCenterBannerBean bean, final int position) {
        itemView.setOnClickListener(v -> {
            Context context1 = v.getContext();
            String firstPageTitle = bean.getTitle();
            String url = bean.getUrl();
            // The position is reported 1-based, so the first banner is sent as "1". Tracking uses
            // the clicked view's context, while the router gets the context passed to this bind.
            EventTracker.trackBannerClick(context1, "活动列表页", "活动推荐列表",firstPageTitle, url, String.valueOf(position+1));
            AppUrlRouter.openUrl(context, bean.getUrl(), "活动列表页", "活动推荐列表", String.valueOf(position+1));
        });

        // Tag 1 shows the recommend badge and any other value shows the activity badge. Both
        // branches set an image, which overwrites whatever a recycled row last showed.
        if (bean.getTag() == 1) {
            signImage.setImageResource(R.mipmap.discover_recommend_banner_sign_recommend);
        } else {
            signImage.setImageResource(R.mipmap.discover_recommend_banner_sign_activity);
        }

        // CenterCrop runs before the rounded corners, so the corners are cut from the already
        // cropped image. The default banner shows while loading and on failure, and dontAnimate
        // skips the fade-in.
        com.bumptech.glide.Glide.with(context)
                .load(bean.getPic())
                .transform(new BitmapTransformation[]{new CenterCrop(context), roundedTransform})
                .placeholder(R.mipmap.discover_recommend_banner_default)
                .dontAnimate()
                .error(R.mipmap.discover_recommend_banner_default)
                .into(bannerImage);

        titleView.setText(bean.getTitle());
        dateView.setText(dateFormat.format(bean.getCreateDate()));
    }

}
