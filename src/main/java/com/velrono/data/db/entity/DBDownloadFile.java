/*
 * Holds one download record: its id, source URL, local file name and path, size, a state code from
 * DownloadState, a running count in haveRead, and seven free string slots ext1 to ext7. Boxed
 * fields may be null, and the getSafe methods turn null into a default for callers needing
 * primitives. The synchronized methods change haveRead under the object's lock so concurrent
 * updates do not lose counts. Equality and hashing use key alone, compared without regard to
 * letter case.
 */
package com.velrono.data.db.entity;

import java.io.Serializable;

/**
 * 下载管理相关
 */
public class DBDownloadFile implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The only file type constant defined here; an unset fileType reads as 0 through
     * getSafeFileType and matches no constant.
     */
    public static final int FILE_TYPE_EBOOK = 1;

    private Long id;
    private Integer fileType;
    private String resourceUrl;
    private Integer state;
    private String key;
    private String fileName;
    private String filePath;
    private Long fileSize;
    private Long haveRead;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;

    public DBDownloadFile() {
    }

    /**
     * Creates a record holding only its id; every other field stays null.
     */
    public DBDownloadFile(Long id) {
        this.id = id;
    }

    public DBDownloadFile(Long id, Integer fileType, String resourceUrl, Integer state, String key, String fileName, String filePath, Long fileSize, Long haveRead, String ext1, String ext2, String ext3, String ext4, String ext5, String ext6, String ext7) {
        this.id = id;
        this.fileType = fileType;
        this.resourceUrl = resourceUrl;
        this.state = state;
        this.key = key;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.haveRead = haveRead;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
        this.ext5 = ext5;
        this.ext6 = ext6;
        this.ext7 = ext7;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getHaveRead() {
        return haveRead;
    }

    public void setHaveRead(Long haveRead) {
        this.haveRead = haveRead;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    public String getExt7() {
        return ext7;
    }

    public void setExt7(String ext7) {
        this.ext7 = ext7;
    }

    /**
     * Null maps to 0, so callers can compare with FILE_TYPE_EBOOK without unboxing a null.
     */
    public int getSafeFileType() {
        return null == fileType ? 0 : fileType;
    }

    public long getSafeId() {
        return null == id ? 0 : id;
    }

    /**
     * Null maps to -1 rather than 0 because 0 is DownloadState.INIT; -1 matches no state code, so
     * an unset state is not read as a fresh download.
     */
    public int getSafeState() {
        return null == state ? -1 : state;
    }

    public long getSafeHaveRead() {
        return null == haveRead ? 0 : haveRead;
    }

    public long getSafeFileSize() {
        return null == fileSize ? 0 : fileSize;
    }

    /**
     * Unboxes both the field and the argument, so haveRead must already hold a value from
     * resetHaveRead, setHaveRead or the full constructor, and the argument must be non-null.
     */
    public synchronized void addHaveRead(Long haveRead) {
        this.haveRead += haveRead;
    }

    public synchronized void resetHaveRead() {
        this.haveRead = 0l;
    }

    /**
     * The subtraction has no lower bound; for example haveRead 100 reduced by 150 leaves -50.
     */
    public synchronized void reduceHaveRead(long haveRead) {
        this.haveRead = this.haveRead - haveRead;
    }

    @Override
    public boolean equals(Object obj) {
        // Two records whose keys match ignoring case are equal whatever their id or path, e.g.
        // keys "Ab" and "aB"; other types fall through to Object.equals, which is false for them.
        if (obj instanceof DBDownloadFile) {
            return ((DBDownloadFile) obj).getKey().equalsIgnoreCase(key);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0.
        if (key == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < key.length(); i++) {
            // Each char is upper- then lower-cased, the same folding equalsIgnoreCase uses, so
            // keys equal ignoring case hash alike; "Ab" and "aB" both give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        // The label reads DownloadFile rather than the class name, and fileType is printed before
        // id.
        return "DownloadFile{" +
                "fileType=" + fileType +
                ", id=" + id +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", state=" + state +
                ", key='" + key + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", haveRead=" + haveRead +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                ", ext3='" + ext3 + '\'' +
                ", ext4='" + ext4 + '\'' +
                ", ext5='" + ext5 + '\'' +
                ", ext6='" + ext6 + '\'' +
                ", ext7='" + ext7 + '\'' +
                '}';
    }

    /**
     * Codes held in state: 0 to 5 are stages of a download and the codes from 10 up name failures,
     * with no code 11.
     */
    public static class DownloadState {
        public static final int INIT = 0;
        public static final int PREPAREING = 1;
        public static final int READY = 2;
        public static final int DOWNLOADING = 3;
        public static final int INTERUPT = 4;
        public static final int FINISH = 5;
        public static final int CREATE_FILE_ERROR = 10;
        public static final int TIMEOUT_ERROR = 12;
        public static final int NETWORK_ERROR = 13;
        public static final int HTTP_CONNECT_ERROR = 14;
    }
}
