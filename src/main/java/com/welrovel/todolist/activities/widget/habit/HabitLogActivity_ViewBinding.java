/*
 * Connects HabitLogActivity's bound fields to the views in its layout and routes taps to its
 * handler methods, then disconnects everything in unbind. The constructor finds each view by id
 * under the given root and assigns the activity's fields. For the eight clickable views it also
 * keeps a reference and attaches a debounced listener that calls the matching method. unbind nulls
 * the activity's fields, removes the listeners and can run only once.
 */
package com.welrovel.todolist.activities.widget.habit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;

public class HabitLogActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind detects this and throws.
     */
    private HabitLogActivity target;

    private View parentLayoutView;

    private View moodCryView;

    private View moodNervousView;

    private View moodNormalView;

    private View moodGoodView;

    private View moodHappyView;

    /**
     * The cancel and confirm buttons have no field on the activity, so these are the only stored
     * references to them.
     */
    private View cancelBtnView;

    private View clockedBtnView;

    @UiThread
    public HabitLogActivity_ViewBinding(HabitLogActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HabitLogActivity_ViewBinding(final HabitLogActivity target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException with this description if parent_layout is absent, and
        // castView throws if it is not a RelativeLayout, so the layout must contain every id used
        // here.
        view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
        target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
        parentLayoutView = view;
        // A tap on the root dismisses the card through parentLayout; the debounced listener drops
        // repeat taps until a posted message re-enables clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.parentLayout();
            }
        });
        // Views without a click handler are found and type-checked in one call.
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
        target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", TextView.class);
        target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
        target.clockedLog = Utils.findRequiredViewAsType(source, R.id.clocked_log, "field 'clockedLog'", EditText.class);
        view = Utils.findRequiredView(source, R.id.mood_cry, "field 'moodCry' and method 'moodCry'");
        target.moodCry = Utils.castView(view, R.id.mood_cry, "field 'moodCry'", ImageView.class);
        moodCryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moodCry();
            }
        });
        view = Utils.findRequiredView(source, R.id.mood_nervous, "field 'moodNervous' and method 'moodNervous'");
        target.moodNervous = Utils.castView(view, R.id.mood_nervous, "field 'moodNervous'", ImageView.class);
        moodNervousView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moodNervous();
            }
        });
        view = Utils.findRequiredView(source, R.id.mood_normal, "field 'moodNormal' and method 'moodNormal'");
        target.moodNormal = Utils.castView(view, R.id.mood_normal, "field 'moodNormal'", ImageView.class);
        moodNormalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moodNormal();
            }
        });
        view = Utils.findRequiredView(source, R.id.mood_good, "field 'moodGood' and method 'moodGood'");
        target.moodGood = Utils.castView(view, R.id.mood_good, "field 'moodGood'", ImageView.class);
        moodGoodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moodGood();
            }
        });
        view = Utils.findRequiredView(source, R.id.mood_happy, "field 'moodHappy' and method 'moodHappy'");
        target.moodHappy = Utils.castView(view, R.id.mood_happy, "field 'moodHappy'", ImageView.class);
        moodHappyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moodHappy();
            }
        });
        // cancel_btn and clocked_btn map to cancel and confirm, and both of these end in the
        // activity's parentLayout fade-out.
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.clocked_btn, "method 'confirm'");
        clockedBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the field be nulled first so a repeated call throws, while the copy
        // is still used to clear the activity's fields.
        HabitLogActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears the activity's references to its views.
        target.parentLayout = null;
        target.background = null;
        target.taskTitle = null;
        target.timeInfo = null;
        target.clockedLog = null;
        target.moodCry = null;
        target.moodNervous = null;
        target.moodNormal = null;
        target.moodGood = null;
        target.moodHappy = null;

        // Removing each listener drops the anonymous class that captures the activity; the stored
        // view is released right after.
        parentLayoutView.setOnClickListener(null);
        parentLayoutView = null;
        moodCryView.setOnClickListener(null);
        moodCryView = null;
        moodNervousView.setOnClickListener(null);
        moodNervousView = null;
        moodNormalView.setOnClickListener(null);
        moodNormalView = null;
        moodGoodView.setOnClickListener(null);
        moodGoodView = null;
        moodHappyView.setOnClickListener(null);
        moodHappyView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        clockedBtnView.setOnClickListener(null);
        clockedBtnView = null;
    }
}
