package com.zaltenex.ghost.thirdsdk.share;

/**
 * 被分享的内容（网页、图片或小程序）。
 */
public abstract class ShareMedia implements ShareTarget {
}
