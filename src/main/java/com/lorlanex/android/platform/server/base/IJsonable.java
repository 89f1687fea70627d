package com.lorlanex.android.platform.server.base;

/**
 * 能写成 JSON 的实体。
 */
public interface IJsonable {
    String writeJson();
}
