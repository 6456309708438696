/*
 * Turns a string resource into a white, rounded text bubble with black 14sp text, sized in dp for
 * the screen.
 */
package guide;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

/**
 * Builds the hint bubble that the guide contents show.
 */
final class GuideBubbles {

    private GuideBubbles() {
    }

    static TextView create(LayoutInflater inflater, int textRes) {
        TextView bubble = new TextView(inflater.getContext());
        float density = inflater.getContext().getResources().getDisplayMetrics().density;
        // The padding is 12dp converted to pixels: at density 2 it is 24 px on the sides and 12 px
        // on the top and bottom.
        int padding = Math.round(12 * density);
        bubble.setPadding(padding, padding / 2, padding, padding / 2);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bubble.setTextColor(Color.BLACK);
        bubble.setText(textRes);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The corner radius is 8dp in pixels, so 16 px at density 2.
        background.setCornerRadius(8 * density);
        bubble.setBackground(background);
        return bubble;
    }
}
