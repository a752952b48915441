// Stand-in for a colour picker preference (net.margaritov.preference.colorpicker.ColorPickerPreference).
// The value is an ARGB int persisted under the preference's key. android:defaultValue may be a
// colour ("#ff0099cc") or a colour resource (@color/...); when nothing is stored yet, the default is
// stored. A click opens a dialog with eight colour swatches (a tap picks that colour; each swatch's
// content description is its "#AARRGGBB"). A picked colour goes to the change listener first and is
// stored only if the listener accepts it. The row shows the current colour in its widget frame.
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Locale;

public class ColorPickerPreference extends Preference {

    private static final int[] SWATCHES = {
        0xFF0099CC, 0xFF33B5E5, 0xFF669900, 0xFF99CC00,
        0xFFFF8800, 0xFFCC0000, 0xFFAA66CC, 0xFF212121,
    };
    private static final int COLUMNS = 4;

    private int value = Color.BLACK;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        TypedValue typed = a.peekValue(index);
        if (typed == null) {
            return Color.BLACK;
        }
        if (typed.type == TypedValue.TYPE_STRING) {
            return parse(typed.coerceToString().toString(), Color.BLACK);
        }
        if (typed.type >= TypedValue.TYPE_FIRST_INT && typed.type <= TypedValue.TYPE_LAST_INT) {
            return typed.data;
        }
        return a.getColor(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            value = getPersistedInt(value);
        } else if (defaultValue instanceof Integer) {
            value = (Integer) defaultValue;
            persistInt(value);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = view.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            frame.removeAllViews();
            View swatch = new View(getContext());
            int size = dp(32);
            swatch.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            swatch.setBackgroundColor(value);
            frame.addView(swatch);
            frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This stub's dialog offers only the eight fixed swatches, four to a row, and a tap picks a
     * colour and closes the dialog at once; the library's dialog has a continuous hue and
     * saturation picker instead.
     */
    @Override
    protected void onClick() {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        content.setPadding(padding, padding, padding, padding);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        LinearLayout row = null;
        for (int i = 0; i < SWATCHES.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                content.addView(row);
            }
            int color = SWATCHES[i];
            View swatch = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(48), 1f);
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(color);
            swatch.setContentDescription(hex(color));
            swatch.setOnClickListener(v -> {
                dialog.dismiss();
                pick(color);
            });
            row.addView(swatch);
        }
        dialog.show();
    }

    private void pick(int color) {
        if (callChangeListener(color)) {
            value = color;
            persistInt(color);
            notifyChanged();
        }
    }

    private static int parse(String text, int fallback) {
        String s = text.trim();
        if (!s.startsWith("#")) {
            s = "#" + s;
        }
        try {
            return Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static String hex(int color) {
        return String.format(Locale.ROOT, "#%08X", color);
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
