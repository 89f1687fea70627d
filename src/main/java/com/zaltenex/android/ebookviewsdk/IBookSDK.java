/*
 * Declares the book operations an implementation provides: setup for a client and user, opening a
 * book file with a password and pem file, reading its index and resources through a long handle,
 * signing, and closing; results are reported as int codes.
 */
package com.zaltenex.android.ebookviewsdk;

public interface IBookSDK {

    int initSDK(String client, String userId, int handshake);

    int openBook(String filePath, String passwd, String pemFilePath);

    int getIndex(long handle, String lang, String strIndex);

    int getResource(
            long handle,
            long timeout,
            byte[] buff,
            long buffSize,
            String resPath
    );

    int signBook(
            long handle,
            long time,
            String signCode,
            String signature,
            long bookId,
            String password,
            String outFileName
    );

    void closeBook(long handle);
}
