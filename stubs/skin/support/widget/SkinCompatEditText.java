/*
 * Replacement for skin-support (skin.support), which is not served: written from the app's own
 * calls. The skinnable edit text.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An AppCompatEditText; the skin manager gives it the skin's colours when it is inflated from a
 * layout, like any other view.
 */
public class SkinCompatEditText extends AppCompatEditText {

    /**
     * Unlike skin-support's edit text, this stub has no applySkin.
     */
    public SkinCompatEditText(Context context) {
        super(context);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
