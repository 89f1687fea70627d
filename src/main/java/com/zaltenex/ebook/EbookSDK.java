/*
 * Drives a native ebook library: init loads it through SoLoader, copies a bundled CA certificate
 * to app storage and creates the native context mCtx, which later calls check and treat as
 * unavailable when zero or negative. signBook sends a JSON request to native code and, on code 0,
 * writes the returned PEM data to a per-user, per-book file; the async form runs the native call
 * on an AsyncTask worker and reports back on the main thread. openBook needs both the book file
 * and that PEM file, and deletes the PEM when native code reports code 3 or 8.
 */
package com.zaltenex.ebook;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zaltenex.ebook.log.SLog;
import com.facebook.soloader.SoLoader;

import java.io.File;

import org.json.JSONObject;

public class EbookSDK {

    private static final String TAG = "EB:EbookSDKJava";
    private static final String CA_FILE = "cacert.pem";

    public interface SignBookListener {
        /**
         * 获取PEM文件的结果回调
         */
        void onFinish(int code, String msg, long bookId, String bookUrl);
    }

    private Context mContext;
    private long mCtx;
    /**
     * CA bundle location under the app files directory, at ebook/cacert.pem; checkCA restores it
     * from R.raw.cacert if it is missing.
     */
    private String mCaFilePath;
    /**
     * Directory with a trailing separator, set only after a successful init; until then
     * getPemFilePath begins with the text null.
     */
    private String mPemCachePath;


    public boolean init(Context context) {
        try {
            SoLoader.init(context, false);
            SoLoader.loadLibrary("ebook");
        } catch (UnsatisfiedLinkError e) {
            SLog.w(TAG, "load shared library fail: " + e.getMessage());
            return false;
        } catch (Exception e) {
            SLog.w(TAG, "load shared library fail: " + e.getMessage());
            return false;
        }
        SLog.d(TAG, "init 19");
        SLog.init(context);
        mContext = context;
        mCaFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "ebook" + File.separator + CA_FILE;
        // Copied first so the file is in place when its path is handed to nativeInit.
        ResourceCopier.copyRawResource(context, R.raw.cacert, mCaFilePath);

        String appInfo = AppInfo.getAppInfo(context);
        mCtx = nativeInit(context, mCaFilePath, appInfo);
        // A handle of zero or below means failure; the toast shows that value and mCtx keeps it,
        // so later calls see the SDK as unavailable.
        if (mCtx <= 0) {
            Toast.makeText(context, String.format("初始化电子书SDK失败[%d]", mCtx), Toast.LENGTH_LONG).show();
            return false;
        }
        mPemCachePath = context.getFilesDir().getAbsolutePath() + File.separator + "ebook" + File.separator;
        SLog.d(TAG, "init done");
        return true;
    }

    public void uninit() {
        SLog.d(TAG, "uninit");
        if (mCtx <= 0) {
            SLog.e(TAG, "uninit fail, native context is " + mCtx);
        } else {
            // Reset to 0 so later calls take their unavailable branches instead of passing the old
            // handle again.
            nativeUninit(mCtx);
            mCtx = 0;
        }
        // SLog is shut down even when there was no native context.
        SLog.uninit();
        SLog.d(TAG, "uninit done");
    }

    public void addHostConfig(String originHost, String destHost, int port) {
        if (mCtx <= 0) {
            return;
        }

        nativeAddHostConfig(mCtx, originHost, destHost, port);
    }

