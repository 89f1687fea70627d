/*
 * Account data model, filled by Gson from server JSON and by UserResponseData.toUser, then read
 * and saved through UserStore by screens such as BindPhoneNumActivity. The capitalised fields map
 * to lower-case JSON keys through @SerializedName, and the fields without that annotation use
 * their own field names as keys. cloneUser overwrites this instance with part of another one's
 * state, so a stored User can be refreshed in place.
 */
package com.lorlanex.android.account.entity;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("id")
    private long Id;
    @SerializedName("name")
    private String Name;
    @SerializedName("balance")
    private float Balance;
    @SerializedName("examBalance")
    private float ExamBalance;
    @SerializedName("score")
    private float Score;
    @SerializedName("passport")
    private String Passport = "";
    @SerializedName("isOld")
    private boolean IsOld;
    @SerializedName("face")
    private String Face;
    @SerializedName("webId")
    private int WebId;
    @SerializedName("addTime")
    private String AddTime;

    @SerializedName("msgTitle")
    private String MsgTitle;
    @SerializedName("msgContent")
    private String MsgContent;

    //用户是否已绑定手机号
    private boolean isMobileVerified;
    /**
     * Phone number, set from the response's phone in toUser and from the entered text after a
     * successful phone bind.
     */
    private String mob;
    private String sec;
    private MsgInfo msgInfo;
    private String secInfo;
    private String secToken;
    private String nickName;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public float getBalance() {
        return Balance;
    }

    public void setBalance(float balance) {
        Balance = balance;
    }

    public float getExamBalance() {
        return ExamBalance;
    }

    public void setExamBalance(float examBalance) {
        ExamBalance = examBalance;
    }

    public float getScore() {
        return Score;
    }

    public void setScore(float score) {
        Score = score;
    }

    public String getPassport() {
        return Passport;
    }

    public void setPassport(String passport) {
        Passport = passport;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String face) {
        Face = face;
    }

    public boolean isOld() {
        return IsOld;
    }

    public void setOld(boolean old) {
        IsOld = old;
    }

    public int getWebId() {
        return WebId;
    }

    public void setWebId(int webId) {
        WebId = webId;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getMsgTitle() {
        return MsgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        MsgTitle = msgTitle;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public void setMsgContent(String msgContent) {
        MsgContent = msgContent;
    }

    public boolean isMobileVerified() {
        return isMobileVerified;
    }

    public void setMobileVerified(boolean mobileVerified) {
        isMobileVerified = mobileVerified;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public MsgInfo getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(MsgInfo msgInfo) {
        this.msgInfo = msgInfo;
    }
    public String getSecInfo() {
        return secInfo;
    }

    public void setSecInfo(String secInfo) {
        this.secInfo = secInfo;
    }

    public String getSecToken() {
        return secToken;
    }

    public void setSecToken(String secToken) {
        this.secToken = secToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Copies only Id, Balance, Score, ExamBalance, Name, Passport, MsgTitle, MsgContent, sec, Face
     * and nickName. IsOld, WebId, AddTime, isMobileVerified, mob, msgInfo, secInfo and secToken
     * keep this instance's values, so refreshing from a source whose mob is null does not clear a
     * stored phone. The argument must be non-null.
     */
    public void cloneUser(User user) {
        this.Id = user.Id;
        this.Balance = user.Balance;
        this.Score = user.Score;
        this.ExamBalance = user.ExamBalance;
        this.Name = user.Name;
        this.Passport = user.Passport;
        this.MsgTitle = user.MsgTitle;
        this.MsgContent = user.MsgContent;
        this.sec = user.sec;
        this.Face = user.Face;
        this.nickName = user.nickName;

    }
}
