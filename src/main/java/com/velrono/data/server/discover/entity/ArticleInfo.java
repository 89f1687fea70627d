/*
 * Carries an article from the server (short image-text, long image-text or video) with its author,
 * topics, @-mentioned users, attached goods and, for a forward, the root article it points to.
 * Gson fills fields from snake_case JSON names. The Parcel constructor and writeToParcel copy a
 * fixed set of fields in one shared order, and nested Parcelable types go through their own
 * CREATORs. contentHtml, mdUrl, sdUrl, hdUrl and goodsList are not parceled, so an instance
 * rebuilt from a Parcel has them null.
 */
package com.velrono.data.server.discover.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrono.data.server.entity.GoodsGroupListBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文章类
 */
public class ArticleInfo implements Parcelable {
    /**
     * These are the values of contentType, which Gson fills from the long_text key.
     */
    public static final int CONTENT_TYPE_SHORT = 0;
    public static final int CONTENT_TYPE_LONG = 1;
    public static final int CONTENT_TYPE_VIDEO = 2;

    public long id; // 文章id
    @SerializedName("root_id")
    private long rootId; // 文章根id
    public String title;//文章标题
    public String content;//文章内容
    public String contentHtml;//适用于富文本解析的html文本
    public int status; // 状态
    /**
     * The alternate name lets Gson accept either publish_date or publishDate for this one field.
     */
    @SerializedName(value = "publish_date", alternate = {"publishDate"})
    public long publishTime; // 发布时间

    @SerializedName("long_text")
    public int contentType;// 文章类型 0:短图文 1:长图文 2:视频
    @SerializedName("is_point")
    public int isLike;// 是否点赞 0:否, 1:是
    @SerializedName("reply_num")
    public int replyCount;// 回复数量
    @SerializedName("points_num")
    public int pointsCount; // 点赞数量
    @SerializedName("view_num")
    public int viewCount; // 浏览数量
    @SerializedName("is_stick")
    public int isStick;// 是否置顶  0=否,1=是

    @SerializedName("image_list")
    public List<ArticleImage> shortArticlePictures; // 短图文的文章封面(单张或多张图片)
    @SerializedName("pic")
    public String longPic;// 长图文的文章封面(封面图片)
    @SerializedName("mdurl")
    private String mdUrl;// 视频播放的url
    @SerializedName("sdurl")
    private String sdUrl;// 视频流畅版的url
    @SerializedName("hdurl")
    private String hdUrl;// 视频高清版本的url
    @SerializedName("video_name")
    private String videoName;//视频名称
    @SerializedName("video_duration")
    private long videoDuration;//视频时长

    private long uid;//用户Id
    @SerializedName("author_id")
    public long authorId;//作者id
    public ArticleAuthor author; // 作者信息
    @SerializedName("share_url")
    public String shareUrl; // 分享的链接


    // 文章摘要
    @SerializedName("digest")
    public String summary;


    // 文章话题
    @SerializedName("topic_list")
    private List<ArticleTopic> mArticleTopics;

    // 被@用户列表
    @SerializedName("user_list")
    private List<ArticleATUser> mArticleATUsers;

    // 转发文章的源文章
    @SerializedName("root_parent")
    private ArticleInfo mRootParentArticle;

    @SerializedName("goods_list")
    public List<GoodsGroupListBean> goodsList;


    public ArticleInfo() {
    }

