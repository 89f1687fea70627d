/*
 * Turns each NewBanner into a new ImageView page for a looping pager. Images load through Glide
 * with a placeholder, rounded only when a positive corner radius is given. A click maps the padded
 * page position back to the banner's real index before calling the listener, so a listener set
 * after pages exist is still used.
 */
package com.zaltenex.newclass.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.RoundedCornersTransformation;
import com.velrono.data.server.entity.NewBanner;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.viewpager.LoopPagerAdapter;

import java.util.List;

/**
 * Pages of banner images for a LoopViewPager, each of the given height, optionally with rounded
 * corners (in dp). The list holds the loop's padding pages, as LoopPagerAdapter wants.
 */
public class BannerAdapter extends LoopPagerAdapter<NewBanner> {

    public interface OnBannerClickListener {
        /** position is the banner's real (unpadded) index. */
        void onBannerClick(View view, NewBanner banner, int position);
    }

    /**
     * Used for each new ImageView and Glide request, and for the dp to px conversion of the corner
     * radius.
     */
    private final Context context;
    /**
     * Passed straight to the layout params, so it is in pixels, not dp.
     */
    private final int height;
    /**
     * Zero, the two-argument constructor's value, or any negative value means square corners.
     */
    private final int cornerDp;
    private OnBannerClickListener listener;

    public BannerAdapter(Context context, List<NewBanner> banners, int height) {
        this(context, banners, height, 0);
    }

    public BannerAdapter(Context context, List<NewBanner> banners, int height, int cornerDp) {
        super(context, banners, null);
        this.context = context;
        this.height = height;
        this.cornerDp = cornerDp;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object onInstantiateItem(ViewGroup container, final int position, final NewBanner banner) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width fills the pager; the fixed height is the same for every page.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Only a positive radius adds the rounded-corner transform, converted from dp to px first.
        if (cornerDp > 0) {
            Glide.with(context).load(banner.pic)
                    .bitmapTransform(new RoundedCornersTransformation(context, DensityUtils.dp2px(context, cornerDp), 0))
                    .placeholder(R.mipmap.banner_default)
                    .into(imageView);
        } else {
            Glide.with(context).load(banner.pic).placeholder(R.mipmap.banner_default).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is captured when the page is made, and toRealPosition removes
                    // the loop padding before the listener sees it.
                    listener.onBannerClick(v, banner, toRealPosition(position));
                }
            }
        });
        // The view is added to the container and returned as the page's key object.
        container.addView(imageView);
        return imageView;
    }
}
