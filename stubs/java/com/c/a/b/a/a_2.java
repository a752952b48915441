// Stand-in for an image loader's failure reason (written name com.c.a.b.a.a_2).
package com.c.a.b.a;

public final class a_2 {

    private final b_2 type;

    public a_2(b_2 type) {
        this.type = type;
    }

    /** Returns the kind of failure. */
    public b_2 a() {
        return type;
    }
}
