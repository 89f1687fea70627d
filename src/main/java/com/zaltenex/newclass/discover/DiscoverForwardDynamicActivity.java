/*
 * Lets the user forward a discover post as a new post of their own, reusing the publish screen
 * this class extends. The post arrives as the "article_info" intent extra. initData shows a
 * preview of that post, or of its chain's root when the post is itself a forward. It then either
 * restores a saved draft for the same forward or prefills the input with the quoted
 * "//@author:content" chain. buildRecord stores the forwarded and root ids in each draft so later
 * screens can match it, createSubmitBean sends both ids with the post, and handleBack chooses
 * between leaving, restoring a draft and asking to keep one.
 */
package com.zaltenex.newclass.discover;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrono.data.server.discover.entity.ArticleATUser;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.ArticleTopic;
import com.velrono.data.server.discover.entity.DiscoverDynamicRecordBean;
import com.velrono.data.server.discover.entity.DiscoverDynamicSubmitBean;
import com.velrono.data.server.discover.entity.DiscoverForwardDynamicSubmitBean;
import com.velrono.data.server.discover.entity.DiscoverSimpleTopic;
import com.velrono.data.server.discover.entity.DiscoverUser;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.util.TextSpanUtils;
import com.zaltenex.newclass.discover.util.DiscoverInterceptor;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.google.gson.Gson;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发发现 动态
 */
@RouterUri(path = "/forwardDynamic", interceptors = {LoginInterceptor.class, DiscoverInterceptor.class})
public class DiscoverForwardDynamicActivity extends DiscoverPublishDynamicActivity {
    // The post being forwarded, read from the intent in initData; it stays null if the extra is
    // missing.
    private ArticleInfo articleInfo;

    protected ImageView forwardImage;

    protected TextView forwardTitle;

    // Opens this screen through the router path, passing the post as the extra that initData reads
    // back; the route first runs the login and discover interceptors named in the annotation.
    public static void start(Context context, ArticleInfo articleInfo) {
        new DefaultUriRequest(context, "/forwardDynamic")
                .putExtra("article_info", articleInfo)
                .start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discover_activity_forward_dynamic;
    }

    @Override
    protected void initData() {
        articleInfo = getIntent().getParcelableExtra("article_info");

        // Reset here; fillPreview sets it to true whenever articleInfo is non-null, so the draft
        // branch below runs for every post that arrived.
        hasForwardPreview = false;

        if (articleInfo == null) {
            return;
        }
        // Writes into forwardImage and forwardTitle, so those views must already be bound by
        // initViews when this runs.
        fillPreview();

        boolean hasContent = false;
        // 恢复草稿
        if (hasForwardPreview) {
            String json = CommonPreferences.getInstance().getDiscoverDynamic();
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                DiscoverDynamicRecordBean bean = gson.fromJson(json, DiscoverDynamicRecordBean.class);
                ArticleInfo rootArticleInfo = articleInfo.getRootParentArticle() == null ? articleInfo : articleInfo.getRootParentArticle();
                // Drafts saved without root info fall back to their forwarded id; for example, a
                // draft for post 7 with no root gives 7, which matches an original post 7, whose
                // root is itself.
                long rootArticleId = (bean.getForwardedRootArticleInfo() == null) ? bean.getForwardedArticleId() : bean.getForwardedRootArticleInfo().id;
                if (bean.getForwardedArticleId() == articleInfo.id &&
                        rootArticleId == rootArticleInfo.id) { // 草稿跟转发的动态是同一组动态
                    hasContent = true;
                    contentInput.setContentWithMentions(bean.getContent(), bean.getTopicList(), bean.getUserList());
                }
            }
        }
        if (!hasContent) {
            // With no matching draft, the input gets the quoted chain instead; for an original
            // post this adds nothing.
            prefillForwardContent();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        forwardImage = (ImageView) findViewById(R.id.forward_dynamic_image);
        forwardTitle = (TextView) findViewById(R.id.forward_dynamic_title);

        // Applies the title bar's publish-button state once for the text already in the input.
        onContentChanged(contentInput.getText());

        titleBar.setTitle("转发动态");
    }

