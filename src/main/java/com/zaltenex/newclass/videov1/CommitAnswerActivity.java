package com.zaltenex.newclass.videov1;

import android.content.Context;
import android.content.Intent;

import com.zaltenex.newclass.faq.FAQCommitQuestionActivity;
import com.zaltenex.newclass.faq.query.FAQKnowledgeQuery;

/**
 * Ask-a-question screen opened from a recorded lesson (player menu, lesson info): the question
 * form of the FAQ part, filed under the lesson's category and goods.
 */
public class CommitAnswerActivity extends FAQCommitQuestionActivity {

    public static void start(Context context, int categoryId, int goodsId) {
        FAQKnowledgeQuery query = new FAQKnowledgeQuery();
        query.categoryId = categoryId;
        query.system = "record";
        query.rank = goodsId;
        Intent intent = new Intent(context, CommitAnswerActivity.class);
        intent.putExtra("params", query);
        context.startActivity(intent);
    }
}
