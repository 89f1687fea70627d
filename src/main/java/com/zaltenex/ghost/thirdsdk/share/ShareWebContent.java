/*
 * A web page to share, given by its url; getType returns Type.Web so a sender can tell it apart
 * from the other media kinds.
 */
package com.zaltenex.ghost.thirdsdk.share;

public class ShareWebContent extends ShareMedia {
    private final String webpageUrl;

    public ShareWebContent(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    @Override
    public Type getType() {
        return Type.Web;
    }
}
