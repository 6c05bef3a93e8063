/*
 * Loads bitmaps from the app's assets on a background thread, caches them in memory and hands them
 * back as drawables through a callback. load answers from the cache when it can; otherwise it adds
 * a request to a synchronized list that a LoaderTask worker drains. The worker decodes each asset
 * within texture size limits, stores it in the cache and posts the callback to the handler. The
 * drained flag, read and written under the queue's lock, tells load when it must start a fresh
 * worker thread. Bitmaps are held by soft references, so a cached entry can be cleared and loaded
 * again.
 */
package com.mivorio.dev706873.app785572;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AssetBitmapLoader {
    private static final String TAG = "com.mivorio.dev706873.app785572.y";
    /**
     * A no-argument Handler binds to the Looper of the thread that calls create, so callbacks run
     * on that thread and create must run on a thread that has a Looper.
     */
    private final Handler handler = new Handler();
    /** Shared with the worker; compound steps lock the list itself, as its own methods do. */
    private final List<LoadRequest> pending;
    /** Set, under the queue's lock, once the worker has found the queue empty and is ending. */
    private boolean drained = false;
    private final LoaderTask loader = new LoaderTask();
    final BitmapCache cache;
    /**
     * A weak reference does not keep the Context alive; once it is cleared, queued requests are
     * dropped without a callback.
     */
    private WeakReference<Context> contextRef = null;
    private Thread thread = new Thread(loader);

    private AssetBitmapLoader(BitmapCache bitmapCache, Context context) {
        cache = bitmapCache;
        pending = Collections.synchronizedList(new ArrayList<LoadRequest>());
        contextRef = new WeakReference<Context>(context);
    }

    public static AssetBitmapLoader create(Context context) {
        return new AssetBitmapLoader(new MemoryBitmapCache(), context);
    }

    /**
     * Returns the cached drawable right away if there is one; otherwise queues the asset
     * for background loading, delivers it to the callback later and returns null.
     */
    public final BitmapDrawable load(final String str, LoadCallback loadCallback) {
        Bitmap bitmap;
        // An entry can be present while its soft reference has been cleared, in which case get
        // returns null and the asset is queued again.
        if (cache.contains(str) && (bitmap = cache.get(str)) != null) {
            return new BitmapDrawable(bitmap);
        }
        synchronized (pending) {
            pending.add(new LoadRequest(str, loadCallback));
            // A Thread can be started only once, so a worker that has ended, or found the queue empty,
            // is replaced by a new one running the same task; a live worker picks up the new request
            // from the queue itself.
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
                return null;
            }
            // A live worker that has not yet found the queue empty will reach the new request, so
            // no thread is started.
            if (!drained && thread.getState() != Thread.State.TERMINATED) {
                return null;
            }
            drained = false;
            thread = new Thread(loader);
            thread.start();
            return null;
        }
    }

    /** Tells whether the queue holds requests, and marks the worker as ending when it holds none. */
    private boolean hasPending() {
        synchronized (pending) {
            drained = pending.isEmpty();
            return !drained;
        }
    }

    public interface LoadCallback {
        void onLoaded(BitmapDrawable bitmapDrawable);
    }

    protected final static class MemoryBitmapCache implements BitmapCache {
        /**
         * A concurrent map because the caller's thread and the worker both read it; soft
         * references let the garbage collector reclaim bitmaps under memory pressure.
         */
        private final Map<String, SoftReference<Bitmap>> map = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

        public MemoryBitmapCache() {
        }

        @Override
        public final Bitmap get(String str) {
            return this.map.get(str).get();
        }

        @Override
        public final void put(String str, Bitmap bitmap) {
            this.map.put(str, new SoftReference(bitmap));
        }

        @Override
        public final boolean contains(String str) {
            return this.map.containsKey(str);
        }
    }

    protected interface BitmapCache {
        Bitmap get(String str);

        void put(String str, Bitmap bitmap);

        boolean contains(String str);
    }

    final class LoadRequest {
        final String path;
        final LoadCallback callback;

        public LoadRequest(String str, LoadCallback loadCallback) {
            this.path = str;
            this.callback = loadCallback;
        }
    }

    final class LoaderTask implements Runnable {
        private LoaderTask() {
        }

        @Override
        public final void run() {
            // Locking the shared task means a new thread started by load waits until a previous
            // worker on the same task has left its loop, so only one thread removes from the queue
            // at a time.
            synchronized (this) {
                while (hasPending()) {
                    final LoadRequest request = AssetBitmapLoader.this.pending.remove(0);
                    if (request != null) {
                        // For example, if the same path is queued twice, the first request decodes
                        // and caches it, and the second is answered from the cache here.
                        if (cache.contains(request.path)) {
                            Bitmap bitmapPresent = cache.get(request.path);
                            if (bitmapPresent != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap cachedAgain;
                                        // The bitmap is read from the cache again on the handler's
                                        // thread; if its soft reference was cleared in the
                                        // meantime, the callback is skipped.
                                        if (request.callback != null && (cachedAgain = cache.get(request.path)) != null) {
                                            request.callback.onLoaded(new BitmapDrawable(cachedAgain));
                                        }
                                    }
                                });
                                continue;
                            }
                        }
                        Context context = null;
                        if (AssetBitmapLoader.this.contextRef != null) {
                            context = AssetBitmapLoader.this.contextRef.get();
                        }
                        if (context != null) {
                            try {
                                InputStream open = context.getResources().getAssets().open(request.path);
                                try {
                                    // Query the device limit once and use it for both dimensions.
                                    if (!TextureLimits.isMaxSizeKnown()) {
                                        int maxTextureSize = GraphicsInfo.getMaxTextureSize();
                                        if (maxTextureSize > 0) {
                                            TextureLimits.maxHeight = maxTextureSize;
                                            TextureLimits.maxWidth = maxTextureSize;
                                        }
                                    }
                                    final Bitmap bitmap = TextureLimits.decodeBitmap(open, TextureLimits.getMaxWidth(), TextureLimits.getMaxHeight());
                                    if (bitmap != null) {
                                        // Caching before posting lets later load calls for this
                                        // path return at once.
                                        cache.put(request.path, bitmap);
                                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (request.callback != null) {
                                                    request.callback.onLoaded(bitmapDrawable);
                                                }
                                            }
                                        });
                                    }
                                } finally {
                                    // The stream is closed even when decoding throws; an
                                    // IOException from opening, decoding or closing drops the
                                    // request with no callback.
                                    open.close();
                                }
                            } catch (IOException unused) {
                            }
                        } else {
                            // Without a Context nothing can be opened, so the request is dropped
                            // and the loop moves on.
                            continue;
                        }
                    } else {
                        // A null entry ends the worker; load then finds the thread terminated and
                        // starts another.
                        return;
                    }
                }
            }
        }
    }
}