    private void prefillForwardContent() {
        // Only forwards of forwards get the quoted chain, so forwarding an original post starts
        // with empty input.
        if (!isOriginalArticle()) {
            String text = buildForwardText();
            List<DiscoverUser> userList = new ArrayList<>();
            if (articleInfo.getArticleATUsers() != null) {
                for (ArticleATUser user : articleInfo.getArticleATUsers()) {
                    DiscoverUser discoverUser = new DiscoverUser();
                    discoverUser.setUid(user.getUid());
                    discoverUser.setNickName(user.getNickName());
                    userList.add(discoverUser);
                }
            }
            // The author is added after the mentioned users so that the "@author" at the start of
            // the quoted text is also treated as a mention.
            if (articleInfo.author != null) {
                DiscoverUser discoverUser = new DiscoverUser();
                discoverUser.setUid(articleInfo.author.id);
                discoverUser.setNickName(articleInfo.author.name);
                userList.add(discoverUser);
            }

            List<DiscoverSimpleTopic> topicList = new ArrayList<>();
            if (articleInfo.getArticleTopics() != null) {
                for (ArticleTopic topic : articleInfo.getArticleTopics()) {
                    DiscoverSimpleTopic simpleTopic = new DiscoverSimpleTopic();
                    simpleTopic.setId(topic.getId());
                    simpleTopic.setTopicName(topic.getTopicName());
                    topicList.add(simpleTopic);
                }
            }

            contentInput.setContentWithMentions(text, topicList, userList);
            // Posting defers moving the cursor to the start until the view's queue runs, so new
            // text goes in front of the quoted chain.
            contentInput.post(new Runnable() {
                @Override
                public void run() {
                    contentInput.setSelection(0);
                }
            });
        }
    }

    private String buildForwardText() {
        String author = articleInfo.author == null ? "" : articleInfo.author.name;
        // For example, author "Ann" and content "hi" give "//@Ann:hi"; a null author and empty
        // content give "//@:". handleBack compares the input against this same string.
        return "//@" + author + ":" + (TextUtils.isEmpty(articleInfo.content) ? "" : articleInfo.content);
    }

    private void fillPreview() {
        if (articleInfo != null) {
            ArticleInfo previewInfo;
            if (!isOriginalArticle()) {
                // A forward previews the root of its chain rather than the intermediate forward.
                previewInfo = articleInfo.getRootParentArticle();
            } else {
                previewInfo = articleInfo;
            }

            loadPreviewImage(previewInfo);
            setPreviewTitle(previewInfo);
            hasForwardPreview = true;
        }
    }

