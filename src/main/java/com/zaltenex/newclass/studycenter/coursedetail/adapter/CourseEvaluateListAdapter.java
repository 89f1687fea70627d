/*
 * Feeds a RecyclerView with course reviews: an optional review by the current user, kept in
 * myEvaluate, followed by the list held in the base adapter's mDatas. getItemCount and
 * getItemViewType both treat position 0 as the user's own review whenever myEvaluate is non-null,
 * and onBindViewHolder shifts later positions back by one to index mDatas. The two holder classes
 * bind the same fields (name, time, stars, text, avatar and an optional reply) from different
 * layouts. Calling setMyEvaluate changes the meaning of every position after the first, so the
 * list has to be refreshed after it.
 */
package com.zaltenex.newclass.studycenter.coursedetail.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrono.data.server.entity.EvaluateBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.EvaluateStarsCountView;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseEvaluateListAdapter extends AbstractBaseRecycleViewAdapter<EvaluateBean> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value would make onCreateViewHolder return null.
     */
    private static final int TYPE_MY_EVALUATES = 1;
    private static final int TYPE_EVALUATES = 2;

    /**
     * Shared by both holder types; createDate values are passed to new Date(long), so they are
     * read as milliseconds since the epoch.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Optional review pinned at position 0; null means no extra row and no index shift for the
     * rest of the list.
     */
    private EvaluateBean myEvaluate;

    public void setMyEvaluate(EvaluateBean myEvaluates) {
        this.myEvaluate = myEvaluates;
    }

    public CourseEvaluateListAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the views of item_course_my_evaluate; rootView lets the whole row be hidden.
     */
    public class MyEvaluateViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootView;
        public ImageView headerView;
        public TextView userNameView;
        public TextView timeView;
        public EvaluateStarsCountView starsView;
        public TextView contentView;
        public TextView replyView;

        public MyEvaluateViewHolder(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.course_my_evaluate_root_view);
            headerView = (ImageView) itemView.findViewById(R.id.course_my_evaluate_header_view);
            userNameView = (TextView) itemView.findViewById(R.id.course_my_evaluate_user_name_view);
            timeView = (TextView) itemView.findViewById(R.id.course_my_evaluate_time_view);
            starsView = (EvaluateStarsCountView) itemView.findViewById(R.id.course_my_evaluate_stars_view);
            contentView = (TextView) itemView.findViewById(R.id.course_my_evaluate_comment_view);
            replyView = (TextView) itemView.findViewById(R.id.course_my_evaluate_reply_view);
        }
    }

    /**
     * Holds the views of item_course_evaluate; its rootView is the block shown only on the first
     * non-pinned row.
     */
    public class OtherEvaluateViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootView;
        public ImageView headerView;
        public TextView userNameView;
        public TextView timeView;
        public EvaluateStarsCountView starsView;
        public TextView contentView;
        public TextView replyView;

        public OtherEvaluateViewHolder(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.item_course_evaluate_header);
            headerView = (ImageView) itemView.findViewById(R.id.item_course_evaluate_header_view);
            userNameView = (TextView) itemView.findViewById(R.id.item_course_evaluate_user_name_view);
            timeView = (TextView) itemView.findViewById(R.id.item_course_evaluate_time_view);
            starsView = (EvaluateStarsCountView) itemView.findViewById(R.id.item_course_evaluate_stars_view);
            contentView = (TextView) itemView.findViewById(R.id.item_course_evaluate_content_view);
            replyView = (TextView) itemView.findViewById(R.id.item_course_evaluate_reply_view);
        }
    }

    /**
     * Inflates with attachToRoot false so RecyclerView attaches the row itself, while layout
     * params are still taken from parent.
     */
    private View inflateItem(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_MY_EVALUATES:
                holder = new MyEvaluateViewHolder(inflateItem(parent, R.layout.item_course_my_evaluate));
                break;
            case TYPE_EVALUATES:
                holder = new OtherEvaluateViewHolder(inflateItem(parent, R.layout.item_course_evaluate));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyEvaluateViewHolder) {
            MyEvaluateViewHolder evaluateViewHolder = (MyEvaluateViewHolder) holder;
            // Hides the row instead of binding when myEvaluate is null at bind time, since the
            // holder type was fixed earlier by getItemViewType.
            if (myEvaluate != null) {
                evaluateViewHolder.rootView.setVisibility(View.VISIBLE);
                evaluateViewHolder.userNameView.setText(myEvaluate.userName);
                evaluateViewHolder.timeView.setText(dateFormat.format(new Date(myEvaluate.createDate)));
                evaluateViewHolder.starsView.setStarsCount(myEvaluate.star);
                evaluateViewHolder.contentView.setText(myEvaluate.content);

                // Glide loads the avatar asynchronously, showing the default header icon until the
                // image arrives and cropping it to fill the ImageView.
                Glide.with(mContext)
                        .load(myEvaluate.faceUrl)
                        .placeholder(R.mipmap.course_evaluate_default_header_icon)
                        .centerCrop()
                        .into(evaluateViewHolder.headerView);
                // The reply is always set explicitly to GONE or VISIBLE because holders are
                // recycled and would otherwise keep the previous row's state.
                if (TextUtils.isEmpty(myEvaluate.replyContent)) {
                    evaluateViewHolder.replyView.setVisibility(View.GONE);
                } else {
                    // The reply text is inserted into the evaluate_reply_text string resource and
                    // the result is parsed as HTML, so markup in that resource is rendered as
                    // styling.
                    evaluateViewHolder.replyView.setText(Html.fromHtml(mContext.getString(R.string.evaluate_reply_text,myEvaluate.replyContent)));
                    evaluateViewHolder.replyView.setVisibility(View.VISIBLE);
                }
            } else {
                evaluateViewHolder.rootView.setVisibility(View.GONE);
            }
        } else if (holder instanceof OtherEvaluateViewHolder) {
            OtherEvaluateViewHolder evaluateViewHolder = (OtherEvaluateViewHolder) holder;
            // Adapter positions include the pinned row, so subtracting one maps them onto mDatas.
            // Example: with myEvaluate set, position 1 becomes index 0 and position 3 becomes
            // index 2.
            if (myEvaluate != null) {
                position--;
            }
            // After the shift, index 0 is the first entry of mDatas; only that row shows rootView,
            // and every later row hides it.
            if (position == 0) {
                evaluateViewHolder.rootView.setVisibility(View.VISIBLE);
            } else {
                evaluateViewHolder.rootView.setVisibility(View.GONE);
            }
            EvaluateBean evaluateBean = mDatas.get(position);
            evaluateViewHolder.userNameView.setText(evaluateBean.userName);
            evaluateViewHolder.timeView.setText(dateFormat.format(new Date(evaluateBean.createDate)));
            evaluateViewHolder.starsView.setStarsCount(evaluateBean.star);
            evaluateViewHolder.contentView.setText(evaluateBean.content);

            Glide.with(mContext)
                    .load(evaluateBean.faceUrl)
                    .placeholder(R.mipmap.course_evaluate_default_header_icon)
                    .centerCrop()
                    .into(evaluateViewHolder.headerView);

            if (TextUtils.isEmpty(evaluateBean.replyContent)) {
                evaluateViewHolder.replyView.setVisibility(View.GONE);
            } else {
                evaluateViewHolder.replyView.setText(Html.fromHtml(mContext.getString(R.string.evaluate_reply_text,evaluateBean.replyContent)));
                evaluateViewHolder.replyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the pinned review only when one exists; otherwise every position,
        // including 0, is a normal review.
        if (position == 0) {
            if (myEvaluate != null) {
                return TYPE_MY_EVALUATES;
            } else {
                return TYPE_EVALUATES;
            }
        } else {
            return TYPE_EVALUATES;
        }
    }

    @Override
    public int getItemCount() {
        // One pinned row plus the list size. With myEvaluate set and three reviews the result is
        // 4; with neither it is 0.
        int count = 0;
        if (myEvaluate != null) {
            count++;
        }
        if (mDatas != null) {
            count += mDatas.size();
        }
        return count;
    }
}
