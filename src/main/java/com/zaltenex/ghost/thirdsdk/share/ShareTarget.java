/*
 * Lets a sender branch on the kind of content to share.
 */
package com.zaltenex.ghost.thirdsdk.share;

/**
 * 分享的对象类型。
 */
public interface ShareTarget {
    enum Type {
        Web,
        Image,
        MiniProgram
    }

    Type getType();
}
