/*
 * Follow-up screen for an existing question: it shows the original title, checks the follow-up
 * text, and submits through the base class with the original title as the question title.
 */
package com.zaltenex.newclass.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlanex.android.platform.utils.ToastUtils;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.adapter.FAQPickedPicAdapter;
import com.zaltenex.newclass.faq.query.FAQBaseQuery;

import java.util.List;

/**
 * 追问：对已有问题（params.questionId）补充提问
 */
public class FAQCommitAppendQuestionActivity extends FAQBaseCommitQuestionActivity {

    protected TextView questionTitleView;
    protected EditText detailEdit;

    public static void launch(Context context, FAQBaseQuery params) {
        Intent intent = new Intent(context, FAQCommitAppendQuestionActivity.class);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which set the title to "提问" and called initViews, so both the
        // title override and questionTitleView are ready here.
        titleBar.setTitle("追问");
        // 原问题标题由详情页放在 keyword 中
        questionTitleView.setText(params.keyword);
    }

    @Override
    protected void initViews() {
        super.initViews();
        questionTitleView = (TextView) findViewById(R.id.text_question_title);
        detailEdit = (EditText) findViewById(R.id.commit_question_detail_text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq_commit_append_question;
    }

    @Override
    protected String getDetailText() {
        return detailEdit.getText().toString().trim();
    }

    @Override
    protected void onSubmit() {
        String detail = getDetailText();
        // The detail is trimmed first, so input made only of whitespace counts as empty; the 500
        // limit counts Java chars.
        if (TextUtils.isEmpty(detail)) {
            ToastUtils.show(this, "请填写追问内容");
            detailEdit.requestFocus();
            return;
        } else if (detail.length() > 500) {
            ToastUtils.show(this, "问题内容字数需在500个字以内");
            detailEdit.requestFocus();
            return;
        }
        List<FAQPickedPicAdapter.PickedPic> uploadPics = picAdapter.getDatas();
        // 去掉“添加图片”占位项
        if (uploadPics.size() > 0 && uploadPics.get(uploadPics.size() - 1).equals(addPicItem)) {
            // subList is a view over the adapter's list, and it is trimmed only when the
            // placeholder is last; its paths are copied before uploading.
            uploadPics = uploadPics.subList(0, uploadPics.size() - 1);
        }
        // With no pictures, uploading is skipped and the question is submitted with a null URL
        // list, opening its own progress dialog.
        if (uploadPics.size() == 0) {
            submitQuestion(params.keyword, detail, null, true);
        } else {
            uploadPicsAndSubmit(params.keyword, detail, uploadPics);
        }
    }
}
