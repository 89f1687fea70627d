/*
 * Base entity that always reports itself valid and serializes the runtime subclass to JSON through
 * one shared static Gson.
 */
package com.lorlanex.android.platform.server.base;

import com.google.gson.Gson;

public class BaseEntity implements ICheckable, IJsonable {

    private static Gson sGson = new Gson();

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String writeJson() {
        return sGson.toJson(this);
    }
}
