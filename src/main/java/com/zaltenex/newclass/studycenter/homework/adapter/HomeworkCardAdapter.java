/*
 * Draws the numbered circles of a homework answer card, one per HomeworkAnswerState item. Eight
 * circle backgrounds are built once in the constructor and shared by all rows. getView picks one
 * of them from two switches: answerMode chooses between graded colouring (green/red) and answering
 * colouring (blue/grey), and selectedPosition decides whether the circle is filled with white
 * text. Both switches are plain fields, so a change shows only when rows are drawn again.
 */
package com.zaltenex.newclass.studycenter.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.data.server.entity.Homework;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.widget.drawable.CircleDrawable;
import com.lorlanex.android.platform.utils.DensityUtils;

public class HomeworkCardAdapter extends AbstractBaseAdapter<HomeworkAnswerState> {
    // 普通状态背景
    private CircleDrawable normalUnansweredBg = null;
    /**
     * Outlined variants get setFilled(false) and a 1dp stroke; they are used for every row except
     * the selected one.
     */
    private CircleDrawable normalAnsweredBg = null;
    // 选中当前状态背景
    private CircleDrawable selectedAnsweredBg = null;
    /**
     * The selected-row backgrounds are built without setFilled(false) or a stroke width, unlike
     * the normal ones.
     */
    private CircleDrawable selectedUnansweredBg = null;
    // 批改状态背景
    private int correctColor;
    private CircleDrawable correctNormalBg = null;
    private CircleDrawable incorrectNormalBg = null;
    private CircleDrawable correctSelectedBg = null;
    private CircleDrawable incorrectSelectedBg = null;

    /**
     * false gives answering colours, true gives graded colours; both are read through
     * getAnswerMode.
     */
    private boolean answerMode = false;

    private int incorrectColor;
    /**
     * Index of the highlighted card; it is 0 until set, so the first card starts highlighted.
     */
    private int selectedPosition;

    public HomeworkCardAdapter(Context context) {
        super(context);
        int circleSize = context.getResources().getDimensionPixelSize(R.dimen.homework_circle_size);
        // The radius is half the dimension, so a 40px circle size gives radius 20.
        int radius = circleSize / 2;
        // The same border width is used for all four outlined drawables.
        int borderWidth = DensityUtils.dp2px(mContext, 1.0F);

        int unsolveColor = 0xffc1c1c1;
        int solveColor = 0xff79c5ff;
        normalUnansweredBg = new CircleDrawable(unsolveColor, radius);
        normalUnansweredBg.setFilled(false);
        normalUnansweredBg.setStrokeWidth(borderWidth);

        normalAnsweredBg = new CircleDrawable(solveColor, radius);
        normalAnsweredBg.setFilled(false);
        normalAnsweredBg.setStrokeWidth(borderWidth);

        correctColor = 0xff4fdb98;
        correctNormalBg = new CircleDrawable(correctColor, radius);
        correctNormalBg.setFilled(false);
        correctNormalBg.setStrokeWidth(borderWidth);
        incorrectColor = 0xffe85454;
        incorrectNormalBg = new CircleDrawable(incorrectColor, radius);
        incorrectNormalBg.setFilled(false);
        incorrectNormalBg.setStrokeWidth(borderWidth);

        selectedAnsweredBg = new CircleDrawable(0xff24a0ff, radius);
        selectedUnansweredBg = new CircleDrawable(0xffcbcdd5, radius);

        correctSelectedBg = new CircleDrawable(correctColor, radius);
        incorrectSelectedBg = new CircleDrawable(incorrectColor, radius);
    }

    /**
     * Only stores the index; rows already on screen keep their look until getView runs for them
     * again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     *
     * @return true 显示批改结果
     */
    public boolean getAnswerMode() {
        return answerMode;
    }