    protected ArticleInfo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        content = in.readString();
        status = in.readInt();
        publishTime = in.readLong();
        contentType = in.readInt();
        isLike = in.readInt();
        replyCount = in.readInt();
        pointsCount = in.readInt();
        viewCount = in.readInt();
        isStick = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // survives the round trip as null.
        shortArticlePictures = in.createTypedArrayList(ArticleImage.CREATOR);
        longPic = in.readString();
        authorId = in.readLong();
        shareUrl = in.readString();
        summary = in.readString();
        videoDuration = in.readLong();
        videoName = in.readString();
        uid = in.readLong();
        // Pairs with writeParcelable below: a null author is written as a null marker and comes
        // back as null.
        author = in.readParcelable(ArticleAuthor.class.getClassLoader());
        mArticleTopics = in.createTypedArrayList(ArticleTopic.CREATOR);
        mArticleATUsers = in.createTypedArrayList(ArticleATUser.CREATOR);
        // The root parent is itself an ArticleInfo, so this recurses into the same constructor,
        // and its own nested root is parceled the same way.
        mRootParentArticle = in.readParcelable(ArticleInfo.class.getClassLoader());
        rootId = in.readLong();
    }

    public static final Creator<ArticleInfo> CREATOR = new Creator<ArticleInfo>() {
        @Override
        public ArticleInfo createFromParcel(Parcel in) {
            return new ArticleInfo(in);
        }

        @Override
        public ArticleInfo[] newArray(int size) {
            return new ArticleInfo[size];
        }
    };

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * 同一个用户发布的文章可以删除
     */
    public boolean canDelete() {
        // Compares the uid held on this object with authorId. uid stays 0 unless it is set through
        // setUid, the uid JSON key or a parcel.
        return uid == authorId;
    }

    public String getSdUrl() {
        return sdUrl;
    }

    public void setSdUrl(String url) {
        this.sdUrl = url;
    }

    public String getMdUrl() {
        return mdUrl;
    }

    public void setMdUrl(String mdUrl) {
        this.mdUrl = mdUrl;
    }

    public String getHdUrl() {
        return hdUrl;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * 是否已关注该用户
     */
    public boolean isAttendAuthor() {
        // A missing author yields false instead of throwing a NullPointerException.
        if (author != null) {
            return author.isAttendAuthor();
        }
        return false;
    }

    public boolean isLikeArticle() {
        return isLike == 1;
    }

    public boolean isStick() {
        return isStick == 1;
    }

    public String getTag() {
        // Only an article with isStick equal to 1 gets the tag text; every other value returns
        // null, so callers must handle null.
        if (isStick()) {
            return "热门";
        } else {
            return null;
        }
    }

    public String getContentTypeDesc() {
        // Any contentType other than 0 or 1, including 2 and unknown values, is described as
        // video.
        if (contentType == CONTENT_TYPE_LONG) {
            return "长图文";
        } else if (contentType == CONTENT_TYPE_SHORT) {
            return "短图文";
        } else {
            return "视频";
        }
    }

    public List<ArticleTopic> getArticleTopics() {
        return mArticleTopics;
    }

    public void setArticleTopics(List<ArticleTopic> mArticleTopics) {
        this.mArticleTopics = mArticleTopics;
    }

    public List<ArticleATUser> getArticleATUsers() {
        return mArticleATUsers;
    }

    public void setArticleATUsers(List<ArticleATUser> mArticleATUsers) {
        this.mArticleATUsers = mArticleATUsers;
    }

    public boolean isCurrentLoginUserEqualAuthor(long currentLoginUserId) {
        // A null author gives false. This uses author.id, not the top-level authorId that
        // canDelete compares.
        return author != null && author.id == currentLoginUserId;
    }

    public ArticleInfo getRootParentArticle() {
        return mRootParentArticle;
    }

    public void setRootParentArticle(ArticleInfo rootParentArticle) {
        this.mRootParentArticle = rootParentArticle;
    }

    public long getRootId() {
        return rootId;
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field, and flags are passed
        // on to the nested Parcelables.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(status);
        dest.writeLong(publishTime);
        dest.writeInt(contentType);
        dest.writeInt(isLike);
        dest.writeInt(replyCount);
        dest.writeInt(pointsCount);
        dest.writeInt(viewCount);
        dest.writeInt(isStick);
        dest.writeTypedList(shortArticlePictures);
        dest.writeString(longPic);
        dest.writeLong(authorId);
        dest.writeString(shareUrl);
        dest.writeString(summary);
        dest.writeLong(videoDuration);
        dest.writeString(videoName);
        dest.writeLong(uid);
        dest.writeParcelable(author, flags);
        dest.writeTypedList(mArticleTopics);
        dest.writeTypedList(mArticleATUsers);
        dest.writeParcelable(mRootParentArticle, flags);
        dest.writeLong(rootId);
    }
}
