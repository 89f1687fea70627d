/*
 * Saves Serializable objects in the app's private ".hideholder" directory with standard Java
 * serialization and reads them back. Saves run later on RxJava's io scheduler while loads run on
 * the caller's thread; both lock on the class, so a read never overlaps a write. By default the
 * file name is the resource name followed by UserUtils.getUserId(), giving each user id its own
 * file.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SerializableManager {
    /**
     * 保存序列化资源
     */
    public static void saveSerializable(Context hostContext, String resourceName, Serializable object) {
        // Always appends the user id; for the name "cart" and user id 42 the file is "cart42".
        saveSerializableAsync(hostContext, resourceName, object, true);
    }

    public static void saveSerializableAsync(final Context context, final String name, final Serializable serializable, final boolean withTimestamp) {
        // An empty or null name does nothing, with no log and no error.
        if (!TextUtils.isEmpty(name)) {
            // The write is only scheduled here, so a load called right after may still read the
            // previous file or fail with FileNotFoundException.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    writeInBackground(subscriber);
                }

                public void writeInBackground(Subscriber<? super Object> subscriber) {
                    try {
                        // Holding the class lock for the whole write keeps
                        // loadSerializableWithOption from reading a half-written file.
                        synchronized (SerializableManager.class) {
                            if (withTimestamp) {
                                long encrypt = UserUtils.getUserId();
                                writeSerializableToFile(context, name + encrypt, serializable);
                            } else {
                                writeSerializableToFile(context, name, serializable);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("TAG", "########SerializableManager序列化异常##########" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe();

        }
    }

    /**
     * 写入序列化资源
     */
    private static void writeSerializableToFile(Context hostContext, String resourceName, Serializable object) {
        // Every exception here, including an IOException from writeObjectToFile, is caught, so a
        // failed save leaves only a log line and never reaches the caller.
        try {
            File file = new File(getStorageDir(hostContext), resourceName);
            if (!file.exists()) {
                file.createNewFile();
            }
            writeObjectToFile(file, object);
        } catch (Exception e) {
            Log.e("TAG", "SerializableManager setSharedSerializable:");
        }
    }


    /**
     * 读取序列化资源
     */
    public static Object loadSerializable(Context hostContext, String resourceName) throws IOException, ClassNotFoundException {
        return loadSerializableWithOption(hostContext, resourceName, true);
    }

    /**
     * 读取序列化资源
     */
    public static Object loadSerializableWithOption(Context hostContext, String resourceName, boolean withTimestamp) throws IOException, ClassNotFoundException {
        String fileName = resourceName;
        // With withTimestamp false the bare resource name is read, matching saves made with
        // withTimestamp false.
        if (withTimestamp) {
            long encrypt = UserUtils.getUserId();
            fileName = resourceName + encrypt;
        }
        synchronized (SerializableManager.class) {
            // A missing file surfaces as FileNotFoundException, an IOException; a stored class
            // that no longer matches surfaces as ClassNotFoundException or InvalidClassException.
            return readObjectFromFile(new File(getStorageDir(hostContext), fileName));
        }
    }


    private static Object readObjectFromPath(String path) throws IOException, ClassNotFoundException {
        FileInputStream fileInputStream = new FileInputStream(path);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            return objectInputStream.readObject();
        } finally {
            // Closing the file stream in finally releases the descriptor even when readObject
            // throws.
            fileInputStream.close();
        }
    }


    private static Object readObjectFromFile(File file) throws IOException,
            ClassNotFoundException {
        return readObjectFromPath(file.getAbsolutePath());
    }

    public static void writeObjectToFile(File file, Object object)
            throws IOException {
        // Opening the stream truncates an existing file, so each save replaces the whole previous
        // object.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    fileOutputStream);
            objectOutputStream.writeObject(object); // 写入文件
            objectOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
    }


    private static File getStorageDir(Context mContext) {
        // getDir creates the directory when needed, private to the app.
        File file = mContext.getDir(".hideholder", Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
}