    public SignBookResp signBook(long bookId, long uid, String token, String appId, String appVerName, int appVerCode) {
        SLog.i(TAG, "sign book " + bookId);
        if (mCtx <= 0) {
            SLog.e(TAG, "signBook fail, native context is " + mCtx);
            // No native call is made; code 100001 and the message come back in the response
            // object.
            return new SignBookResp(100001, "native sdk is not available".getBytes(), bookId, null, null);
        }

        checkCA();
        JSONObject jo = new JSONObject();
        try {
            jo.put("bookId", bookId);
            jo.put("uid", uid);
            // JSONObject.put with a null value removes the key, so a null token, appId or
            // appVerName is simply absent from the request.
            jo.put("token", token);
            jo.put("appId", appId);
            jo.put("appVerName", appVerName);
            jo.put("appVerCode", appVerCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SignBookResp resp = nativeSignBook(mCtx, jo.toString());
        // The PEM file is written before the response returns, so an openBook right after this
        // call finds it.
        if (resp.respCode == 0) {
            savePemFile(uid, resp.bookId, resp.getPemData());
        }
        return resp;
    }

    public void signBook(long bookId, long uid, String token, String appId, String appVerName, int appVerCode, SignBookListener listener) {
        SLog.i(TAG, "sign book " + bookId);
        if (mCtx <= 0) {
            SLog.e(TAG, "signBook fail, native context is " + mCtx);
            SignBookResp resp = new SignBookResp(100001, "native sdk is not available".getBytes(), bookId, null, null);
            if (listener != null) {
                listener.onFinish(100001, "native sdk is not available", bookId, null);
            }
            return;
        }

        checkCA();
        JSONObject jo = new JSONObject();
        try {
            jo.put("bookId", bookId);
            jo.put("uid", uid);
            jo.put("token", token);
            jo.put("appId", appId);
            jo.put("appVerName", appVerName);
            jo.put("appVerCode", appVerCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AsyncTask requires execute() on the main thread; the listener is then called on the main
        // thread too.
        SignBookTask signBookTask = new SignBookTask(this, uid, jo.toString(), listener);
        signBookTask.execute();
    }

    static private class SignBookTask extends AsyncTask<Void, Void, SignBookResp> {
        private EbookSDK sdk;
        private long uid;
        private String requestJson;
        private SignBookListener listener;

        public SignBookTask(EbookSDK sdk, long uid, String requestJson, SignBookListener listener) {
            this.sdk = sdk;
            this.uid = uid;
            this.requestJson = requestJson;
            this.listener = listener;
        }

        @Override
        protected SignBookResp doInBackground(Void... params) {
            // 在后台线程获取数据
            return signInNative(params);
        }

        @Override
        protected void onPostExecute(SignBookResp result) {
            // 主线程，完成后调用，更新UI
            deliverResult(result);
        }

        protected SignBookResp signInNative(Void... params) {
            // Reads sdk.mCtx when the worker runs, not when the task was created.
            SignBookResp resp = sdk.nativeSignBook(sdk.mCtx, requestJson);
            return resp;
        }

        protected void deliverResult(SignBookResp result) {
            // Runs on the main thread from onPostExecute, saving the PEM on code 0 before the
            // listener fires, as the blocking signBook does.
            if (result.respCode == 0) {
                sdk.savePemFile(uid, result.bookId, result.getPemData());
            }
            if (listener != null) {
                SLog.d(TAG, "sign book callback");
                listener.onFinish(result.respCode, result.respMsg, result.bookId, result.bookUrl);
            }
        }
    }

    public OpenBookResp openBook(long bookId, long uid, String bookPath) {
        SLog.i(TAG, "open book " + bookId);
        // Checks run in a fixed order and return distinct codes: 100 with no context, 2 when the
        // book file is missing, and 1 when the PEM file is missing.
        if (mCtx <= 0) {
            SLog.e(TAG, "signBook fail, native context is " + mCtx);
            return new OpenBookResp(100, 0, 0);
        }

        File bookFile = new File(bookPath);
        if (!bookFile.exists()) {
            SLog.e(TAG, "open book " + bookId + " fail, book file not exist");
            return new OpenBookResp(2, 0, 0);
        }

        File pemFile = getPemFile(uid, bookId);
        if (!pemFile.exists()) {
            SLog.e(TAG, "open book " + bookId + " fail, pem file not exist");
            return new OpenBookResp(1, 0, 0);
        }

        OpenBookResp response = nativeOpenBook(mCtx, bookId, uid, pemFile.getAbsolutePath(), bookPath);
        // Code 3 marks a corrupt PEM and code 8 an expired one; either way the file is deleted, so
        // later opens return 1 until signBook writes a new one.
        if (response.respCode == 3 || response.respCode == 8) {
            if (response.respCode == 3) {
                SLog.w(TAG, "open book " + bookId + " fail, pem file corrupt. del current pem file");
            } else {
                SLog.w(TAG, "open book " + bookId + " fail, pem over expire time. del current pem file");
            }
            if (pemFile.exists()) {
                pemFile.delete();
            }
        }
        return response;
    }

    private void checkCA() {
        File cafile = new File(mCaFilePath);
        if (!cafile.exists()) {
            SLog.w(TAG, "ca file not exists, copy form apk");
            ResourceCopier.copyRawResource(mContext, R.raw.cacert, mCaFilePath);
        }
    }

    private void savePemFile(long uid, long bid, byte[] pemData) {
        File pemFile = getPemFile(uid, bid);
        // Any old PEM for the same uid and book is removed before the new bytes are written.
        if (pemFile.exists()) {
            pemFile.delete();
        }
        ResourceCopier.writeBytes(pemData, pemFile.getAbsolutePath());
    }

    private void performSignBookCallback(Object listener, int code, byte[] msgBytes, long uid, long bookId, byte[] urlBytes, byte[] pemData) {
        SLog.d(TAG, String.format("sign book %d result %d", bookId, code));
        if (code == 0) {
            savePemFile(uid, bookId, pemData);
        }
        // The listener arrives as Object and is called only if it is a SignBookListener; a null
        // message becomes empty, and the URL is decoded only on code 0, where urlBytes must be
        // non-null.
        if (listener instanceof SignBookListener) {
            String msg = msgBytes != null ? new String(msgBytes) : "";
            ((SignBookListener)listener).onFinish(code, msg, bookId, code == 0 ? new String(urlBytes) : "");
        }
    }

    public String getPemFilePath(long uid, long bid) {
        // For example, uid 42 and bid 7 give <files>/ebook/42_7.epem.
        return mPemCachePath + uid + "_" + bid + ".epem";
    }

    private File getPemFile(long uid, long bid) {
        String path = getPemFilePath(uid, bid);
        return new File(path);
    }

    private native long nativeInit(Object context, String caPath, String appInfo);
    private native void nativeUninit(long nativeCtx);
    private native void nativeAddHostConfig(long nativeCtx, String originHost, String destHost, int port);
    private native SignBookResp nativeSignBook(long nativeCtx, String json);
    private native OpenBookResp nativeOpenBook(long nativeCtx, long bookId, long uid, String pemPath, String bookPath);

}
