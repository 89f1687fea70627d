package com.zaltenex.newclass.ui.material;

/**
 * 资料同步状态
 */
public class MaterialSyncState {
    public int status;
    public long timestamp;
}
