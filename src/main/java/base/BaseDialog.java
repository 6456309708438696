package base;

import android.content.res.ColorStateList;

import androidx.fragment.app.DialogFragment;

import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Base of the app's dialogs. Each subclass sets its own style in onCreate, inflates and binds its
 * layout in onCreateView and sizes its window in onResume; this class adds the switch colouring
 * the dialogs share.
 */
public class BaseDialog extends DialogFragment {

    /**
     * Thumb colours of a switch: the given colour when checked, the divider colour when not.
     */
    public ColorStateList getThumbColorStateList(int color) {
        // The colours must stay in the order of the states below: checked first, unchecked second.
        int[] colors = new int[]{color, SkinCompatResources.getColor(getContext(), R.color.divider)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        // A negative attribute id matches when that state is absent, so this row covers every
        // unchecked switch.
        states[1] = new int[]{-android.R.attr.state_checked};
        return new ColorStateList(states, colors);
    }

    /**
     * Colours the thumb of a switch after the theme: black in night mode, the primary colour
     * otherwise.
     */
    public void setSwitchStyle(SwitchButton switchButton) {
        // The skin is read at each call, so a dialog styled after a skin change gets the new
        // colours.
        if (MyApplication.getInstance().isNightMode()) {
            switchButton.setThumbColor(getThumbColorStateList(SkinCompatResources.getColor(getContext(), R.color.black)));
        } else {
            switchButton.setThumbColor(getThumbColorStateList(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
        }
    }

    /**
     * Same as {@link #setSwitchStyle(SwitchButton)}.
     */
    public void setupSwitch(SwitchButton switchButton) {
        setSwitchStyle(switchButton);
    }
}
