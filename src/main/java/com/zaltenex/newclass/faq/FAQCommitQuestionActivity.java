/*
 * Collects a question title, an optional detail text and picked pictures, checks their lengths and
 * passes them to the inherited submit methods. onCreate runs after the base onCreate, by which
 * point initViews has bound the views. It then builds the exam line from category storage and
 * shows a knowledge-point line only when a category or chapter query carries text. On submit, the
 * pictures go through uploadPicsAndSubmit, or submitQuestion is called directly when there are
 * none.
 */
package com.zaltenex.newclass.faq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrono.data.server.entity.Category;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.adapter.FAQPickedPicAdapter;
import com.zaltenex.newclass.faq.query.FAQCategoryQuery;
import com.zaltenex.newclass.faq.query.FAQChapterQuery;
import com.zaltenex.newclass.faq.ui.FAQQuestionTypeImageView;
import com.zaltenex.newclass.storage.StorageManager;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;

import java.util.List;

public class FAQCommitQuestionActivity extends FAQBaseCommitQuestionActivity implements View.OnClickListener {

    protected FAQQuestionTypeImageView questionTypeView;
    protected TextView examNameView;
    protected EditText titleEdit;
    protected EditText detailEdit;
    protected TextView knowledgeNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageIndex is looked up as the parent category id; the category picker in this package
        // stores a category's parent_id there. Either lookup may return null, and a missing part
        // is dropped: a parent alone gives "Parent > ", a child alone gives just its name, and
        // neither gives an empty line.
        Category parentCategory = StorageManager.getInstance().getCategoryStorage().getCategory(params.pageIndex);
        Category category = StorageManager.getInstance().getCategoryStorage().getCategory(params.categoryId);
        String examName = (parentCategory != null ? parentCategory.name + " > " : "") + (category != null ? category.name : "");
        examNameView.setText(examName);

        // For category and chapter queries with empty text, the knowledge line keeps whatever
        // visibility the layout gives it; only other query types force it to GONE.
        if (params instanceof FAQCategoryQuery) {
            FAQCategoryQuery categoryQuery = (FAQCategoryQuery) params;
            if (!TextUtils.isEmpty(categoryQuery.title)) {
                knowledgeNameView.setVisibility(View.VISIBLE);
                knowledgeNameView.setText("知识点：" + categoryQuery.title);
            }
        } else if (params instanceof FAQChapterQuery) {
            FAQChapterQuery chapterQuery = (FAQChapterQuery) params;
            if (!TextUtils.isEmpty(chapterQuery.content)) {
                knowledgeNameView.setVisibility(View.VISIBLE);
                knowledgeNameView.setText("知识点：" + chapterQuery.content);
            }
        } else {
            knowledgeNameView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleEdit = (EditText) findViewById(R.id.commit_question_title_text);
        detailEdit = (EditText) findViewById(R.id.commit_question_detail_text);
        questionTypeView = (FAQQuestionTypeImageView) findViewById(R.id.question_type);
        // params is read here, so it must already be set when initViews runs.
        questionTypeView.setSource(params.system);
        examNameView = (TextView) findViewById(R.id.text_exam_name);
        knowledgeNameView = (TextView) findViewById(R.id.text_knowledge_name);
    }

    @Override
    protected String getDetailText() {
        // Trimmed, so surrounding whitespace does not count toward the 500-character limit checked
        // in onSubmit.
        return detailEdit.getText().toString().trim();
    }

    @Override
    protected void onSubmit() {
        EventTracker.trackEvent(this, "QA_Asking_clickSubmit");
        String title = titleEdit.getText().toString().trim();
        String detail = getDetailText();
        // After trimming, titles of 6 to 50 characters pass: a 5-character title fails the <= 5
        // test and a 51-character one fails > 50. Detail may be empty; only non-empty detail over
        // 500 characters is rejected. Each failure focuses the field and returns before any
        // tracking of the second event or any upload.
        if (TextUtils.isEmpty(title) || title.length() <= 5 || title.length() > 50) {
            ToastUtils.show(this, "问题标题字数需在5~50个字");
            titleEdit.requestFocus();
            return;
        } else if (!TextUtils.isEmpty(detail) && (detail.length() > 500)) {
            ToastUtils.show(this, "问题内容字数需在500个字以内");
            detailEdit.requestFocus();
            return;
        }

        EventTracker.trackEvent(getApplicationContext(), "LessonsAsk_clicksubmit");
        List<FAQPickedPicAdapter.PickedPic> uploadPics = picAdapter.getDatas();
        // When the last entry equals addPicItem it is cut off, so only picked pictures are sent;
        // [p1, p2, addPicItem] becomes [p1, p2], and [addPicItem] alone becomes empty and takes
        // the no-picture path.
        FAQPickedPicAdapter.PickedPic last = uploadPics.get(uploadPics.size() - 1);
        if (last.equals(addPicItem)) {
            uploadPics = uploadPics.subList(0, uploadPics.size() - 1);
        }
        if (uploadPics.size() == 0) {
            submitQuestion(title, detail, null, true);
        } else {
            uploadPicsAndSubmit(title, detail, uploadPics);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq_commit_answer;
    }
}
