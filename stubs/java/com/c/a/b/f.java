// Stand-in for an image loader's display options builder (written name com.c.a.b.f).
package com.c.a.b;

public final class f {

    private boolean resetViewBeforeLoading;
    private boolean cacheInMemory;

    public f() {
    }

    /** Clears the view before loading starts. */
    public f a(boolean reset) {
        this.resetViewBeforeLoading = reset;
        return this;
    }

    /** Keeps loaded images in the memory cache. */
    public f b(boolean cache) {
        this.cacheInMemory = cache;
        return this;
    }

    /** Accepted for the disk cache; the stand-in keeps no disk cache. */
    public f c(boolean cache) {
        return this;
    }

    /** Builds the options. */
    public d_2 a() {
        return new d_2(resetViewBeforeLoading, cacheInMemory);
    }
}
