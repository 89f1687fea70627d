package com.velrono.data.server.discover.entity;

import java.io.Serializable;

/**
 * A tag the user puts into a dynamic's text (a #topic# or an @user): the text inserted, the sign it
 * starts with, and the pattern that finds it again in the text.
 */
public abstract class DiscoverDynamicElement implements Serializable {

    public abstract long getId();

    public abstract String getInsertText();

    public abstract String getBeginPatternSign();

    public String getPatternString() {
        return java.util.regex.Pattern.quote(getInsertText());
    }
}
