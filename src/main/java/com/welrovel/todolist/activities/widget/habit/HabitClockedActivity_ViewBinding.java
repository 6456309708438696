/*
 * Binds the views of a HabitClockedActivity layout to that activity's fields and routes clicks to
 * its handler methods, then undoes all of it in unbind. The constructor looks up each view by id
 * under a root view and stores it on the target. For every clickable view it also keeps its own
 * reference and attaches a debounced listener that calls the matching activity method.
 * Construction needs the activity's layout to be present, because a lookup that finds nothing
 * throws. unbind clears the fields and listeners and may run once; a second call throws.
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

public class HabitClockedActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the bound views; unbind sets this to null, which is how a repeated unbind
     * is detected.
     */
    private HabitClockedActivity target;

    /**
     * Each view field here is set in the constructor and nulled by unbind only after its click
     * listener has been removed.
     */
    private View parentLayoutView;

    /**
     * The reduce, add, cancel and confirm buttons have no field on the activity, so these stored
     * views are the only references kept to them.
     */
    private View btnReduceView;

    private View moodCryView;

    private View moodGoodView;

    private View moodNormalView;

    private View moodHappyView;

    private View btnAddView;

    private View moodNervousView;

    private View cancelBtnView;

    private View clockedBtnView;

    @UiThread
    public HabitClockedActivity_ViewBinding(HabitClockedActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HabitClockedActivity_ViewBinding(final HabitClockedActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming this description when the id is
        // absent, and castView throws if the view is not a RelativeLayout.
        view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
        target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
        parentLayoutView = view;
        // The debounce flag is shared by every DebouncingOnClickListener: after one click, other
        // debounced clicks are dropped until a posted message re-enables them, so a fast double
        // tap runs parentLayout once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.parentLayout();
            }
        });
        // Views without a click handler are found and type-checked in a single call and get no
        // stored reference here.
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
        target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", TextView.class);
        target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
        target.completeNum = Utils.findRequiredViewAsType(source, R.id.complete_num, "field 'completeNum'", TextView.class);
        target.totalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNum'", TextView.class);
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
        // Only a click handler is bound for this button, with no field on the activity.
        view = Utils.findRequiredView(source, R.id.btn_reduce, "method 'btnReduce'");
        btnReduceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnReduce();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add, "method 'btnAdd'");
        btnAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        // clocked_btn is wired to the activity's confirm method rather than a method named after
        // the id.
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
        // Copies the target to a local so the field can be nulled first while the copy is still
        // used to clear the activity's fields.
        HabitClockedActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Once this is null, any later unbind call hits the guard above and throws.
        this.target = null;

        // Clears the activity's references to its views.
        target.parentLayout = null;
        target.background = null;
        target.taskTitle = null;
        target.timeInfo = null;
        target.completeNum = null;
        target.totalNum = null;
        target.clockedLog = null;
        target.moodCry = null;
        target.moodNervous = null;
        target.moodNormal = null;
        target.moodGood = null;
        target.moodHappy = null;

        // Removing each listener drops the anonymous class that captures the activity; the stored
        // view reference is released right after.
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
        btnReduceView.setOnClickListener(null);
        btnReduceView = null;
        btnAddView.setOnClickListener(null);
        btnAddView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        clockedBtnView.setOnClickListener(null);
        clockedBtnView = null;
    }
}
