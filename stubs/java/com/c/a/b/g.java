// Stand-in for an image loader (written name com.c.a.b.g).
// a(uri, view, options, listener) calls the listener's "started" at once, downloads the image on a
// background thread with HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort apply),
// decodes it with BitmapFactory, then on the main thread sets the bitmap into the view and calls
// "complete", or calls "failed" (IO_ERROR for download errors, DECODING_ERROR for bytes that are no
// image). a(view) cancels the pending load of that view silently; giving a view a new image while an
// old one is loading calls the old listener's "cancelled". Images are kept in a memory cache when the
// options ask for it; a cached image is set and reported at once. There is no disk cache.
package com.c.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.c.a.b.a.a_2;
import com.c.a.b.a.b_2;
import com.c.a.b.a.d;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class g {

    private static final String TAG = "ImageLoader";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 20000;

    private static g instance;

    private final Map<ImageView, Task> tasks = new WeakHashMap<>();
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor;
    private Context context;

    private g() {
        int cacheBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(3, runnable -> {
            Thread thread = new Thread(runnable, "image-loader-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Returns the single loader. */
    public static synchronized g a() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /**
     * Initialises the loader. Calling it again for the same application changes nothing; a
     * configuration of another application (a new test, say) replaces the old one and empties the
     * memory cache.
     */
    public synchronized void a(h configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("The configuration must not be null");
        }
        if (context != configuration.context) {
            context = configuration.context;
            memoryCache.evictAll();
        }
    }

    /** Loads the image at the given URI into the view and reports to the listener. */
    public void a(String uri, ImageView imageView, d_2 options, d listener) {
        synchronized (this) {
            if (context == null) {
                throw new IllegalStateException("The image loader must be initialised first");
            }
        }
        if (imageView == null) {
            throw new IllegalArgumentException("The image view must not be null");
        }
        d_2 displayOptions = options != null ? options : new f().a();
        Task task = new Task(uri, imageView, displayOptions, listener);
        Task replaced;
        synchronized (tasks) {
            replaced = tasks.put(imageView, task);
            if (replaced != null) {
                replaced.cancelled = true;
            }
        }
        if (replaced != null && replaced.listener != null) {
            replaced.listener.b(replaced.uri, imageView);
        }
        if (listener != null) {
            listener.a(uri, imageView);
        }

        Bitmap cached = displayOptions.cacheInMemory && uri != null ? memoryCache.get(uri) : null;
        if (cached != null) {
            task.complete(cached);
            return;
        }
        if (displayOptions.resetViewBeforeLoading) {
            imageView.setImageDrawable(null);
        }
        executor.execute(task);
    }

    /** Cancels the pending load of the view; its listener hears nothing more. */
    public void a(ImageView imageView) {
        synchronized (tasks) {
            Task task = tasks.remove(imageView);
            if (task != null) {
                task.cancelled = true;
            }
        }
    }

    private static byte[] download(String uri) throws IOException {
        URLConnection connection = new URL(uri).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        try {
            if (connection instanceof HttpURLConnection http) {
                int code = http.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + uri);
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            if (connection instanceof HttpURLConnection http) {
                http.disconnect();
            }
        }
    }

    /** One load of one image into one view. */
    private final class Task implements Runnable {

        final String uri;
        final ImageView imageView;
        final d_2 options;
        final d listener;
        /** Set under the lock on tasks. */
        boolean cancelled;

        Task(String uri, ImageView imageView, d_2 options, d listener) {
            this.uri = uri;
            this.imageView = imageView;
            this.options = options;
            this.listener = listener;
        }

        @Override
        public void run() {
            synchronized (tasks) {
                if (cancelled) {
                    return;
                }
            }
            Bitmap bitmap;
            try {
                byte[] bytes = download(uri);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    post(() -> fail(b_2.DECODING_ERROR));
                    return;
                }
            } catch (MalformedURLException e) {
                Log.w(TAG, "Bad image URI " + uri, e);
                post(() -> fail(b_2.UNKNOWN));
                return;
            } catch (IOException e) {
                Log.w(TAG, "Could not download " + uri, e);
                post(() -> fail(b_2.IO_ERROR));
                return;
            } catch (OutOfMemoryError e) {
                post(() -> fail(b_2.OUT_OF_MEMORY));
                return;
            } catch (RuntimeException e) {
                Log.w(TAG, "Could not load " + uri, e);
                post(() -> fail(b_2.UNKNOWN));
                return;
            }
            if (options.cacheInMemory) {
                memoryCache.put(uri, bitmap);
            }
            Bitmap loaded = bitmap;
            post(() -> complete(loaded));
        }

        private void post(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        /** Ends the task; false when it was cancelled, so nothing more may be reported. */
        private boolean finish() {
            synchronized (tasks) {
                if (cancelled) {
                    return false;
                }
                if (tasks.get(imageView) == this) {
                    tasks.remove(imageView);
                }
                return true;
            }
        }

        void complete(Bitmap bitmap) {
            if (!finish()) {
                return;
            }
            imageView.setImageBitmap(bitmap);
            if (listener != null) {
                listener.a(uri, imageView, bitmap);
            }
        }

        void fail(b_2 type) {
            if (!finish()) {
                return;
            }
            if (listener != null) {
                listener.a(uri, imageView, new a_2(type));
            }
        }
    }
}
