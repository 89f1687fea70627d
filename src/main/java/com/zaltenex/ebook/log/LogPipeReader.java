/*
 * Forwards log records written by native code into a file at pipePath to SLog on a background
 * thread. start and stop toggle a running flag and create or signal a PipeReaderThread, and each
 * start builds a new thread because a Thread object can only be started once. The thread opens the
 * path read-only, then decodes records made of a level int, a length-prefixed tag and a
 * length-prefixed message, passing each to SLog.log until asked to stop.
 */
package com.zaltenex.ebook.log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LogPipeReader {
    private boolean running = false;
    private PipeReaderThread readerThread;
    private String pipePath;

    protected LogPipeReader(String pipePath) {
        this.pipePath = pipePath;
    }

    /**
     * Calls while already running are ignored, so each start creates at most one reader thread.
     */
    protected void start() {
        if (running){
            return;
        }
        running = true;
        // start reader thread
        readerThread = new PipeReaderThread(pipePath);
        readerThread.start();
    }

    /**
     * Stopping only sets a flag that the thread checks between records, so a thread blocked inside
     * a read keeps running until that read returns.
     */
    protected void stop() {
        if (!running){
            return;
        }
        running = false;
        // stop reader thread
        readerThread.requestStop();
        readerThread = null;
    }

    private static class PipeReaderThread extends Thread {
        private String pipePath;
        private volatile boolean stopped = false;

        public PipeReaderThread(String pipePath) {
            this.pipePath = pipePath;
        }

        public void requestStop(){
            stopped = true;
        }

        /**
         * Shared scratch buffer that caps each decoded tag or message at 1024 bytes.
         */
        private byte[] buffer = new byte[1024];

        /**
         * Reads and drops count bytes in chunks of at most 1024, so 2500 becomes reads of 1024,
         * 1024 and 452.
         */
        private void discard(RandomAccessFile reader, int count) throws IOException {
            while (count > 0) {
                int n = Math.min(count, buffer.length);
                reader.readFully(buffer, 0, n);
                count -= n;
            }
        }

        @Override
        public void run() {
            if (stopped){
                return;
            }

            RandomAccessFile reader;

            try {
                reader = new RandomAccessFile(pipePath, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            while (!stopped) {
                try {
                    // RandomAccessFile.readInt reads four bytes as a big-endian int.
                    int level = reader.readInt();

                    int tagLen = reader.readInt();
                    int tagSkip = 0;
                    // For an oversized field such as tagLen 1500, 1024 bytes are kept and the
                    // other 476 are discarded afterward, so the next length prefix is read from
                    // the right place.
                    if (tagLen > buffer.length) {
                        tagSkip = tagLen - buffer.length;
                        tagLen = buffer.length;
                    }
                    reader.readFully(buffer, 0, tagLen);
                    // Bytes are decoded with the platform default charset.
                    String tag = new String(buffer, 0, tagLen);
                    discard(reader, tagSkip);

                    int messageLen = reader.readInt();
                    int messageSkip = 0;
                    if (messageLen > buffer.length) {
                        messageSkip = messageLen - buffer.length;
                        messageLen = buffer.length;
                    }
                    reader.readFully(buffer, 0, messageLen);
                    String message = new String(buffer, 0, messageLen);
                    discard(reader, messageSkip);


                    SLog.log(level, tag, message);


                } catch (IOException e) {
                    // 读取失败时忽略，继续下一轮读取
                } catch (IndexOutOfBoundsException e){
                    // A negative length prefix makes readFully throw here, so that record is
                    // dropped and the loop continues.
                    e.printStackTrace();
                }
            }

            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}
