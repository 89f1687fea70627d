/*
 * Shows a live lesson's detail page as a list of up to three rows: an HTML introduction in a
 * WebView, a teacher card, and a nested list of recommended goods. The three setters only store
 * data and none of them notifies the adapter, so new values appear only after the caller triggers
 * a refresh. getItemCount and getItemViewType both depend on whether the introduction is empty;
 * when it is, the introduction row disappears and the other two rows move up. onBindViewHolder
 * picks its work by holder class, and each holder switches between real content and a
 * LoadingDataStatusView empty state.
 */
package com.zaltenex.newclass.liveinfo.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.liveinfo.entity.LiveDetailTeacherBeanInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.liveinfo.WebViewConfig;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.mall.goodslist.GoodsListAdapter;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailAdapter extends RecyclerView.Adapter {

    /**
     * Starts non-null and is only ever refilled, so the bind code and RecommendViewHolder can read
     * it without creating it first.
     */
    private List<GoodsGroupListBean> recommendGoods = new ArrayList<>();
    private LiveDetailTeacherBeanInfo teacherInfo;
    private String introduction;

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setTeacherInfo(LiveDetailTeacherBeanInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's list; a
     * null argument leaves the list empty.
     */
    public void setRecommendGoods(List<GoodsGroupListBean> goodsList) {
        recommendGoods.clear();
        if (goodsList != null) {
            recommendGoods.addAll(goodsList);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The numbers 0, 1 and 2 must match what getItemViewType returns for the introduction,
        // teacher and recommendation rows.
        if (viewType == 0) {
            return new IntroduceViewHolder(inflateView(parent, R.layout.item_goods_live_introduce_layout));
        } else if (viewType == 1) {
            return new TeacherViewHolder(inflateView(parent, R.layout.item_goods_live_teacher_info_layout));
        } else if (viewType == 2) {
            return new RecommendViewHolder(inflateView(parent, R.layout.item_goods_live_recommend_layout));
        }
        return null;
    }

    private View inflateView(ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while RecyclerView still does the attaching itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IntroduceViewHolder) {
            IntroduceViewHolder introduceViewHolder = (IntroduceViewHolder) holder;
            // Html.fromHtml parses the text and toString drops the styling, so entity-escaped
            // markup such as &lt;p&gt; comes out as <p>, which the WebView then renders as HTML
            // with no base URL.
            introduceViewHolder.webView.loadDataWithBaseURL(null, Html.fromHtml(introduction).toString(), "text/html; charset=UTF-8", null, null);
        } else if (holder instanceof TeacherViewHolder) {
            final TeacherViewHolder teacherViewHolder = (TeacherViewHolder) holder;
            // With no teacher info the row still exists and shows the empty-state view instead.
            if (teacherInfo != null) {
                // Shows the default header image until the teacher picture loads, with no
                // transition animation.
                Glide.with(holder.itemView.getContext()).load(teacherInfo.teacherPic)
                        .dontAnimate().placeholder(R.mipmap.icon_default_header).into(teacherViewHolder.headerView);
                teacherViewHolder.nameView.setText(teacherInfo.teacherName);
                teacherViewHolder.descView.setText(teacherInfo.teacherDesc);
                teacherViewHolder.setTeacherVisible(true);
            } else {
                teacherViewHolder.setTeacherVisible(false);
            }
        } else if (holder instanceof RecommendViewHolder) {
            final RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
            if (recommendGoods != null && recommendGoods.size() > 0) {
                GoodsListAdapter adapter;
                // The nested adapter is created only on a holder's first bind; later binds reuse
                // it and just replace its listener and data.
                if (recommendViewHolder.recyclerView.getAdapter() == null) {
                    adapter = new GoodsListAdapter(recommendViewHolder.itemView.getContext());
                    recommendViewHolder.recyclerView.setAdapter(adapter);
                } else {
                    adapter = (GoodsListAdapter) recommendViewHolder.recyclerView.getAdapter();
                }
                // A click records a tracking event, then opens the goods detail page for the
                // clicked bean's id with the live-detail page and recommendation section as its
                // source labels.
                adapter.setClickListener(new GoodsListAdapter.OnBaseGoodsListAdapterClickListener() {
                    @Override
                    public void onBaseGoodsListAdapterClick(GoodsGroupListBean bean) {
                        EventTracker.trackEvent(recommendViewHolder.itemView.getContext(), "LiveDetails_clickRecommendedCourse");
                        int id = bean.id;
                        GoodsDetailActivity.startWithBelongPage(holder.itemView.getContext(), id, "直播详情页", "课程推荐");
                    }
                });
                adapter.setData(recommendGoods);
                // Makes the nested list redraw after its data has been replaced.
                adapter.notifyDataSetChanged();
            }
            // Runs whether or not there are goods, so an empty list still switches this row to its
            // empty state.
            recommendViewHolder.updateVisibility();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position maps to type by whether the introduction is present. With text "abc", positions
        // 0, 1 and 2 give types 0, 1 and 2. With an empty or null introduction, positions 0 and 1
        // give types 1 and 2.
        if (position == 0) {
            if (!TextUtils.isEmpty(introduction)) {
                return 0;
            } else {
                return 1;
            }
        } else if (position == 1) {
            if (!TextUtils.isEmpty(introduction)) {
                return 1;
            } else {
                return 2;
            }
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        // Must agree with getItemViewType: three rows with an introduction, two without it.
        if (!TextUtils.isEmpty(introduction)) {
            return 3;
        } else {
            return 2;
        }
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        private View remainView;
        private RecyclerView recyclerView;
        private LoadingDataStatusView statusView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            remainView = itemView.findViewById(R.id.item_live_remain_view);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_live_recommend_recycler_view);
            statusView = (LoadingDataStatusView) itemView.findViewById(R.id.item_live_recommend_status_view);

            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            // Lets the nested list measure itself to fit its content inside the outer row.
            manager.setAutoMeasureEnabled(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(itemView.getContext(), 1));
            recyclerView.setLayoutManager(manager);
        }

        private void updateVisibility() {
            // remainView is hidden first and shown again at the end of both branches. With three
            // or more goods, for example 3, its height becomes 60dp converted to pixels. With
            // fewer goods it keeps the height its params already hold.
            remainView.setVisibility(View.GONE);
            if (recommendGoods != null && recommendGoods.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                if (recommendGoods.size() >= 3) {
                    // The cast requires remainView's parent in item_goods_live_recommend_layout to
                    // be a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) remainView.getLayoutParams();
                    layoutParams.height = DensityUtils.dp2px(itemView.getContext(), 60.0F);
                    remainView.setLayoutParams(layoutParams);
                }
                remainView.setVisibility(View.VISIBLE);
            } else {
                // Configures the empty state with a 10dp top margin and an empty-content icon and
                // text, and hides the nested list.
                statusView.setImageMarginTop(DensityUtils.dp2px(itemView.getContext(), 10.0F));
                statusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_content, "暂无课程推荐~");
                statusView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                remainView.setVisibility(View.VISIBLE);
            }
        }
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headerView;
        private TextView nameView;
        private TextView descView;
        private LoadingDataStatusView statusView;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            headerView = (CircleImageView) itemView.findViewById(R.id.item_live_teacher_header_view);
            nameView = (TextView) itemView.findViewById(R.id.item_live_teacher_name_view);
            descView = (TextView) itemView.findViewById(R.id.item_live_teacher_desc_view);
            statusView = (LoadingDataStatusView) itemView.findViewById(R.id.item_live_teacher_status_view);
        }

        /**
         * The hidden branch uses INVISIBLE rather than GONE. The avatar, name and description
         * therefore keep their space, and the empty-state view appears without the row collapsing
         * around it.
         */
        private void setTeacherVisible(boolean isVisible) {
            if (isVisible) {
                headerView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setImageMarginTop(DensityUtils.dp2px(itemView.getContext(), 10.0F));
                statusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_content, "暂无老师介绍~");
                statusView.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.INVISIBLE);
                nameView.setVisibility(View.INVISIBLE);
                descView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class IntroduceViewHolder extends RecyclerView.ViewHolder {

        /**
         * Package-private so that onBindViewHolder can load content into it directly.
         */
        WebView webView;

        public IntroduceViewHolder(View view) {
            super(view);
            webView = (WebView) view.findViewById(R.id.web_view);
            // WebViewConfig sets up the WebView. A loading error collapses it, and SSL errors are
            // deliberately ignored.
            WebViewConfig webViewConfig = new WebViewConfig(webView);
            webViewConfig.setupWebView();
            webViewConfig.setLoadingResListener(new WebViewConfig.OnWebViewLoadingResListener() {
                @Override
                public void onLoadingError() {
                    collapseWebView();
                }

                @Override
                public void onLoadingSSLError() {
                    // 不作处理
                }
            });
            // Consuming ACTION_MOVE stops drags from reaching the WebView, so the WebView never
            // scrolls by itself. Down and up events still pass through, so taps keep working.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Setting the height to 0 stops a page that failed to load from taking space in the list.
         * The null check guards against a missing web_view id.
         */
        private void collapseWebView() {
            if (webView != null) {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.height = 0;
                webView.setLayoutParams(layoutParams);
            }
        }
    }
}
