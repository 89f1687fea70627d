package com.velrono.data.server.discover.entity;

import java.io.Serializable;

public class DiscoverDynamicElement implements Serializable {
    private String beginPatternSign;
    private int id;
    private String insertText;
    private String patternString;

    public String getBeginPatternSign() {
        return beginPatternSign;
    }

    public void setBeginPatternSign(String beginPatternSign) {
        this.beginPatternSign = beginPatternSign;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInsertText() {
        return insertText;
    }

    public void setInsertText(String insertText) {
        this.insertText = insertText;
    }

    public String getPatternString() {
        return patternString;
    }

    public void setPatternString(String patternString) {
        this.patternString = patternString;
    }
}