    private void loadPreviewImage(final ArticleInfo articleInfo) {
        String imgUrl = null;
        switch (articleInfo.contentType) {
            // For type 0 the first attached picture is used, then the author's avatar. Type 1 or 2
            // uses longPic, and any other type loads nothing.
            case 0:
                if (articleInfo.shortArticlePictures != null && articleInfo.shortArticlePictures.size() > 0) {
                    imgUrl = articleInfo.shortArticlePictures.get(0).getUrl();
                } else {
                    if (articleInfo.author != null) {
                        imgUrl = articleInfo.author.pic;
                    } else {
                        imgUrl = "";
                    }
                }
                break;
            case 1:
            case 2:
                imgUrl = articleInfo.longPic;
                break;
            default:
                imgUrl = null;
                break;
        }
        // With an empty URL Glide is never called, so the image view keeps what the layout gave
        // it; otherwise the placeholder shows until the load finishes.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(this)
                    .load(imgUrl)
                    .placeholder(R.mipmap.discover_forward_dynamic_shortcut_icon)
                    .centerCrop()
                    .into(forwardImage);
        }
    }

    private void setPreviewTitle(final ArticleInfo articleInfo) {
        // 设置标题内容
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String name = articleInfo.author == null ? "" : articleInfo.author.name;
        String prefix = "@" + name + ":";
        sb.append(prefix);
        String desc = "";
        switch (articleInfo.contentType) {
            case 0:
                // Long text is cut to its first 50 characters plus "...", so a 60-character text
                // shows 53 characters after the prefix.
                if (articleInfo.content != null && articleInfo.content.length() > 50) {
                    desc = articleInfo.content.substring(0, 50) + "...";
                } else {
                    desc = articleInfo.content == null ? "" : articleInfo.content;
                }
                sb.append(desc);
                break;
            case 1:
            case 2:
                sb.append(articleInfo.title);
                break;
            default:
                break;
        }

        // Colors only the "@name:" prefix, for example characters 0 to 5 of "@Ann:".
        // Inclusive-exclusive means text inserted at the start takes the color but text appended
        // at its end does not.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3965BC")), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 话题、艾特
        TextSpanUtils.addTopicSpans(sb, articleInfo.getArticleTopics());
        TextSpanUtils.addUserSpans(sb, articleInfo.getArticleATUsers());

        forwardTitle.setText(sb);
    }

    @Override
    protected DiscoverDynamicSubmitBean createSubmitBean() {
        DiscoverForwardDynamicSubmitBean bean = new DiscoverForwardDynamicSubmitBean();
        fillSubmitBean(bean);

        // The parent is the post the user tapped. The root is the first post of the chain, or the
        // same post when it is not itself a forward.
        bean.setParentId(articleInfo.id);
        ArticleInfo rootArticleInfo = articleInfo.getRootParentArticle() == null ? articleInfo : articleInfo.getRootParentArticle();
        bean.setRootId(rootArticleInfo.id);
        return bean;
    }

    @Override
    protected String getDefaultText() {
        if (TextUtils.isEmpty(contentInput.getText().toString())) {
            // Empty input falls back to the fixed text "转发" instead of an empty string.
            return "转发";
        }

        return contentInput.getText().toString();
    }

    @Override
    protected void handleBack() {
        // For an original article, non-empty input asks before leaving, and empty input with a
        // matching draft restores it before calling saveDraftAndFinish(). For a forward, leaving the prefilled
        // text unchanged exits silently, while edited or cleared text asks first.
        if (hasForwardPreview) {
            if (isOriginalArticle()) { // 原创
                if (!TextUtils.isEmpty(contentInput.getText().toString())) {
                    showKeepDraftDialog();
                } else if (restoreDraft()) {
                    saveDraftAndFinish();
                } else {
                    finish(); // 没有草稿数据
                }
            } else {
                if (!TextUtils.isEmpty(contentInput.getText().toString())) {
                    String content = contentInput.getText().toString();
                    // Matching the freshly built quote means the user changed nothing, so there is
                    // nothing worth keeping.
                    if (content.equals(buildForwardText())) {
                        finish();
                    } else {
                        showKeepDraftDialog();
                    }
                } else {
                    showKeepDraftDialog();
                }
            }
        } else {
            // Without a preview there is no post to forward, so the screen simply closes.
            finish();
        }
    }

    private boolean restoreDraft() { // 恢复转发草稿
        String json = CommonPreferences.getInstance().getDiscoverDynamic();
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            DiscoverDynamicRecordBean bean = gson.fromJson(json, DiscoverDynamicRecordBean.class);
            // Unlike initData, this matches only the forwarded id and ignores the root id.
            if (bean.getForwardedArticleId() == articleInfo.id) {
                contentInput.setContentWithMentions(bean.getContent(), bean.getTopicList(), bean.getUserList());
                return true;
            }
        }
        return false;
    }

    private boolean isOriginalArticle() {
        // A missing post counts as original, so fillPreview and handleBack take the original-post
        // path for it.
        return articleInfo == null ? true : articleInfo.getRootParentArticle() == null;
    }

    @Override
    protected void onContentChanged(Editable s) {
        // The argument is ignored, so every call gives the same color and handler and publishing
        // is offered whatever the input holds.
        titleBar.setRightTextColor(Color.parseColor("#6C97ED"));
        titleBar.setOnRightClickListener((view, titleBar) -> onRightClick(view, titleBar));
    }

    private void onRightClick(View view, TitleBar titleBar) {
        publishDynamic();
    }

    @Override
    protected DiscoverDynamicRecordBean buildRecord() {
        DiscoverDynamicRecordBean bean = super.buildRecord();
        // These ids let initData and restoreDraft recognize the draft when this post is forwarded
        // again.
        bean.setForwardedArticleId(articleInfo.id);
        ArticleInfo rootArticleInfo = articleInfo.getRootParentArticle() == null ? articleInfo : articleInfo.getRootParentArticle();
        bean.setForwardedRootArticleInfo(rootArticleInfo);
        return bean;
    }
}
