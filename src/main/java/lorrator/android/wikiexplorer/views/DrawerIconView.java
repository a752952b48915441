/*
 * Image view that tints its drawable from a color state list, either read from the DrawerIconView
 * styleable attributes or passed in, and re-tints it whenever the drawable state changes.
 */
package lorrator.android.wikiexplorer.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import lorrator.android.wikiexplorer.StyleableIds;

public class DrawerIconView extends ImageView {
    private ColorStateList tintList;

    public DrawerIconView(Context context) {
        super(context);
    }

    public DrawerIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    public DrawerIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    private void applyTint() {
        // Falls back to color 0 when no state in the list matches.
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.DrawerIconView);

        tintList = a.getColorStateList(0);
        // Recycling hands the TypedArray back for reuse, after the tint list has been copied out
        // of it.
        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // The null check covers views built from a Context alone, which never read attributes; a
        // list that is not stateful needs no re-tint.
        if(tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }

    public void setColorFilter(ColorStateList colorStateList) {
        tintList = colorStateList;
        super.setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }
}
