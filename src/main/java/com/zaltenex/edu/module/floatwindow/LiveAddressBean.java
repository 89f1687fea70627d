package com.zaltenex.edu.module.floatwindow;

/**
 * The live address server's answer: the stream path that the floating window plays.
 */
public class LiveAddressBean {
    private String livePath;

    public String getLivePath() {
        return livePath;
    }

    public void setLivePath(String livePath) {
        this.livePath = livePath;
    }
}
