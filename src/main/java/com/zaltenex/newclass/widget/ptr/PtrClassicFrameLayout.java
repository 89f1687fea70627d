/*
 * Pull-to-refresh frame that builds a PtrClassicDefaultHeader in its constructor, installs it as
 * the header, and forwards last-update-time settings to it.
 */
package com.zaltenex.newclass.widget.ptr;

import android.content.Context;

/**
 * 封装PtrClassicDefaultHeader
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private PtrClassicDefaultHeader header;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    private void initHeader() {
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        // Registering the header as a UI handler means it receives the frame's UI callbacks as
        // well as being shown.
        addPtrUIHandler(header);
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    /**
     * 设置header的最后更新时间
     *
     * @param key 关联的key
     */
    public void setLastUpdateTimeKey(String key) {
        if (header != null) {
            header.setLastUpdateTimeKey(key);
        }
    }

    /**
     * 设置关联的实体对象的更新时间
     *
     * @param object 关联对象
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        if (header != null) {
            header.setLastUpdateTimeRelateObject(object);
        }
    }
}