    /**
     * Like setSelectedPosition, this takes effect the next time getView runs.
     */
    public void setAnswerMode(boolean answerMode) {
        this.answerMode = answerMode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CardHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.window_homework_card_item, null);
            holder = new CardHolder();
            holder.numberText = (TextView) view.findViewById(R.id.card_number);
            view.setTag(holder);
        } else {
            holder = (CardHolder) view.getTag();
        }

        // 赋值操作
        HomeworkAnswerState answerState = getItem(position);

        // Cards are numbered from 1: position 0 shows "1".
        holder.numberText.setText(position + 1 + "");

        // 批改模式：正确显示绿色，错误显示红色
        // 作答模式：已作答显示蓝色，未作答显示灰色
        // 选中项文字显示白色
        if (getAnswerMode()) {
            // 判断是否全部答对
            boolean isRight = true;
            // 类型 6 需检查全部小题
            if (answerState.questionIndex == 6) {
                // Starts false so that an empty topic list counts as not right. Each topic then
                // overwrites the flag, and the loop stops at the first topic that fails.
                isRight = false;
                for (Homework.Topic topic : answerState.homework.topicList) {
                    // A topic counts as right only when it has an answerDetail whose isRight
                    // equals 2. For example, topics with isRight 2, 1, 2 stop at the second one
                    // and give false.
                    if (topic != null && topic.answerDetail != null && topic.answerDetail.isRight == 2) {
                        isRight = true;
                    }else {
                        isRight = false;
                    }
                    if (!isRight) {
                        break;
                    }
                }
            }else {
                // Other types look only at the first topic in the list.
                Homework.Topic topic = answerState.homework.topicList.get(0);
                if (topic == null || topic.answerDetail == null || topic.answerDetail.isRight != 2) {
                    isRight = false;
                }
            }

            // Four outcomes: right and selected gives white text on filled green, right and
            // unselected gives green text on a green outline, and wrong gives the same pair in
            // red.
            if (isRight) {
                if (position == selectedPosition) {
                    holder.numberText.setTextColor(0xffffffff);
                    holder.numberText.setBackground(correctSelectedBg);
                }else {
                    holder.numberText.setTextColor(correctColor);
                    holder.numberText.setBackground(correctNormalBg);
                }
            }else {
                if (position == selectedPosition) {
                    holder.numberText.setTextColor(0xffffffff);
                    holder.numberText.setBackground(incorrectSelectedBg);
                }else {
                    holder.numberText.setTextColor(incorrectColor);
                    holder.numberText.setBackground(incorrectNormalBg);
                }
            }
        }else {
            boolean isAnswered = true;  // 是否已做
            // 类型 6 需检查全部小题
            if (answerState.questionIndex == 6) {
                // As in graded mode, an empty topic list means not answered, and the first topic
                // without a non-empty userAnswer.answer ends the loop.
                isAnswered = false;
                for (Homework.Topic topic : answerState.homework.topicList) {
                    if (topic != null && topic.userAnswer != null && topic.userAnswer.answer.size() > 0) {
                        isAnswered = true;
                    }else {
                        isAnswered = false;
                    }
                    if (!isAnswered) {
                        break;
                    }
                }
            }else {
                // For other types only the first topic decides, and an answer list of size 0
                // counts as unanswered.
                Homework.Topic topic = answerState.homework.topicList.get(0);
                if (topic == null || topic.userAnswer == null || topic.userAnswer.answer.size() <= 0) {
                    isAnswered = false;
                }
            }

            // Answered cards use blue, filled when selected and outlined otherwise; unanswered
            // cards use grey, with a lighter filled grey for the selected card.
            if (isAnswered) {
                if (position == selectedPosition) {
                    holder.numberText.setTextColor(0xffffffff);
                    holder.numberText.setBackground(selectedAnsweredBg);
                }else {
                    holder.numberText.setTextColor(0xff24a0ff);
                    holder.numberText.setBackground(normalAnsweredBg);
                }
            }else {
                if (position == selectedPosition) {
                    holder.numberText.setTextColor(0xffffffff);
                    holder.numberText.setBackground(selectedUnansweredBg);
                }else {
                    holder.numberText.setTextColor(0xff9598a2);
                    holder.numberText.setBackground(normalUnansweredBg);
                }
            }
        }
        return view;
    }

    /**
     * Cached through setTag so that recycled views skip findViewById.
     */
    private class CardHolder {
        private TextView numberText;
    }
}
