/*
 * Writes a set of files into one zip archive as flat entries, each named by the file's name alone.
 * Two inputs with the same name make putNextEntry throw a ZipException.
 */
package com.yy.android.educommon.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    private ZipUtils() {
    }

    /** 把存在的文件（跳过 null 和不存在的）按文件名打进 zipFile。 */
    public static void zipFiles(File[] files, File zipFile) throws IOException {
        // The archive is created or truncated before any input is checked, so a null or empty
        // array still leaves an empty zip file.
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buf = new byte[8192];
            if (files != null) {
                for (File f : files) {
                    if (f == null || !f.isFile()) {
                        continue;
                    }
                    zos.putNextEntry(new ZipEntry(f.getName()));
                    InputStream in = new FileInputStream(f);
                    try {
                        int n;
                        // Copies each file in 8 KB chunks through one shared buffer until read
                        // signals the end.
                        while ((n = in.read(buf)) > 0) {
                            zos.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    zos.closeEntry();
                }
            }
        } finally {
            zos.close();
        }
    }
}
