/*
 * Renders one FAQ question's detail screen as a RecyclerView list: the question at position 0, the
 * main teacher reply at 1, one row per follow-up after that, then an optional follow-up bottom bar
 * and, in mode 2, a complaint row at the end. setQuestionInfo supplies the single
 * FAQQuestionDetailInfo that every bind reads, and with none set the list is empty. getItemCount
 * sets showBottomBar as a side effect, and getItemViewType calls getItemCount before reading that
 * flag. Taps on the source link, like count, ask, accept and complaint views go to the
 * ClickEventListener, which is null-checked at tap time.
 */
package com.zaltenex.newclass.faq.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.Category;
import com.velrono.data.server.faq.entity.FAQQuestionDetailInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.ui.FAQQuestionTypeImageView;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FAQQuestionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by all instances, with the locale fixed when the class loads. It formats the
     * question, reply and follow-up times.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    protected Context context;
    private FAQQuestionDetailInfo questionInfo;
    private ClickEventListener clickEventListener;
    /**
     * Screen width minus a 15dp margin on each side, used to measure whether the question text
     * must be shortened. For example, a 1080px screen at density 3 gives 1080 - 45 * 2 = 990px.
     */
    private int contentWidth;
    /**
     * Row view types. getItemViewType returns them and onCreateViewHolder maps them to layouts.
     */
    private final int typeQuestion = 0;
    private final int typeReply = 1;
    private final int typeMoreReply = 2;
    private final int typeBottomBar = 3;
    private final int typeComplaint = 4;
    /**
     * True while the question row shows the shortened text. It is set on the first bind whose
     * content needs shortening and cleared when the user taps expand. One flag serves the whole
     * adapter because there is a single question row.
     */
    private boolean expanded = false;
    /**
     * Set once the user taps expand, so later binds keep the full text shown.
     */
    private boolean userExpanded = false;
    /**
     * The class checks for 1 and 2. Mode 2 adds the complaint row, allows the bottom bar, and
     * shows source links for live, record and question sources. Mode 1 shows only the
     * question-source link and never the bottom bar.
     */
    private int mode = 1;
    /**
     * Same value as typeMoreReply, so follow-up rows returned as typeNormal fall through to the
     * more-reply layout in onCreateViewHolder.
     */
    private final int typeNormal = 2;
    /**
     * Recomputed on every getItemCount call and read by getItemViewType, so it reflects the
     * current questionInfo only after getItemCount has run on it.
     */
    boolean showBottomBar = false;

    public FAQQuestionDetailAdapter(Context context, int mode) {
        this.context = context;
        contentWidth =
                com.lorlanex.android.platform.utils.DensityUtils.getScreenWidth(context) - com.lorlanex.android.platform.utils.DensityUtils.dip2px(context, 15.0F) * 2;
        this.mode = mode;
    }

    /**
     * Only replaces the data and notifies nothing, so the caller has to trigger a RecyclerView
     * notify call for the rows to change.
     */
    public void setQuestionInfo(FAQQuestionDetailInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Every branch inflates with a null parent. Any type not matched here, including
        // typeMoreReply and typeNormal, gets the follow-up layout.
        if (viewType == typeQuestion) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_faq_item_question, null);
            return new QuestionViewHolder(v);
        } else if (viewType == typeReply) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_faq_item_reply, null);
            return new ReplyViewHolder(v);
        } else if (viewType == typeBottomBar) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_faq_question_bottom_bar, null);
            return new BottomBarViewHolder(v);
        } else if (viewType == typeComplaint) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_item_faq_question_complaint, null);
            return new ComplaintViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_faq_item_more_reply, null);
            return new MoreReplyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder questionHolder = (QuestionViewHolder) holder;
            // The type icon is set from the source on every bind, before the source-link rules
            // below.
            questionHolder.typeIcon.setSource(questionInfo.source);
            // In mode 2, a live or record source shows its link only while not expired, a question
            // source always shows it, and any other source hides it.
            if (mode == 2) {
                if (questionInfo.source.equals("live")) {
                    if (questionInfo.isExpired) {
                        questionHolder.seeSource.setVisibility(View.GONE);
                    } else {
                        questionHolder.seeSource.setVisibility(View.VISIBLE);
                    }
                    questionHolder.seeSource.setText("查看直播");
                } else if (questionInfo.source.equals("record")) {
                    if (questionInfo.isExpired) {
                        questionHolder.seeSource.setVisibility(View.GONE);
                    } else {
                        questionHolder.seeSource.setVisibility(View.VISIBLE);
                    }
                    questionHolder.seeSource.setText("查看录播");
                } else if (questionInfo.source.equals("question")) {
                    questionHolder.seeSource.setVisibility(View.VISIBLE);
                    questionHolder.seeSource.setText("查看试题");
                } else {
                    questionHolder.seeSource.setVisibility(View.GONE);
                    questionHolder.seeSource.setText("查看教材");
                }
            } else {
                if (questionInfo.source.equals("question")) {
                    questionHolder.seeSource.setVisibility(View.VISIBLE);
                    questionHolder.seeSource.setText("查看试题");
                } else {
                    questionHolder.seeSource.setVisibility(View.GONE);
                }
            }


            Category secondCategory;
            String secondCategoryName = "";
            // Uses the name sent with the question first and falls back to the locally stored
            // category found by id. If neither gives a name, that part stays empty.
            if (TextUtils.isEmpty(questionInfo.second_category_name)) {
                secondCategory = StorageManager.getInstance().getCategoryStorage().getCategory(questionInfo.second_category);
                if (secondCategory != null) {
                    secondCategoryName = secondCategory.name;
                }
            } else {
                secondCategoryName = questionInfo.second_category_name;
            }
            Category category;
            String categoryName = "";
            if (TextUtils.isEmpty(questionInfo.category_name)) {
                category = StorageManager.getInstance().getCategoryStorage().getCategory(questionInfo.category_id);
                if (category != null) {
                    categoryName = category.name;
                }
            } else {
                categoryName = questionInfo.category_name;
            }
            // For example, names A and B give "A > B". With both names missing, the row still
            // shows " > ".
            questionHolder.examName.setText(secondCategoryName + " > " + categoryName);


            questionHolder.questionTitle.setText(questionInfo.title);

            final String contentText = questionInfo.content.text;
            // Shortened text, or null when the content fits
            String shortContent = NetSpeedFormatter.getTruncatedText(
                    questionHolder.questionContent,
                    contentWidth,
                    2,
                    contentText,
                    10);
            // Already collapsed, so the short text stays. Images are hidden whenever the text is
            // collapsed.
            if (expanded) {
                questionHolder.expandText.setVisibility(View.VISIBLE);
                questionHolder.questionContent.setText(shortContent);
                questionHolder.imageGrid.setVisibility(View.GONE);
            } else {
                // The first collapse happens only if the text needs shortening and the user has
                // not expanded it before. This branch sets expanded so later binds take the branch
                // above.
                if (shortContent != null && !userExpanded) {
                    expanded = true;
                    questionHolder.expandText.setVisibility(View.VISIBLE);
                    questionHolder.questionContent.setText(shortContent);
                    questionHolder.imageGrid.setVisibility(View.GONE);
                } else {
                    questionHolder.expandText.setVisibility(View.GONE);
                    questionHolder.questionContent.setText(contentText);
                    questionHolder.imageGrid.setVisibility(View.VISIBLE);
                }
            }

            // Tapping shows the full text and images, and later rebinds keep them shown.
            questionHolder.expandText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Clearing expanded and setting userExpanded keeps this row in the full-text
                    // branch on every later bind.
                    expanded = false;
                    userExpanded = true;
                    questionHolder.expandText.setVisibility(View.GONE);
                    questionHolder.questionContent.setText(contentText);
                    questionHolder.imageGrid.setVisibility(View.VISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            questionHolder.questionOwner.setText("提问者：" + questionInfo.user_name);
            questionHolder.questionTime.setText(dateFormat.format(questionInfo.created_time));

            // The expand label gets an icon only when the question has images. Without images, the
            // label keeps whatever drawable it already had.
            if (questionInfo.content.images != null && questionInfo.content.images.size() > 0) {
                questionHolder.imageAdapter.setData(questionInfo.content.images);
                questionHolder.expandText.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.icon_faq_expand, 0, 0, 0);
            }

            if (!TextUtils.isEmpty(questionInfo.knowledge_name)) {
                questionHolder.knowledgeName.setVisibility(View.VISIBLE);
                questionHolder.knowledgeName.setText("知识点：" + questionInfo.knowledge_name);
            } else {
                questionHolder.knowledgeName.setVisibility(View.GONE);
            }
        } else if (holder instanceof ReplyViewHolder) {
            ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
            // Frozen is checked before the reply status, so a frozen question shows the frozen
            // notice even when an answer exists. Both early returns leave the reply text and image
            // grid as they were last bound.
            if (questionInfo.is_frozen == 1) {
                replyHolder.noReplyText.setText("该问题包含敏感内容，已被冻结");
                replyHolder.noReplyText.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.icon_faq_question_frozen, 0, 0, 0);
                replyHolder.hideReply();
                return;
            }
            // A status of 0 or a missing answer counts as not yet answered and shows the replying
            // notice.
            if (questionInfo.status == 0 || questionInfo.question_answer == null) {
                replyHolder.noReplyText.setText("老师正在回复中...");
                replyHolder.noReplyText.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.icon_faq_question_replying, 0, 0, 0);
                replyHolder.hideReply();
                return;
            }
            // showReply makes the best-answer badge visible. The is_best check below has to run
            // after it to hide the badge again for ordinary answers.
            replyHolder.showReply();
            replyHolder.replyTime.setText("回答于" +
                    dateFormat.format(questionInfo.question_answer.created_time));
            replyHolder.teacherName.setText(questionInfo.question_answer.user_name + "老师");
            if (questionInfo.question_answer.is_best == 1) {
                replyHolder.replyStatus.setVisibility(View.VISIBLE);
            } else {
                replyHolder.replyStatus.setVisibility(View.GONE);
            }
            // Both branches set the like icon, so a recycled row never keeps the liked state of an
            // earlier bind.
            if (questionInfo.question_answer.haveLiked == 1) {
                replyHolder.likeCount.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.icon_faq_have_like, 0, 0, 0);
            } else {
                replyHolder.likeCount.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.icon_faq_like, 0, 0, 0);
            }
            String likeCount;
            // Zero or negative shows the like label. 10000 or more is shown in units of 10000
            // using integer division, so 25300 becomes "2万". Anything else is the plain number.
            if (questionInfo.question_answer.like_num <= 0) {
                likeCount = "点赞";
            } else if (questionInfo.question_answer.like_num >= 10000) {
                likeCount = questionInfo.question_answer.like_num / 10000 + "万";
            } else {
                likeCount = String.valueOf(questionInfo.question_answer.like_num);
            }
            replyHolder.likeCount.setText(likeCount);
            // The question id is stored on the like view, because onClickLike itself receives no
            // arguments.
            replyHolder.likeCount.setTag(questionInfo.id);
            setHtmlText(replyHolder.replyContent, questionInfo.question_answer.content.text);
            if (questionInfo.question_answer.content.images != null
                    && questionInfo.question_answer.content.images.size() > 0) {
                replyHolder.imageAdapter.setData(questionInfo.question_answer.content.images);
            }
        } else if (holder instanceof BottomBarViewHolder) {
            BottomBarViewHolder bottomBarHolder = (BottomBarViewHolder) holder;
            int status = questionInfo.status;
            // The ask button is hidden for expired questions, but its enabled state and style
            // below are still set.
            if (questionInfo.isExpired) {
                bottomBarHolder.askText.setVisibility(View.GONE);
            } else {
                bottomBarHolder.askText.setVisibility(View.VISIBLE);
            }
            // Status 2 shows a disabled grey button. Every other status restores the enabled blue
            // style, so a recycled bar never keeps the disabled look.
            if (status == 2) {
                bottomBarHolder.askText.setEnabled(false);
                bottomBarHolder.askText.setText("追问中");
                bottomBarHolder.askText.setTextColor(0xFF9598A2);
                bottomBarHolder.askText.setBackgroundResource(R.drawable.btn_bg_faq_asking);
            } else {
                bottomBarHolder.askText.setEnabled(true);
                bottomBarHolder.askText.setText("发起追问");
                bottomBarHolder.askText.setTextColor(context.getResources().getColor(R.color.primary_blue));
                bottomBarHolder.askText.setBackgroundResource(R.drawable.btn_bg_stroke_blue);
            }
        } else if (holder instanceof ComplaintViewHolder) {
            ComplaintViewHolder complaintHolder = (ComplaintViewHolder) holder;
            // A question already complained about shows the done label without an arrow. Otherwise
            // the label has an arrow on its right.
            if (questionInfo.is_complained == 1) {
                complaintHolder.statusText.setText("已投诉");
                complaintHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                complaintHolder.statusText.setText("我要投诉");
                complaintHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_complaint, 0);
            }
        } else {
            MoreReplyViewHolder moreReplyHolder = (MoreReplyViewHolder) holder;
            List<FAQQuestionDetailInfo> questionAgainList = questionInfo.question_again_list;
            // Follow-ups start after the question and reply rows. For example, position 2 reads
            // index 0 and is labelled "追问1".
            int index = position - 2;
            FAQQuestionDetailInfo againQuestion = questionAgainList.get(index);
            moreReplyHolder.userReplyTime.setText("追问" + (index + 1) + " " + dateFormat.format(againQuestion.created_time));
            // A follow-up may have no content. Its user text is then cleared and its images hidden.
            if (againQuestion.content != null) {
                moreReplyHolder.userReplyContent.setText(againQuestion.content.text);
                if (againQuestion.content.images != null && againQuestion.content.images.size() > 0) {
                    moreReplyHolder.userImageAdapter.setData(againQuestion.content.images);
                    moreReplyHolder.userImageGrid.setVisibility(View.VISIBLE);
                } else {
                    moreReplyHolder.userImageGrid.setVisibility(View.GONE);
                }
            } else {
                moreReplyHolder.userReplyContent.setText("");
                moreReplyHolder.userImageGrid.setVisibility(View.GONE);
            }
            // A frozen or unanswered follow-up hides the teacher block and returns before any
            // teacher fields are set.
            if (againQuestion.is_frozen == 1) {
                moreReplyHolder.hideTeacherReply();
                return;
            }
            if (againQuestion.status == 0 || againQuestion.question_answer == null) {
                moreReplyHolder.hideTeacherReply();
                return;
            } else {
                moreReplyHolder.showTeacherReply();
            }
            moreReplyHolder.teacherReplyTime.setText("回答于" +
                    dateFormat.format(againQuestion.question_answer.created_time));
            moreReplyHolder.teacherName.setText(againQuestion.question_answer.user_name + "老师");
            setHtmlText(moreReplyHolder.teacherReplyContent, againQuestion.question_answer.content.text);
            // Both branches set the grid's visibility, so a recycled row never shows another
            // follow-up's teacher images.
            if (againQuestion.question_answer.content.images != null
                    && againQuestion.question_answer.content.images.size() > 0) {
                moreReplyHolder.imageAdapter.setData(againQuestion.question_answer.content.images);
                moreReplyHolder.imageGrid.setVisibility(View.VISIBLE);
            } else {
                moreReplyHolder.imageGrid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the type by position: 0 is the question, 1 the reply, the tail rows the bar or
     * complaint row, and every other row a follow-up. For example, mode 2 with one follow-up and
     * the bar shown gives a count of 5: 0 question, 1 reply, 2 follow-up, 3 bar, 4 complaint.
     * Positions 0 and 1 are checked first, so a two-row list never reaches the tail checks.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return typeQuestion;
        } else if (position == 1) {
            return typeReply;
        } else if (position == getItemCount() - 1) {
            // In mode 2 the last row is always the complaint row, so the bar, when shown, moves to
            // second-to-last. In mode 1 the bar is never shown, so the last row is a follow-up.
            if (mode == 2) {
                return typeComplaint;
            }
            if (showBottomBar) {
                return typeBottomBar;
            } else {
                return typeNormal;
            }
        } else if (position == getItemCount() - 2) {
            if (mode == 2) {
                if (showBottomBar) {
                    return typeBottomBar;
                } else {
                    return typeNormal;
                }
            }
            return typeNormal;
        }
        return typeNormal;
    }

    // Also decides whether the follow-up bottom bar is shown
    @Override
    public int getItemCount() {
        // With no data, the list is empty and showBottomBar is left unchanged.
        if (questionInfo == null) {
            return 0;
        }
        int count = 0;
        if (questionInfo.question_again_list != null) {
            count += questionInfo.question_again_list.size();
        }
        // The bar is shown only in mode 2, for an unfrozen question with status 1 or 2, an answer
        // not marked best, and the signed-in user as the asker.
        if (questionInfo.is_frozen == 1) {
            showBottomBar = false;
        } else if (mode == 1){
            showBottomBar = false;
        } else if ((questionInfo.status == 1 || questionInfo.status == 2)
                && questionInfo.question_answer != null
                && questionInfo.question_answer.is_best != 1
                && UserUtils.getUserId() == questionInfo.user_id) {
            showBottomBar = true;
        } else {
            showBottomBar = false;
        }
        // Two fixed rows plus the follow-ups, the bar and the complaint row. For example, mode 2
        // with 3 follow-ups and no bar gives 3 + 2 + 0 + 1 = 6.
        return count + 2 +
                (showBottomBar ? 1 : 0) +
                (mode == 2 ? 1 : 0);
    }

    /**
     * Can be set at any time, because every click handler reads this field when tapped.
     */
    public void setClickEventListener(ClickEventListener listener) {
        clickEventListener = listener;
    }

    /**
     * Holds the question row's views. Its image grid gets its own FAQListImageAdapter, and the
     * source link sends taps to onClickTurnToSource.
     */
    private class QuestionViewHolder extends RecyclerView.ViewHolder {
        FAQQuestionTypeImageView typeIcon;
        TextView examName;
        TextView questionTitle;
        TextView questionContent;
        TextView expandText;
        TextView questionOwner;
        TextView questionTime;
        TextView seeSource;
        TextView knowledgeName;
        GridView imageGrid;
        FAQListImageAdapter imageAdapter;

        public QuestionViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            typeIcon = (FAQQuestionTypeImageView) itemView.findViewById(R.id.question_type);
            examName = (TextView) itemView.findViewById(R.id.text_exam_name);
            questionContent = (TextView) itemView.findViewById(R.id.text_question_content);
            questionTitle = (TextView) itemView.findViewById(R.id.text_question_title);
            questionTime = (TextView) itemView.findViewById(R.id.text_question_time);
            questionOwner = (TextView) itemView.findViewById(R.id.text_question_owner);
            seeSource = (TextView) itemView.findViewById(R.id.text_see_source);
            expandText = (TextView) itemView.findViewById(R.id.text_expand);
            knowledgeName = (TextView) itemView.findViewById(R.id.text_question_knowledge_name);
            imageGrid = (GridView) itemView.findViewById(R.id.image_grid);
            // Each holder creates its own image adapter on the adapter's context, so grids in
            // different rows never share data.
            imageAdapter = new  FAQListImageAdapter(context);
            imageGrid.setAdapter(imageAdapter);

            seeSource.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (clickEventListener != null) {
                        clickEventListener.onClickTurnToSource();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * hideReply and showReply switch between the teacher header views and the no-reply notice. The
     * reply text and image grid are not part of that switch.
     */
    private class ReplyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView teacherName;
        TextView replyContent;
        TextView replyTime;
        TextView likeCount;
        ImageView replyStatus;
        GridView imageGrid;
        FAQListImageAdapter imageAdapter;

        View noReplyView;
        TextView noReplyText;

        public ReplyViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            teacherName = (TextView) itemView.findViewById(R.id.text_teacher_name);
            replyContent = (TextView) itemView.findViewById(R.id.text_reply_content);
            replyTime = (TextView) itemView.findViewById(R.id.text_reply_time);
            likeCount = (TextView) itemView.findViewById(R.id.text_like_count);
            replyStatus = (ImageView) itemView.findViewById(R.id.reply_status);
            likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (clickEventListener != null) {
                        clickEventListener.onClickLike();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            imageGrid = (GridView) itemView.findViewById(R.id.image_grid);
            imageAdapter = new FAQListImageAdapter(context);
            imageGrid.setAdapter(imageAdapter);
            noReplyView = itemView.findViewById(R.id.view_no_reply);
            noReplyText = (TextView) itemView.findViewById(R.id.text_no_reply);
        }

        public void hideReply() {
            avatar.setVisibility(View.GONE);
            teacherName.setVisibility(View.GONE);
            replyTime.setVisibility(View.GONE);
            likeCount.setVisibility(View.GONE);
            replyStatus.setVisibility(View.GONE);
            noReplyText.setVisibility(View.VISIBLE);
            noReplyView.setVisibility(View.VISIBLE);
        }

        public void showReply() {
            avatar.setVisibility(View.VISIBLE);
            teacherName.setVisibility(View.VISIBLE);
            replyTime.setVisibility(View.VISIBLE);
            likeCount.setVisibility(View.VISIBLE);
            replyStatus.setVisibility(View.VISIBLE);
            noReplyText.setVisibility(View.GONE);
            noReplyView.setVisibility(View.GONE);
        }
    }

    /**
     * Each follow-up row has two image grids, one for the user's follow-up and one for the
     * teacher's answer, each with its own adapter. hideTeacherReply and showTeacherReply switch
     * only the teacher block.
     */
    private class MoreReplyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        View teacherReplyView;
        TextView userReplyTime;
        TextView userReplyContent;
        TextView teacherName;
        TextView teacherReplyTime;
        TextView teacherReplyContent;
        GridView userImageGrid;
        FAQListImageAdapter userImageAdapter;
        GridView imageGrid;
        FAQListImageAdapter imageAdapter;

        public MoreReplyViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            teacherReplyView = itemView.findViewById(R.id.view_teacher_reply);
            userReplyTime = (TextView) itemView.findViewById(R.id.text_user_reply_time);
            userReplyContent = (TextView) itemView.findViewById(R.id.text_user_reply_content);
            teacherName = (TextView) itemView.findViewById(R.id.text_teacher_name);
            teacherReplyTime = (TextView) itemView.findViewById(R.id.text_teacher_reply_time);
            teacherReplyContent = (TextView) itemView.findViewById(R.id.text_teacher_reply_content);
            userImageGrid = (GridView) itemView.findViewById(R.id.image_grid_user);
            userImageAdapter = new  FAQListImageAdapter(context);
            userImageGrid.setAdapter(userImageAdapter);
            imageGrid = (GridView) itemView.findViewById(R.id.image_grid);
            imageAdapter = new  FAQListImageAdapter(context);
            imageGrid.setAdapter(imageAdapter);
        }

        public void hideTeacherReply() {
            teacherReplyView.setVisibility(View.GONE);
        }

        public void showTeacherReply() {
            teacherReplyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the ask and accept buttons, whose taps go to onClickAsk and onClickAccept.
     */
    private class BottomBarViewHolder extends RecyclerView.ViewHolder {
        TextView askText;
        TextView acceptText;

        public BottomBarViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            askText = (TextView) itemView.findViewById(R.id.text_ask);
            acceptText = (TextView) itemView.findViewById(R.id.text_accept);

            askText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (clickEventListener != null) {
                        clickEventListener.onClickAsk();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            acceptText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (clickEventListener != null) {
                        clickEventListener.onClickAccept();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private class ComplaintViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;

        public ComplaintViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.text_complaint_status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Reads questionInfo at tap time, so once the data has is_complained other
                    // than 0, taps no longer reach onClickComplaint.
                    if (questionInfo.is_complained == 0 && clickEventListener != null) {
                        clickEventListener.onClickComplaint();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * The callbacks carry no arguments about which row or item was tapped.
     */
    public interface ClickEventListener {
        void onClickAsk();

        void onClickAccept();

        void onClickLike();

        void onClickTurnToSource();

        void onClickComplaint();
    }

    /**
     * Converts HTML to plain text, dropping any styling because only the result's toString is
     * kept. It then removes every trailing newline, so "ok\n\n" becomes "ok".
     */
    public void setHtmlText(TextView textView, String content) {
        String text = Html.fromHtml(content).toString();
        while (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }
        textView.setText(text);
    }
}
