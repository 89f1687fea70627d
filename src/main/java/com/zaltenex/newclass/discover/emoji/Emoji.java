/*
 * Wraps one emoji as a string built from a Unicode code point, so it can be passed through a
 * Parcel and compared by its text.
 */
package com.zaltenex.newclass.discover.emoji;

import android.os.Parcel;
import android.os.Parcelable;

public class Emoji implements Parcelable{
    private String emoji;

    public Emoji(Parcel in) {
        emoji = in.readString();
    }

    private Emoji() {
    }

    public String getEmoji() {
        return emoji;
    }

    public static final Creator<Emoji> CREATOR = new Creator<Emoji>() {
        @Override
        public Emoji createFromParcel(Parcel in) {
            return new Emoji(in);
        }

        @Override
        public Emoji[] newArray(int size) {
            return new Emoji[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emoji);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Emoji) {
            // Two emojis are equal when their strings match, which keeps equals consistent with
            // hashCode below.
            return emoji.equals(((Emoji) o).emoji);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }

    /**
     * Builds an emoji through the private constructor from a code point; for example 0x1F600 lies
     * above 0xFFFF, so toChars returns a two-char surrogate pair. Character.toChars throws
     * IllegalArgumentException for values outside the Unicode range.
     */
    public static Emoji createArray(int hexCode) {
        String emojiStr = codePointToString(hexCode);
        Emoji emoji = new Emoji();
        emoji.emoji = emojiStr;
        return emoji;
    }

    private static String codePointToString(int hexCode) {
        return new String(Character.toChars(hexCode));
    }
}
