package com.velrono.data;

import com.velrono.data.server.cspro.ICSProApi;

/**
 * Hands out the server API clients, each the one DataManager holds.
 */
public class DataApiFactory {

    private static final DataApiFactory INSTANCE = new DataApiFactory();

    public static DataApiFactory getInstance() {
        return INSTANCE;
    }

    public ICSProApi getCsProApi() {
        return DataManager.getInstance().getCSProApi();
    }
}
