/*
 * Process-wide singleton that owns the EbookSDK and the one currently open Ebook. init must run
 * before openBook, startSign or hasPemFile, and setSignParams supplies the ebookId those calls
 * pass on. openBook keeps the last response code and message for getRespCode and getRespMsg. The
 * index and resource getters read from whichever book is currently open.
 */
package com.zaltenex.android.ebookviewsdk;

import android.content.Context;
import android.util.Log;

import com.zaltenex.ebook.Ebook;
import com.zaltenex.ebook.EbookSDK;
import com.zaltenex.ebook.OpenBookResp;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EBookSDKController {
    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static EBookSDKController instance = new EBookSDKController();

    private EbookSDK sdk;
    private Ebook ebook;
    private Context context;

    private int respCode;
    private String respMsg;
    private long bookId;
    private long ebookId;
    private String signKey;
    private String signSecret;
    private String signExtra;
    private int signType;

    private EBookSDKController() {
    }

    public static EBookSDKController getInstance() {
        return instance;
    }

    public void init(Context context) {
        sdk = new EbookSDK();
        sdk.init(context);
        this.context = context;
    }

    public void setSignParams(long ebookId, String key, String secret, String extra, int signType) {
        this.ebookId = ebookId;
        this.signKey = key;
        this.signSecret = secret;
        this.signExtra = extra;
        this.signType = signType;
    }

    public EbookSDK getSdk() {
        return sdk;
    }

    public int openBook(String filePath) {
        // bookId is the value startSign or setBookId last stored, or 0 after close.
        OpenBookResp resp = sdk.openBook(bookId, ebookId, filePath);
        if (resp.respCode == 0) {
            // The previous book is closed only when the SDK returns a different object. On failure
            // the earlier book stays current.
            if (ebook != null && ebook != resp.ebook) ebook.close();
            ebook = resp.ebook;
        } else {
            Log.e("EBookSDKController", "open book fail: " + resp.respCode);
        }
        respCode = resp.respCode;
        respMsg = resp.respMsg;
        return respCode;
    }

    public int getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public int close() {
        bookId = 0;
        if (ebook != null) {
            ebook.close();
            ebook = null;
        }
        return 0;
    }

    public BookIndexInfo getBookIndexInfo() {
        if (ebook == null) return null;
        // The bytes are decoded with the platform default charset. The JSON must hold a
        // bookIndexInfo object, which Gson maps onto BookIndexInfo; a JSONException yields null.
        byte[] indexData = ebook.getIndex().data;
        if (indexData != null) {
            String bookIndexInfoJson = new String(indexData);
            try {
                JSONObject jsonObject = new JSONObject(bookIndexInfoJson);
                String bookIndexInfoObj = jsonObject.getJSONObject("bookIndexInfo").toString();
                Gson gson = new Gson();
                return gson.fromJson(bookIndexInfoObj, BookIndexInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public byte[] getResourceData(String resId) {
        // Needs a successful openBook first, since ebook is dereferenced directly.
        return ebook.getResource(resId).data;
    }

    public void startSign(int bookId, EbookSDK.SignBookListener listener) {
        // Stored before signing, so a later openBook uses this id.
        this.bookId = bookId;
        sdk.signBook(bookId, ebookId, signKey, signSecret, signExtra, signType, listener);
    }

    public boolean hasPemFile(int pemIndex) {
        // Checks only that the SDK's path for this ebookId and index exists on disk.
        String fileName = sdk.getPemFilePath(ebookId, pemIndex);
        return new File(fileName).exists();
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }
}
