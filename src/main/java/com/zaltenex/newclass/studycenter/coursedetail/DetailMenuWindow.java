/*
 * Builds a full-width popup holding a three-column grid of course actions and reports taps to a
 * DetailMenuListener. menuType 1 adds a homework entry, giving five items instead of four, and the
 * item click handler maps grid positions back to listener calls with that shift in mind. Every way
 * of closing it (an item tap, the close view, the root area) goes through the overridden dismiss,
 * which animates the grid children away before the window really closes.
 */
package com.zaltenex.newclass.studycenter.coursedetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.SpaceItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DetailMenuWindow extends PopupWindow implements View.OnClickListener {
    private DetailMenuListener listener;
    private RecyclerView recyclerView;
    /**
     * 1 means the homework item is present; any other value leaves it out, which moves ask and
     * evaluate up one position.
     */
    private int menuType;

    public interface DetailMenuListener {
        void onDownloadClick();

        void onDownloadMaterialClicked();

        void onHomeworkClick();

        void onAskClick();

        void onEvaluateClick();
    }

    /**
     * height becomes the window height and, in dismiss, the distance each item slides down.
     */
    public DetailMenuWindow(final Context context, int menuType, DetailMenuListener listener, int height) {
        super(context);
        this.listener = listener;
        this.menuType = menuType;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_course_detail_func_layout, null);
        ViewGroup item_root = contentView.findViewById(R.id.pop_course_detail_func_root_view);
        recyclerView = contentView.findViewById(com.velrono.data.R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int itemViewWidth = DensityUtils.dipToPx(context, 65f);
        // The gap splits the width left by three 65 dp items into four equal parts; for example,
        // 1080 px wide at density 3 gives (1080 - 3 × 195) / 4 = 123 px.
        recyclerView.addItemDecoration(new SpaceItemDecoration((screenWidth - itemViewWidth * 3) / 4, true));
        // The order of adds fixes the position numbers that the click switch in MenuViewHolder
        // relies on, so adding or reordering items means changing that switch too.
        List<MenuItem2> items = new ArrayList<>(menuType == 1 ? 5 : 4);
        items.add(new MenuItem2("下载视频", R.mipmap.course_detail_download_func_icon));
        items.add(new MenuItem2("下载资料", R.mipmap.ic_course_detail_download_material));
        if (menuType == 1) {
            items.add(new MenuItem2("课后作业", R.mipmap.course_detail_homework_func_icon));
        }
        items.add(new MenuItem2("我要提问", R.mipmap.course_detail_ask_func_icon));
        items.add(new MenuItem2("我要评价", R.mipmap.course_detail_evaluate_func_icon));
        recyclerView.setAdapter(new MenuAdapter(items));

        View close_view = contentView.findViewById(R.id.pop_course_detail_close_func_view);
        close_view.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        // A non-null background together with outside touch and focus lets a tap outside the
        // content close the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        // Taps on the root area around the grid close the popup without calling the listener.
        item_root.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setContentView(contentView);
    }

    /**
     * Slides each laid-out child down by the window height while fading it from 1 to 0, all at
     * once, and calls the real PopupWindow dismiss only when the set ends. If start throws, the
     * window closes at once without animation.
     */
    public void dismiss() {
        AnimatorSet animatSet = new AnimatorSet();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int recycler_items_count = recyclerView.getLayoutManager().getItemCount();
        View child = lm.getChildAt(0);
        AnimatorSet.Builder builder = animatSet.play(ObjectAnimator.ofFloat(child, "translationY", getHeight())).with(ObjectAnimator.ofFloat(child, "alpha", 1f, 0f));
        for (int i = 1; i < recycler_items_count; i++) {
            child = lm.getChildAt(i);
            builder.with(ObjectAnimator.ofFloat(child, "translationY", getHeight()))
                    .with(ObjectAnimator.ofFloat(child, "alpha", 1f, 0f));
        }
        animatSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                DetailMenuWindow.super.dismiss();
            }
        });
        try {
            animatSet.start();
        } catch (Exception e) {
            super.dismiss();
        }
    }

    /**
     * Shows below the anchor view, using the width and height set in the constructor.
     */
    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }

    private static class MenuItem2 {
        @DrawableRes
        int iconRes;
        String title;

        MenuItem2(String title, int iconRes) {
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the close view is registered with this listener, so a click from any other id is
        // just tracked.
        if (v.getId() == R.id.pop_course_detail_close_func_view) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
        private List<MenuItem2> items;

        private MenuAdapter(List<MenuItem2> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View localView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_menu, parent, false);
            return new MenuViewHolder(localView);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            MenuItem2 item = items.get(position);
            holder.label.setText(item.title);
            holder.label.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
            // The position is kept in the tag so the shared click listener knows which entry was
            // tapped after views are recycled and rebound.
            holder.label.setTag(position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class MenuViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            public MenuViewHolder(@NonNull View itemView) {
                super(itemView);
                label = ((TextView) itemView);
                label.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, then dispatches by position: 0 download videos, 1
                        // download material; with menuType 1, 2 homework, 3 ask and 4 evaluate;
                        // otherwise 2 ask and 3 evaluate.
                        int position = (int) v.getTag();
                        dismiss();
                        switch (position) {
                            case 0:
                                listener.onDownloadClick();
                                break;
                            case 1:
                                listener.onDownloadMaterialClicked();
                                break;
                            case 2:
                                if (menuType == 1) {
                                    listener.onHomeworkClick();
                                } else {
                                    listener.onAskClick();
                                }
                                break;
                            case 3:
                                if (menuType == 1) {
                                    listener.onAskClick();
                                } else {
                                    listener.onEvaluateClick();
                                }
                                break;
                            case 4:
                                listener.onEvaluateClick();
                                break;
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
}
