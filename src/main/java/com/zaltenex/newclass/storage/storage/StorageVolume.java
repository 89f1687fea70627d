/*
 * Describes one storage mount point with its path, name, flags and a size snapshot read from
 * StatFs when it is constructed. Total and free byte counts are block count times block size, held
 * as BigInteger and computed only in the constructor. Mount state can be stored with setMountState
 * or queried fresh from a BaseStorage by path. Equality and hashing both use the path when it is
 * non-empty and fall back to object identity otherwise.
 */
package com.zaltenex.newclass.storage.storage;

import android.os.StatFs;

import java.math.BigInteger;

public class StorageVolume {

    public static enum MountState {
        STATE_MOUNTED,
        STATE_NOT_MOUNTED,
        STATE_UNKNOWN;

        @Override
        public final String toString() {
            // Each branch returns the same text as the constant's own name, so the result matches
            // name().
            if (this == STATE_MOUNTED) {
                return "STATE_MOUNTED";
            } else if (this == STATE_NOT_MOUNTED) {
                return "STATE_NOT_MOUNTED";
            } else if (this == STATE_UNKNOWN) {
                return "STATE_UNKNOWN";
            } else {
                return super.toString();
            }
        }
    }

    /** The path to the mount point for the volume. */
    private final String path;

    private final String name;

    private final boolean readOnly;

    private final boolean removable;

    private final boolean emulated;

    private int extra;

    private int index = -1;

    private StatFs statFs;

    private final BigInteger totalBytes;

    private BigInteger freeBytes;
    
    private MountState mountState;

    public StorageVolume(String path, String name, boolean readOnly,
            boolean removable, boolean emulated, int index) {
        super();
        this.path = path;
        this.name = name;
        this.readOnly = readOnly;
        this.removable = removable;
        this.emulated = emulated;
        this.index = index;

        // The filesystem is queried once here; the byte fields below keep these values even if the
        // volume changes later.
        statFs = new StatFs(path);
        // Example: 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes, and BigInteger keeps
        // the product exact at any size.
        this.totalBytes = BigInteger.valueOf((long) statFs.getBlockCount()).multiply(
                BigInteger.valueOf((long) statFs.getBlockSize()));
        this.freeBytes = BigInteger.valueOf((long) statFs.getFreeBlocks()).multiply(
                BigInteger.valueOf((long) statFs.getBlockSize()));
    }

    public StorageVolume(String path, String name, boolean readOnly,
            boolean removable, boolean emulated, int extra, int index) {
        // Chains to the six-argument constructor and then sets extra, which stays 0 when that
        // constructor is called directly.
        this(path, name, readOnly, removable, emulated, index);
        this.extra = extra;
    }

    public void setMountState(MountState mountState) {
        this.mountState = mountState;
    }
    
    public void setStatFs(StatFs statFs) {
        this.statFs = statFs;
    }

    public BigInteger getFreeBytes() {
        return freeBytes;
    }

    public String getName() {
        return name;
    }

    public BigInteger getTotalBytes() {
        return totalBytes;
    }
    public String getPath(){
    	return path;
    }

    /**
     * Asks the given storage for the current state by path instead of reading the stored
     * mountState field.
     */
    public MountState queryMountState(BaseStorage storageManager){
        return storageManager.getStorageState(getPath());
    }
    
    @Override
    public boolean equals(Object obj) {
    	// Two volumes with the same non-empty path are equal even if their other fields differ; an
    	// empty or null path falls back to identity.
    	if(obj != null && obj instanceof StorageVolume && getPath() != null && !getPath().equals("")){
    		StorageVolume storageVolume = (StorageVolume) obj;
    		return getPath().equals(storageVolume.getPath());
    	}
    	
    	return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: a non-empty path decides the hash, otherwise identity is used.
        if (getPath() != null && !getPath().equals("")) {
            return getPath().hashCode();
        }
        return super.hashCode();
    }
}
