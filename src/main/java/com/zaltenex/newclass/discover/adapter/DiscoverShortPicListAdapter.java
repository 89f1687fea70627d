/*
 * Lays out and loads the pictures of a short article: a single image is sized from its own aspect
 * ratio with the longer side fixed at 200dp, while two or more are drawn as equal squares whose
 * side depends on the image count. Each row is a plain LinearLayout holding one ImageView built in
 * code, and Glide loads the URL with a RoundedCornersTransformation. Tapping a picture opens the
 * image viewer on the full URL list at that picture. The optional size listener reports the
 * computed size only in the single-image case.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.velrono.data.server.discover.entity.ArticleImage;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.RoundedCornersTransformation;
import com.lorlanex.android.service.AppRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 短文章的图片区域
 */
public class DiscoverShortPicListAdapter extends RecyclerView.Adapter {

    /**
     * Adapter-owned list: setImages refills it, so later edits to the caller's list are not seen.
     */
    private List<ArticleImage> images = new ArrayList<>();
    private Context context;
    /**
     * 2dp in pixels, passed to RoundedCornersTransformation when the adapter is built.
     */
    private int spacing;
    private RoundedCornersTransformation transformation;
    /**
     * Called from bindImage only when there is exactly one image and its width and height are both
     * positive.
     */
    private OnGetSizeListener sizeListener = null;

    public DiscoverShortPicListAdapter(Context context) {
        this.context = context;
        this.spacing = DensityUtils.dp2px(this.context, 2);
        transformation = new RoundedCornersTransformation(this.context, spacing, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    public void setImages(List<ArticleImage> images) {
        this.images.clear();
        // A null argument leaves the list empty; nothing is notified here, so the caller refreshes
        // the adapter.
        if (images != null) this.images.addAll(images);
    }

    @NonNull
    public ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The container starts as wrap-content; bindImage then replaces its width and height on
        // each bind.
        LinearLayout linearLayout = new LinearLayout(context);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        return new ImageViewHolder(linearLayout);
    }

    public void bindImage(@NonNull final ImageViewHolder holder, final int position) {
        if (getItemCount() == 1) { // 单张图片：较长的一边固定为200dp，另一边按宽高比计算
            final ArticleImage image = images.get(position);
            final int imageWidth = image.getWidth();
            final int imageHeight = image.getHeight();
            if (imageWidth > 0 && imageHeight > 0) {
                int w;
                int h;
                // A square image takes the else branch, so its height becomes the fixed 200dp
                // side.
                if (imageWidth > imageHeight) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(context, 200);
                    w = layoutParams.width;
                    // Works out to h = imageHeight * width / imageWidth: an 800x400 image with
                    // 200dp at 600px gives 400 / (800 / 600) = 300px.
                    h = (int) ((double) imageHeight / ((double) imageWidth * 1.0 / (double) layoutParams.width));
                    layoutParams.height = h;
                    holder.itemView.setLayoutParams(layoutParams);

                    if(null != sizeListener){
                        sizeListener.onGetSize(layoutParams.width,layoutParams.height);
                    }
                } else {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    h = DensityUtils.dp2px(context, 200);
                    layoutParams.height = h;
                    // The same ratio with the sides swapped: a 300x600 image with a height of
                    // 600px gets width 300 / (600 / 600) = 300px.
                    w = (int) ((double) imageWidth / ((double) imageHeight * 1.0 / (double) layoutParams.height));
                    layoutParams.width = w;
                    holder.itemView.setLayoutParams(layoutParams);

                    if(null != sizeListener){
                        sizeListener.onGetSize(layoutParams.width,layoutParams.height);
                    }
                }

                // override asks Glide for exactly w by h, and FitCenter keeps the whole picture
                // inside that box before the corner transformation runs.
                Glide.with(context).load(image.getUrl())
                        .transform(new BitmapTransformation[]{new FitCenter(context), transformation})
                        .override(w, h)
                        .placeholder(R.mipmap.discover_article_default_img)
                        .dontAnimate()
                        .into(holder.imageView);
            } else { // 宽或高无效时不加载图片
                // With a zero or negative size, the item goes back to its initial wrap-content
                // params and shows the placeholder instead of an earlier bound image.
                Logger.w(this, "onBindViewHolder: Image width or height invalid.");
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setLayoutParams(layoutParams);
                Glide.with(context).load((String) null)
                        .placeholder(R.mipmap.discover_article_default_img)
                        .dontAnimate()
                        .into(holder.imageView);
            }
        } else { // 2张或2张以上
            int itemWH = 0; // 每张图片的宽高
            // At a 1080px screen and density 3, two or four images give (1080 - 45 - 24) / 3 =
            // 337px, otherwise (1080 - 90 - 48) / 3 = 314px; integer division drops the remainder.
            if (getItemCount() == 2 || getItemCount() == 4) {
                // (屏幕宽 - 15dp - 8dp) / 3
                itemWH = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 15) - DensityUtils.dp2px(context, 8)) / 3;
            } else {
                // (屏幕宽 - 15dp * 2 - 8dp * 2) / 3
                itemWH = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 15) * 2 - DensityUtils.dp2px(context, 8) * 2)
                        / 3;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = itemWH;
            layoutParams.height = itemWH;
            holder.itemView.setLayoutParams(layoutParams);

            // CenterCrop fills the whole square cell, cropping whatever overflows it.
            Glide.with(context).load(images.get(position).getUrl())
                    .transform(new BitmapTransformation[]{new CenterCrop(context), transformation})
                    .override(itemWH, itemWH)
                    .placeholder(R.mipmap.discover_article_default_img)
                    .dontAnimate()
                    .into(holder.imageView);
        }
        // position is captured when the row binds, while the URL list is rebuilt from images on
        // each tap, so the viewer opens at that index within the current list.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 打开图片浏览，从当前点击的图片开始
                ArrayList<String> imgs = new ArrayList<>(images.size());
                for (ArticleImage articleImage : images) {
                    imgs.add(articleImage.getUrl());
                }
                AppRouter.openImageViewer(context, imgs, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * Inner class so it can reach the adapter's context; it builds the ImageView in code and adds
     * it to the item view, which therefore must be a LinearLayout.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout linearLayout = (LinearLayout) itemView;
            linearLayout.addView(imageView);
        }
    }

    /**
     * 当只有一张图片的时候，回调图片的宽高
     * */
    public void setOnGetSizeListener(OnGetSizeListener listener){
        // Set this before rows bind, since the callback fires inside bindImage.
        this.sizeListener = listener;
    }

    /**
     * Receives the single image's width and height in pixels, as written to its layout params.
     */
    public interface OnGetSizeListener{
        void onGetSize(int w,int h);
    }
}
