package com.zaltenex.ebook;

/**
 * Result of opening a book: code 0 carries the opened {@link Ebook} (a native handle); 1 no
 * licence file, 2 no book file, 3 licence corrupt, 8 licence expired, 100 SDK not available.
 */
public class OpenBookResp {
    public int respCode;
    public String respMsg;
    public Ebook ebook;

    public OpenBookResp(int code, long bookId, long nativeBook) {
        this.respCode = code;
        this.respMsg = getRespMsgByCode(code);
        this.ebook = code == 0 && nativeBook != 0 ? new Ebook(bookId, nativeBook) : null;
    }

    private static String getRespMsgByCode(int code) {
        switch (code) {
            case 0:
                return "打开成功";
            case 1:
                return "授权文件不存在";
            case 2:
                return "电子书文件不存在";
            case 3:
                return "授权文件损坏";
            case 8:
                return "授权已过期";
            case 100:
                return "native sdk is not available";
        }
        return "未知返回码:" + code;
    }
}
