package com.zaltenex.ebook;

/**
 * Result of signing a book: code (0 = signed), message, book id, download url and the licence
 * (PEM) data. Built by the native side or, when it is unavailable, by {@link EbookSDK}.
 */
public class SignBookResp {
    public int respCode;
    public String respMsg;
    public long bookId;
    public String bookUrl;
    private byte[] pemData;

    public SignBookResp(int code, byte[] msg, long bookId, byte[] url, byte[] pemData) {
        this.respCode = code;
        this.respMsg = msg != null ? new String(msg) : "";
        this.bookId = bookId;
        this.bookUrl = url != null ? new String(url) : null;
        this.pemData = pemData;
    }

    public byte[] getPemData() {
        return pemData;
    }
}
