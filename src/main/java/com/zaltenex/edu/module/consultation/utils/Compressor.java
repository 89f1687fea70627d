/*
 * Decides which local images need shrinking before upload and hands the large ones to the Tiny
 * library in one batch while a processing dialog is shown. compress builds an ordered result list
 * in which small files keep their path and large files leave a null slot. CompressCallback later
 * fills those slots with Tiny's output files and reports through Callback. When nothing needs
 * shrinking, the result is reported at once with no dialog.
 */
package com.zaltenex.edu.module.consultation.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.zaltenex.edu.R;
import com.zaltenex.ghost.widget.dialog.DialogExt;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Compressor {
    /**
     * Receives either the ordered path list or an error title and message; both calls are skipped
     * when the callback is null.
     */
    public interface Callback {
        void onFinish(List<String> paths);
        void onError(String title, String msg);
    }

    public static void compress(Context context, boolean compress, List<String> srcPaths, Callback callback) {
        // compress=true only shrinks files of 4,800,000 bytes or more, toward 2,000,000;
        // compress=false shrinks anything of 500,000 bytes or more, toward 500,000.
        long threshold = compress ? 4800000L : 500000L;
        long desireSize = compress ? 2000000L : 500000L;

        List<String> paths = new ArrayList<>();
        List<String> compressPaths = new ArrayList<>();
        // Empty paths and files that don't exist are dropped, so the result can be shorter than
        // srcPaths.
        for (int i = 0; i < srcPaths.size(); i++) {
            String path = srcPaths.get(i);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File srcFile = new File(path);
            if (!srcFile.exists()) {
                continue;
            }
            long length = srcFile.length();
            if (length < threshold) {
                paths.add(path);
            } else {
                // null keeps the slot for the compressed file
                paths.add(null);
                compressPaths.add(path);
            }
        }
        if (compressPaths.size() <= 0) {
            notifyFinish(callback, paths);
            return;
        }

        Dialog dialog = createDialog(context);
        showDialog(dialog);
        try {
            String[] fileArray = toStringArray(compressPaths);
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            // The byte target is divided by 1000 before going to Tiny, so 2,000,000 becomes 2000.
            options.size = desireSize / 1000;
            Tiny.getInstance().source(fileArray).batchAsFile().withOptions(options)
                    .batchCompress(new CompressCallback(dialog, callback, paths));
        } catch (Exception e) {
            // A setup failure closes the dialog and reports the error with the same title the
            // async path uses.
            e.printStackTrace();
            dismissDialog(dialog);
            notifyError(callback, "图片压缩失败", e.getMessage());
        }
    }

    private static void notifyFinish(Callback callback, List<String> paths) {
        if (callback != null) {
            callback.onFinish(paths);
        }
    }

    private static void notifyError(Callback callback, String title, String msg) {
        if (callback != null) {
            callback.onError(title, msg);
        }
    }

    private static Dialog createDialog(Context context) {
        Dialog dialog = new DialogExt(context, R.style.lc_dialog_fullscreen_dim);
        dialog.setContentView(R.layout.lc_dialog_processing);
        return dialog;
    }

    private static void showDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    private static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static String[] toStringArray(List<String> paths) {
        String[] fileArray = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            fileArray[i] = paths.get(i);
        }
        return fileArray;
    }

    private static class CompressCallback implements FileBatchCallback {
        private Dialog dialog;
        private Callback callback;
        private List<String> paths;

        public CompressCallback(Dialog dialog, Callback callback, List<String> paths) {
            this.dialog = dialog;
            this.callback = callback;
            this.paths = paths;
        }

        /**
         * Fills each null slot in order with the next output file, so Tiny's outputs must come
         * back in input order. Example: [a small, b large, c large] gives [a, null, null]; outputs
         * [b', c'] turn it into [a, b', c'].
         */
        @Override
        public void callback(boolean isSuccess, String[] outfile, Throwable t) {
            dismissDialog(dialog);

            if (isSuccess && outfile != null) {
                for (String file : outfile) {
                    for (int i = 0; i < paths.size(); i++) {
                        if (paths.get(i) == null) {
                            paths.set(i, file);
                            break;
                        }
                    }
                }

                notifyFinish(callback, paths);
            } else {
                t.printStackTrace();
                notifyError(callback, "图片压缩失败", t.getMessage());
            }
        }
    }
}
