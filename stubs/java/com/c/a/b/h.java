// Stand-in for an image loader's configuration (written name com.c.a.b.h).
// It only keeps the application context.
package com.c.a.b;

import android.content.Context;

public final class h {

    final Context context;

    private h(Context context) {
        this.context = context;
    }

    /** Returns the default configuration for the given context. */
    public static h a(Context context) {
        Context app = context.getApplicationContext();
        return new h(app != null ? app : context);
    }
}
