/*
 * Renders one user row in search results: avatar, nickname and introduction, all read from the
 * model's userInfo. When setKeyword has stored a non-empty keyword, bind colors every literal
 * occurrence of it inside the nickname; otherwise the plain nickname is shown. bind reads the
 * keyword only when it runs, so setKeyword must come first to affect that bind. The row's content
 * view gets the userInfo as its tag and the model's click listener, so a listener can recover the
 * tapped user from the view tag.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.DiscoverSearchUserItemModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.widgets.CircleImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUserViewHolder extends ItemViewHolder<DiscoverSearchUserItemModel> {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView introduceView;
    /**
     * Highlight term kept across binds until replaced; null or empty turns highlighting off.
     */
    private String keyword;

    public SearchUserViewHolder(View itemView) {
        super(itemView);
        avatarView = (CircleImageView) itemView.findViewById(R.id.user_avatar);
        nameView = (TextView) itemView.findViewById(R.id.text_name);
        introduceView = (TextView) itemView.findViewById(R.id.text_introduce);
    }

    @Override
    public void bind(Context context, DiscoverSearchUserItemModel uiModel) {
        // If loading the face URL fails, the default avatar drawable is shown.
        com.bumptech.glide.Glide.with(context).load(uiModel.userInfo.getFaceUrl()).error(R.mipmap.ic_avatar_default).into(avatarView);
        if (!TextUtils.isEmpty(keyword)) {
            SpannableString spannableString = new SpannableString(uiModel.userInfo.getNickName());
            // 关键字按字面匹配，避免特殊字符被当作正则
            Pattern pattern = Pattern.compile(Pattern.quote(keyword));
            Matcher matcher = pattern.matcher(uiModel.userInfo.getNickName());
            // Matching is case-sensitive and each hit gets its own span; keyword "an" in nickname
            // "Annan" colors only indices 3 to 5, not the leading "An".
            while (matcher.find()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6C97ED")), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            nameView.setText(spannableString);
        } else {
            nameView.setText(uiModel.userInfo.getNickName());
        }

        introduceView.setText(uiModel.userInfo.getInstruction());

        // The tag is what a shared click listener can use to tell rows apart.
        contentView.setTag(uiModel.userInfo);
        contentView.setOnClickListener(uiModel.itemClickListener);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
