/*
 * Request body for submitting an answered evaluation paper: the paper, goods and user ids, a type,
 * the total question count and the answered questions. Gson writes the snake_case names given by
 * @SerializedName, while uid and type go out under their field names.
 */
package com.velrono.data.server.cspro.entity;

import com.velrono.data.server.entity.Homework;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CSProSubmitEvaluatePaperBean implements Serializable {

    @SerializedName("paper_id")
    private long paperId;


    /**
     * 商品id
     */
    @SerializedName("goods_id")
    private long goodsId;
    /**
     * 学生的用户id
     */
    private int uid;
    private int type;
    /**
     * 试卷题目总数
     */
    @SerializedName("question_total")
    private long questionTotal;


    /**
     * Sent under the name question_list; questionTotal is set separately and is not checked
     * against the size of this list.
     */
    @SerializedName("question_list")
    private List<Homework> questionList;


    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getPaperId() {
        return paperId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public long getQuestionTotal() {
        return questionTotal;
    }

    public void setQuestionTotal(long question_total) {
        this.questionTotal = question_total;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public List<Homework> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Homework> questionList) {
        this.questionList = questionList;
    }
}
