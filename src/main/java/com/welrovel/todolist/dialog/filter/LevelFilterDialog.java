/*
 * Lets the user toggle four priority levels and reports the chosen set through a listener. The
 * caller uses newInstance, then setSelectedLevels and setListener, before the view is created,
 * because onCreateView calls refreshChecks, which reads selectedLevels to paint the four check
 * icons. Each tap on a level row flips that value's membership in selectedLevels and swaps its
 * icon at once. Confirm hands the list to the listener and dismisses, and the selection survives
 * fragment recreation through the saved-state bundle.
 */
package com.welrovel.todolist.dialog.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;

import java.util.ArrayList;
import java.util.List;

public class LevelFilterDialog extends DialogFragment {

    @BindView(R.id.high_check)
    ImageView highCheck;
    @BindView(R.id.middle_check)
    ImageView middleCheck;
    @BindView(R.id.low_check)
    ImageView lowCheck;
    @BindView(R.id.no_check)
    ImageView noCheck;

    /**
     * The bundle key that onSaveInstanceState writes and onCreate reads.
     */
    private static final String KEY_SELECTED_LEVELS = "selected_levels";

    private LevelSelectListener listener;
    /**
     * The working selection, a copy owned by this dialog. It holds each level at most once,
     * because the toggle methods add a value only when it is absent.
     */
    private List<Integer> selectedLevels;

    public static LevelFilterDialog newInstance() {
        return new LevelFilterDialog();
    }

    // Levels: 3 = high, 2 = middle, 1 = low, 0 = none
    private void refreshChecks() {
        // Every icon is set explicitly either way, so the icons match the list whatever the
        // layout's defaults are; for example, [3, 0] shows high and none checked and middle and
        // low unchecked.
        if (selectedLevels.contains(3)) {
            highCheck.setImageResource(R.mipmap.ic_check);
        } else {
            highCheck.setImageResource(R.mipmap.ic_not_check);
        }
        if (selectedLevels.contains(2)) {
            middleCheck.setImageResource(R.mipmap.ic_check);
        } else {
            middleCheck.setImageResource(R.mipmap.ic_not_check);
        }
        if (selectedLevels.contains(1)) {
            lowCheck.setImageResource(R.mipmap.ic_check);
        } else {
            lowCheck.setImageResource(R.mipmap.ic_not_check);
        }
        if (selectedLevels.contains(0)) {
            noCheck.setImageResource(R.mipmap.ic_check);
        } else {
            noCheck.setImageResource(R.mipmap.ic_not_check);
        }
    }

    public LevelFilterDialog setListener(LevelSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public LevelFilterDialog setSelectedLevels(List<Integer> selectedLevels) {
        // Copying keeps toggles from changing the caller's list and gives a list that supports add
        // and remove even if the caller's list does not.
        this.selectedLevels = new ArrayList<>(selectedLevels);
        return this;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    /**
     * The listener receives this dialog's own list object, possibly empty; with no listener set,
     * the tap only dismisses.
     */
    @OnClick(R.id.confirm)
    void confirm() {
        if (listener != null) {
            listener.onSelected(selectedLevels);
        }
        dismiss();
    }

    /**
     * A toggle, for example with a list of [3, 1]: the tap removes 3, leaving [1], and a second
     * tap appends 3, giving [1, 3], so the order follows the taps.
     */
    @OnClick(R.id.import_high)
    void importHigh() {
        if (selectedLevels.contains(3)) {
            // The Integer cast selects List.remove(Object); an int argument would call remove(int
            // index) and target position 3 instead of the value 3.
            selectedLevels.remove((Integer) 3);
            highCheck.setImageResource(R.mipmap.ic_not_check);
        } else {
            selectedLevels.add(3);
            highCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * The same toggle for the value 2, with the same cast.
     */
    @OnClick(R.id.import_middle)
    void importMiddle() {
        if (selectedLevels.contains(2)) {
            selectedLevels.remove((Integer) 2);
            middleCheck.setImageResource(R.mipmap.ic_not_check);
        } else {
            selectedLevels.add(2);
            middleCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * The same toggle for the value 1.
     */
    @OnClick(R.id.import_low)
    void importLow() {
        if (selectedLevels.contains(1)) {
            selectedLevels.remove((Integer) 1);
            lowCheck.setImageResource(R.mipmap.ic_not_check);
        } else {
            selectedLevels.add(1);
            lowCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * The same toggle for the value 0; the cast matters most here, since remove(0) would drop
     * whatever entry is first.
     */
    @OnClick(R.id.import_no)
    void importNo() {
        if (selectedLevels.contains(0)) {
            selectedLevels.remove((Integer) 0);
            noCheck.setImageResource(R.mipmap.ic_not_check);
        } else {
            selectedLevels.add(0);
            noCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment with its no-argument constructor, the values from
        // the setters are gone, so the copy saved in the bundle is what restores the selection.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SELECTED_LEVELS)) {
            selectedLevels = savedInstanceState.getIntegerArrayList(KEY_SELECTED_LEVELS);
        }
        // setStyle takes effect only before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedLevels != null) {
            // putIntegerArrayList requires an ArrayList, and the copy also keeps the saved value
            // independent of later toggles.
            outState.putIntegerArrayList(KEY_SELECTED_LEVELS, new ArrayList<>(selectedLevels));
        }
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_level_filter, container, false);
        // Binding must come before refreshChecks, which writes to the bound icon fields.
        ButterKnife.bind(this, view);
        refreshChecks();
        return view;
    }

    @Override
    public void onResume() {
        // The window size is set in onResume, when the dialog window exists. The width is the
        // screen width minus 60 dp: for example, 1080 px at 3x density gives 1080 − 180 = 900 px,
        // and the height wraps the content.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attributes);

        // Back presses and taps outside the window both dismiss it without calling the listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface LevelSelectListener {
        void onSelected(List<Integer> levels);
    }
}
