/*
 * Connects OkHttp to Glide for GlideUrl models: the nested factory holds a client, each loader it
 * builds keeps that client, and each request gets a new OkHttpDataFetcher using it. Factories made
 * with the no-argument constructor all share one lazily created client.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;

    public OkHttpModelLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return createFetcher(model, width, height);
    }

    /**
     * Width and height are ignored; the fetcher depends only on the url and the client.
     */
    public DataFetcher<InputStream> createFetcher(GlideUrl model, int width, int height) {
        return new OkHttpDataFetcher(client, model);
    }

    public static class OkHttpModelLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * volatile lets the double-checked lock below publish a fully built client, so at most one
         * default client is created across threads.
         */
        private static volatile OkHttpClient sharedClient;
        private OkHttpClient client;

        private static OkHttpClient getSharedClient() {
            if (sharedClient == null) {
                synchronized (OkHttpModelLoaderFactory.class) {
                    if (sharedClient == null) {
                        sharedClient = new OkHttpClient();
                    }
                }
            }
            return sharedClient;
        }

        public OkHttpModelLoaderFactory() {
            this(getSharedClient());
        }

        public OkHttpModelLoaderFactory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Each call yields a new loader, but every loader from this factory uses the same
            // client and its connection pool.
            return new OkHttpModelLoader(client);
        }

        @Override
        public void teardown() {
        }
    }
}
