/*
 * Attaches a TopicLinkSpan with the topic id to every "#name#" occurrence, and a UserLinkSpan with
 * the uid to every "@nickname" occurrence, in a Spannable. A null or empty list changes nothing.
 */
package com.zaltenex.newclass.discover.util;

import android.text.Spannable;

import com.velrono.data.server.discover.entity.ArticleATUser;
import com.velrono.data.server.discover.entity.ArticleTopic;
import com.zaltenex.newclass.discover.span.TopicLinkSpan;
import com.zaltenex.newclass.discover.span.UserLinkSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSpanUtils {

    public static void addTopicSpans(Spannable s, List<ArticleTopic> topics) {
        if (topics != null && topics.size() > 0) {
            for (ArticleTopic topic : topics) {
                // Quoting makes the name match literally, even when it holds regex characters.
                // Example: topic cats in "#cats# and #cats#" gets spans 0..6 and 11..17.
                Pattern pattern = Pattern.compile(Pattern.quote("#"+topic.getTopicName() + "#"));
                Matcher matcher = pattern.matcher(s.toString());
                while (matcher.find()) {
                    TopicLinkSpan topicLinkSpan = new TopicLinkSpan(topic.getId());
                    // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end join the span,
                    // while text inserted at its start stays outside.
                    s.setSpan(topicLinkSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    public static void addUserSpans(Spannable s, List<ArticleATUser> users) {
        if (users != null && users.size() > 0) {
            for (ArticleATUser user : users) {
                Pattern pattern = Pattern.compile(Pattern.quote("@" + user.getNickName()));
                Matcher matcher = pattern.matcher(s.toString());
                while (matcher.find()) {
                    UserLinkSpan topicLinkSpan = new UserLinkSpan(user.getUid());
                    s.setSpan(topicLinkSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }
}
