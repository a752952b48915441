package lorrator.android.wikiexplorer.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScalingImageView extends ImageView {
    public ScalingImageView(Context context) {
        super(context);
    }

    public ScalingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // scale height based on given width
        Drawable drawable = getDrawable();

        if (drawable != null) {
            // Height follows width at the drawable's aspect ratio: a 200x100 drawable in a
            // 400-wide spec gives aspectRatio 2.0 and an exact height of 200, whatever height was
            // offered.
            float aspectRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
