/*
 * Decodes a source into a result holding either a GIF resource or a Bitmap resource, chosen by
 * sniffing the image header. The public a(source, width, height) borrows a byte array from a pool,
 * passes it down, and gives it back in a finally block even when decoding throws. When source.a()
 * is non-null, that stream is wrapped with the array, marked, typed by the header parser and
 * reset, then decoded as GIF if the type is GIF. Any other type, or a GIF decode that returns
 * null, falls back to the bitmap decoder, and the id is built lazily from both inner decoders'
 * ids.
 */
package com.bumptech.glide.load.resource.c;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.i;

import java.io.IOException;
import java.io.InputStream;

/**
 *  将数据源解码为 GIF 或位图资源
 */
public class c implements ResourceDecoder {
    /**
     * Shared by every instance made through the public constructor; neither helper class has
     * fields, so one copy of each serves all instances.
     */
    private static final b a_4 = new b();
    private static final a b = new a();
    /**
     * Cached id, filled on the first getId call and reused afterwards.
     */
    private String h;
    private final ResourceDecoder<com.bumptech.glide.load.model.e, Bitmap> c;
    private final BitmapPool e;
    private final ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.b> d;
    private final b f;
    private final a g;

    /**
     * 第一步，解析资源信息
     */
    @Override
    public Resource decode(Object source, int width, int height) throws IOException {
        // The source must be a com.bumptech.glide.load.model.e; any other type fails with
        // ClassCastException at this cast.
        return a((com.bumptech.glide.load.model.e) source, width, height);
    }

    public c(ResourceDecoder<com.bumptech.glide.load.model.e, Bitmap> bitmapDecoder, ResourceDecoder<InputStream,
            com.bumptech.glide.load.resource.gif.b> gifDecoder, BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, a_4, b);
    }

    /**
     * Package-private so a different header parser or stream wrapper can be supplied; the public
     * constructor passes the static defaults.
     */
    c(ResourceDecoder<com.bumptech.glide.load.model.e, Bitmap> bitmapDecoder,
                     ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.b> gifDecoder,
                     BitmapPool bitmapPool, b headerParser, a streamWrapper) {
        this.c = bitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = headerParser;
        this.g = streamWrapper;
    }

    /**
     * 资源解析主要功能是在这里处理
     */
    public Resource<com.bumptech.glide.load.resource.c.a> a(com.bumptech.glide.load.model.e source, int width, int height) throws IOException {
        //从缓存池中取出一个缓存
        byte[] initialBuffer;
        com.bumptech.glide.d.a pool = com.bumptech.glide.d.a.a();
        initialBuffer = pool.b();

        try {
            // Null means neither decoder produced a resource; the finally block still returns the
            // buffer before null is returned below.
            com.bumptech.glide.load.resource.c.a wrapped = a(source, width, height, initialBuffer);
            if (wrapped != null) {
                com.bumptech.glide.load.resource.c.b result = new com.bumptech.glide.load.resource.c.b(wrapped);
                return result;
            }
        } finally {
            /**
             * 最终将缓存放回缓存池中
             */
            pool.a(initialBuffer);
        }
        return null;
    }

    private com.bumptech.glide.load.resource.c.a a(com.bumptech.glide.load.model.e source, int width, int height, byte[] bytes) throws IOException {
        com.bumptech.glide.load.resource.c.a result;
        // The stream path is taken only when source.a() is non-null; otherwise the source goes
        // straight to the bitmap decoder and the borrowed bytes go unused.
        if (source.a() != null) {
            result = b(source, width, height, bytes);
        } else {
            result = b(source, width, height);
        }
        return result;
    }

    private com.bumptech.glide.load.resource.c.a b(com.bumptech.glide.load.model.e source, int width, int height, byte[] bytes) throws IOException {
        com.bumptech.glide.load.resource.c.a result;
        InputStream bis = this.g.a(source.a(), bytes);
        // The header parser must read no more than 2048 bytes, or the reset below cannot return to
        // the start; the reset lets whichever decoder runs next read from the first byte.
        bis.mark(2048);

        ImageHeaderParser.ImageType type = this.f.a(bis);
        bis.reset();
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        } else {
            result = null;
        }
        if (result == null) {
            // Fallback for non-GIF types and for GIF decodes that return null: a new source is
            // built around the already reset wrapped stream, keeping source.b().
            result = b(new com.bumptech.glide.load.model.e(bis, source.b()), width, height);
        }
        return result;
    }

    private com.bumptech.glide.load.resource.c.a a(InputStream is, int width, int height) throws IOException {
        Resource<com.bumptech.glide.load.resource.gif.b> gifResource = this.d.decode(is, width, height);
        if (gifResource == null) {
            return null;
        }
        com.bumptech.glide.load.resource.gif.b gifDrawable = gifResource.get();
        // When e() of the decoded value exceeds 1, the GIF resource itself is kept; for 0 or 1
        // only the value from b() is kept, wrapped as a bitmap resource backed by the pool, and
        // the GIF resource is dropped.
        if (gifDrawable.e() > 1) {
            return new com.bumptech.glide.load.resource.c.a(null, gifResource);
        }
        com.bumptech.glide.load.resource.bitmap.b bitmapResource = new com.bumptech.glide.load.resource.bitmap.b(gifDrawable.b(), this.e);
        return new com.bumptech.glide.load.resource.c.a(bitmapResource, null);
    }

    private com.bumptech.glide.load.resource.c.a b(com.bumptech.glide.load.model.e source, int width, int height) throws IOException {
        Resource<Bitmap> bitmapResource = this.c.decode(source, width, height);
        if (bitmapResource != null) {
            return new com.bumptech.glide.load.resource.c.a(bitmapResource, null);
        }
        return null;
    }

    @Override
    public String getId() {
        if (this.h == null) {
            // Order matters: the GIF decoder's id comes first, so decoders with ids "G" and "B"
            // give "GB".
            this.h = this.d.getId() + this.c.getId();
        }
        return this.h;
    }

    static class b {
        b() {
        }

        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            // A new parser is made per call and reads from the stream's current position.
            return new ImageHeaderParser(is).getType();
        }
    }

    static class a {
        a() {
        }

        public InputStream a(InputStream is, byte[] buffer) {
            return new i(is, buffer);
        }
    }
}
