package fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * The typeface a text view's font family names, from its XML attributes or from a text appearance
 * style; null when none is named.
 */
public final class TypefaceLoader {
    private static final int[] FONT_FAMILY = {android.R.attr.fontFamily};

    private TypefaceLoader() {
    }

    public static Typeface fromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, FONT_FAMILY);
        try {
            return create(a.getString(0));
        } finally {
            a.recycle();
        }
    }

    public static Typeface fromTextAppearance(Context context, int resid) {
        TypedArray a = context.obtainStyledAttributes(resid, FONT_FAMILY);
        try {
            return create(a.getString(0));
        } finally {
            a.recycle();
        }
    }

    private static Typeface create(String family) {
        return family == null ? null : Typeface.create(family, Typeface.NORMAL);
    }
}
