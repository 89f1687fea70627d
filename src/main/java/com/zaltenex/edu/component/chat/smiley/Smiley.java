/*
 * Mutable record for one smiley: its drawable resource id, the tag text that stands for it in
 * chat, and the file name it was declared with.
 */
package com.zaltenex.edu.component.chat.smiley;

/**
 * 表情
 */
public class Smiley {
    /**
     * Zero when no drawable matched the file name, in which case SmileyParser leaves the tag as
     * plain text.
     */
    private int resId;
    private String smileyTag;
    private String resFileName;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getSmileyTag() {
        return smileyTag;
    }

    public void setSmileyTag(String smileyTag) {
        this.smileyTag = smileyTag;
    }

    public String getResFileName() {
        return resFileName;
    }

    public void setResFileName(String resFileName) {
        this.resFileName = resFileName;
    }

    @Override
    public String toString() {
        return "Smiley{" +
                "resId=" + resId +
                ", smilTag='" + smileyTag + '\'' +
                ", resFileName='" + resFileName + '\'' +
                '}';
    }
}
