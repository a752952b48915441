// Stand-in for an image loader's display options (written name com.c.a.b.d_2).
// Built by com.c.a.b.f; read by the loader com.c.a.b.g.
package com.c.a.b;

public final class d_2 {

    final boolean resetViewBeforeLoading;
    final boolean cacheInMemory;

    d_2(boolean resetViewBeforeLoading, boolean cacheInMemory) {
        this.resetViewBeforeLoading = resetViewBeforeLoading;
        this.cacheInMemory = cacheInMemory;
    }
}
