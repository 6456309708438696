/*
 * Lets the user set a spoken period's name and its hour and minute, then hands the period to a
 * listener. The setters return this so they can be chained on newInstance before the dialog is
 * shown, and onCreateView binds the views and fills them through updateViews. Tapping the name row
 * opens a CommonEditDialog whose input is checked by SpokenPeriodManager.validateName, and tapping
 * the time row opens a TimePickerDialog that reports back through onTimeSet. Confirm checks the
 * name again and calls onSave, delete calls onDelete, and both then dismiss.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.SpokenPeriod;
import com.welrovel.todolist.recognize.SpokenPeriodManager;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

/**
 * Dialog for adding or editing one spoken period. setPeriod must be called before the view is
 * created, because updateViews and every click handler dereference period with no null check. The
 * period is kept in the saved state, so a recreated dialog shows it again.
 */
public class SpokenPeriodDialog extends DialogFragment {

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.period_name)
    TextView periodName;

    @BindView(R.id.period_time)
    TextView periodTime;

    @BindView(R.id.cancel)
    TextView cancelView;

    @BindView(R.id.delete)
    TextView deleteView;

    /**
     * These are the bundle keys that onSaveInstanceState writes and onCreate reads back, one for
     * the period as Gson JSON and one for the adding flag.
     */
    private static final String KEY_PERIOD = "spoken_period";
    private static final String KEY_ADDING = "spoken_period_adding";

    private SpokenPeriod period;

    /**
     * True for a new period, which picks the add title over the edit title and keeps the delete
     * button hidden.
     */
    private boolean adding;

    /**
     * The listener is not part of the saved state, so after recreation it stays null until set
     * again, and confirm and delete then only dismiss.
     */
    private SpokenPeriodListener listener;

    public static SpokenPeriodDialog newInstance() {
        return new SpokenPeriodDialog();
    }

    /**
     * Needs the bound views, so it runs in onCreateView right after ButterKnife.bind. A null or
     * empty name shows the name hint instead, and delete is visible only for an existing period
     * that is not built in.
     */
    private void updateViews() {
        titleView.setText(adding ? R.string.spoken_period_add_title : R.string.spoken_period_edit);
        periodName.setText(TextUtils.isEmpty(period.getName()) ? getString(R.string.spoken_period_name_hint) : period.getName());
        periodTime.setText(period.getTimeText());
        cancelView.setText(R.string.cancel);
        deleteView.setVisibility(adding || period.isBuiltIn() ? View.GONE : View.VISIBLE);
    }

    /**
     * The seconds argument is ignored, so only hour and minute change, and the label is rebuilt
     * from the period's own time text.
     */
    private void onTimeSet(TimePickerDialog timePicker, int hour, int minute, int second) {
        period.setHour(hour);
        period.setMinute(minute);
        periodTime.setText(period.getTimeText());
    }

    /**
     * Turns a non-null reason code from validateName into a toast message. "invalid" and
     * "reserved" share one message, and any code not listed falls to the empty-name message.
     */
    private String getReasonMessage(String reason) {
        switch (reason) {
            case "duplicate":
                return getString(R.string.spoken_period_name_duplicate);
            case "long":
            case "short":
                return getString(R.string.spoken_period_name_short);
            case "invalid":
            case "reserved":
                return getString(R.string.spoken_period_name_invalid);
            default:
                return getString(R.string.spoken_period_name_empty);
        }
    }

    public SpokenPeriodDialog setListener(SpokenPeriodListener listener) {
        this.listener = listener;
        return this;
    }

    public SpokenPeriodDialog setPeriod(SpokenPeriod period, boolean adding) {
        this.period = period;
        this.adding = adding;
        return this;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // validateName returns null when the name is acceptable for this id, and otherwise a
        // reason code. With a code, the dialog stays open with a toast and nothing is saved.
        String reason = SpokenPeriodManager.validateName(period.getName(), period.getId());
        if (reason != null) {
            ToastUtils.showShort(getReasonMessage(reason));
            return;
        }
        if (listener != null) {
            listener.onSave(period);
        }
        dismiss();
    }

    @OnClick(R.id.delete)
    void delete() {
        if (listener != null) {
            listener.onDelete(period);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This restore runs before onCreateView, so updateViews sees the restored period rather
        // than null.
        if (savedInstanceState != null) {
            period = new Gson().fromJson(savedInstanceState.getString(KEY_PERIOD), SpokenPeriod.class);
            adding = savedInstanceState.getBoolean(KEY_ADDING);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The period is stored as JSON and rebuilt by Gson into a new object in onCreate, so after
        // recreation the dialog no longer edits the instance that was passed to setPeriod.
        outState.putString(KEY_PERIOD, new Gson().toJson(period));
        outState.putBoolean(KEY_ADDING, adding);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_spoken_period, container, false);
        ButterKnife.bind(this, view);
        updateViews();
        return view;
    }

    /**
     * Width is the screen width minus 30 (converted by ConvertUtils.dp2px) and height wraps its content. This
     * is set on every resume, so any other width change is overwritten.
     */
    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth();
        params.width = screenWidth - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back presses and outside taps dismiss the dialog without calling the listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.period_name_layout)
    void periodNameLayout() {
        // A null name is passed on as an empty string, so the edit dialog starts blank.
        String value = period.getName() == null ? "" : period.getName();
        CommonEditDialog editDialog = CommonEditDialog.newInstance(
                getString(R.string.spoken_period_name),
                value,
                getString(R.string.spoken_period_name_hint),
                1);
        // Shown through the child fragment manager, so the edit dialog is owned by this dialog.
        editDialog.setListener(new CommonEditDialog.OnEditListener() {
            @Override
            public void onConfirm(String content) {
                // The raw input is validated, but the trimmed text is what gets stored, and only
                // the name label is refreshed.
                String reason = SpokenPeriodManager.validateName(content, period.getId());
                if (reason != null) {
                    ToastUtils.showShort(getReasonMessage(reason));
                    return;
                }
                period.setName(content.trim());
                periodName.setText(period.getName());
            }

            @Override
            public void cancel() {

            }
        }).show(getChildFragmentManager(), "edit_spoken_period_name");
    }

    @OnClick(R.id.period_time_layout)
    void periodTimeLayout() {
        // Opens in 24-hour mode at the period's current hour and minute. The chosen time comes
        // back through onTimeSet.
        TimePickerDialog timePicker = TimePickerDialog.newInstance(
                (view, hourOfDay, minute, second) -> onTimeSet(view, hourOfDay, minute, second),
                period.getHour(),
                period.getMinute(),
                true
        );
        timePicker.setThemeDark(MyApplication.getInstance().isDarkMode());
        // Shown on the activity's fragment manager rather than this dialog's child manager.
        timePicker.show(getActivity().getSupportFragmentManager(), "choice_spoken_period_time");
    }

    /**
     * Both callbacks receive the period object this dialog edited in place, so on save it already
     * carries the new name and time.
     */
    public interface SpokenPeriodListener {
        void onSave(SpokenPeriod period);

        void onDelete(SpokenPeriod period);
    }
}
