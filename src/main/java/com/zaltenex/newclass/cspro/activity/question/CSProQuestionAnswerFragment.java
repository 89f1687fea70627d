/*
 * Supplies the question view with the forum (FAQ) parameters for one question. The caller sets the
 * category, knowledge and goods ids through the setters, and the base fragment later asks for
 * them. getFAQAnswerParams builds a query from those fields plus the first topic of the current
 * homework, and getFAQBaseListDataPresenter passes the same values to a presenter. Both read
 * getQuestionInfo().homework and its first topic, so a homework with at least one topic must be
 * loaded before either is called.
 */
package com.zaltenex.newclass.cspro.activity.question;

import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.QuestionKnowledge;
import com.zaltenex.newclass.faq.presenter.CSProFAQSourcePresenter;
import com.zaltenex.newclass.faq.presenter.FAQBaseListDataPresenter;
import com.zaltenex.newclass.faq.query.FAQChapterQuery;
import com.zaltenex.newclass.studycenter.homework.widget.QuestionViewFragment;

/**
 * 提供给论坛需要的参数
 */
public class CSProQuestionAnswerFragment extends QuestionViewFragment {

    private int categoryId; //二级栏目
    private int secondCategoryId;//三级栏目
    private int knowledgeId;
    private String knowledgeName;
    private int goodsId;

    public static CSProQuestionAnswerFragment newInstance() {
        CSProQuestionAnswerFragment fragment = new CSProQuestionAnswerFragment();
        return fragment;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public void setSecondCategoryId(int secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Overrides the base setter, so the goods id is kept in this class and copied into the query's
     * goodsId.
     */
    @Override
    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    protected FAQChapterQuery getFAQAnswerParams() {
        FAQChapterQuery faqChapterQuery = new FAQChapterQuery();

        Homework homework = getQuestionInfo().homework;
        // Only the first topic is used, and its qId identifies the question in the query; an empty
        // topicList throws here.
        Homework.Topic topic = getQuestionInfo().homework.topicList.get(0);

        faqChapterQuery.fromQuestion = true;
        faqChapterQuery.pageIndex = secondCategoryId;
        faqChapterQuery.chapterId = -1;
        faqChapterQuery.categoryId = categoryId;
        faqChapterQuery.system = "question";
        faqChapterQuery.questionId = topic.qId;

        //专项练习 知识点
        if (knowledgeId > 0) {
            faqChapterQuery.knowledgeId = knowledgeId;
            faqChapterQuery.content = knowledgeName;
        } else {
            faqChapterQuery.content = knowledgeName;
            if (getQuestionInfo().homework.knowledges != null) {
                for (QuestionKnowledge knowledge : getQuestionInfo().homework.knowledges) {
                    if (knowledge.first_category == homework.firstCategory
                            && knowledge.second_category == homework.secondCategory
                            && knowledge.category_id == homework.categoryId) {
                        faqChapterQuery.knowledgeId = knowledge.id;
                        faqChapterQuery.content = knowledge.name;
                        break;
                    }
                }
            }
        }
        faqChapterQuery.goodsId = goodsId;
        return faqChapterQuery;
    }

    @Override
    protected FAQBaseListDataPresenter getFAQBaseListDataPresenter() {
        // Receives the field values at creation time, so setters called after the presenter is
        // built do not reach it.
        return new CSProFAQSourcePresenter(
                getContext(),
                mCompositeSubscription,
                "question",
                secondCategoryId,
                categoryId,
                knowledgeId,
                getQuestionInfo().homework.topicList.get(0).qId);
    }

    @Override
    protected int getQuestionSecondCategory() {
        return secondCategoryId;
    }

    @Override
    protected int getQuestionCategoryId() {
        return categoryId;
    }
}
