/*
 * Stand-in for Tiny's FileBatchCallback: told once a batch is compressed, with the output files in
 * input order, or the failure.
 */
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    void callback(boolean isSuccess, String[] outfile, Throwable t);
}
