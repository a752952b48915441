// Stand-in for an image loader's loading listener (written name com.c.a.b.a.d).
// The loader calls it on the main thread.
package com.c.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

public interface d {

    /** Loading of the image has started. */
    void a(String imageUri, View view);

    /** Loading failed; the reason says why. */
    void a(String imageUri, View view, a_2 failReason);

    /** The image was loaded and set into the view. */
    void a(String imageUri, View view, Bitmap loadedImage);

    /** Loading was cancelled because the view was given another image. */
    void b(String imageUri, View view);
}
