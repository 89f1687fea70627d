/*
 * An image to share, given by its path; getType returns Type.Image so a sender can tell it apart
 * from the other media kinds.
 */
package com.zaltenex.ghost.thirdsdk.share;

public class ShareImageContent extends ShareMedia {
    private final String imagePath;

    public ShareImageContent(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public Type getType() {
        return Type.Image;
    }
}
