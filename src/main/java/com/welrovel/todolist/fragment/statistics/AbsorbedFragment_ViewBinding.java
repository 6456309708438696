/*
 * Connects the views of AbsorbedFragment's layout to the fragment's fields and click handlers, and
 * later disconnects them. The constructor finds each view by id under the given root view and
 * casts it into the matching fragment field. For seven clickable views it also keeps its own
 * reference and installs a debouncing listener that calls the fragment's handler method. unbind is
 * meant to run once after construction: it clears the fragment's fields, removes those listeners
 * and drops its own references, and a second call throws.
 */
package com.welrovel.todolist.fragment.statistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovel.todolist.R;
import com.welrovel.todolist.view.FlipCountDownView;
import com.welrovel.todolist.view.absorbed.ProgressPointView;

public class AbsorbedFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose fields are filled; unbind sets this to null, and a null value marks the
     * bindings as already cleared.
     */
    private AbsorbedFragment target;
    /**
     * These view references are kept only so unbind can remove their click listeners; four of them
     * (countDownLayout, bindLayout, pause, stop) have no matching field on the fragment.
     */
    private View timingView;
    private View countDownView;
    private View startBtnView;
    private View countDownLayoutView;
    private View bindLayoutView;
    private View pauseBtnView;
    private View stopBtnView;
    @UiThread
    public AbsorbedFragment_ViewBinding(final AbsorbedFragment target, View source) {
        this.target = target;
        // findRequiredView fails if the id is not under source, and the description string names
        // the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.timing, "field 'timing' and method 'timing'");
        // castView checks that the found view really is a TextView before it is stored in the
        // field.
        target.timing = Utils.castView(view, R.id.timing, "field 'timing'", TextView.class);
        timingView = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a quick double tap calls timing() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @
            Override
            public void doClick(View p0) {
                target.timing();
            }
        });
        view = Utils.findRequiredView(source, R.id.count_down, "field 'countDown' and method 'countDown'");
        target.countDown = Utils.castView(view, R.id.count_down, "field 'countDown'", TextView.class);
        countDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @
            Override
            public void doClick(View p0) {
                target.countDown();
            }
        });
        // Views bound only as fields get no listener, so lookup and cast are done in one call and
        // no reference is kept here.
        target.pauseTitle = Utils.findRequiredViewAsType(source, R.id.pause_title, "field 'pauseTitle'", TextView.class);
        target.pauseIcon = Utils.findRequiredViewAsType(source, R.id.pause_icon, "field 'pauseIcon'", ImageView.class);
        target.startLayout = Utils.findRequiredViewAsType(source, R.id.start_layout, "field 'startLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.start_btn, "field 'startBtn' and method 'start'");
        target.startBtn = Utils.castView(view, R.id.start_btn, "field 'startBtn'", TextView.class);
        startBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @
            Override
            public void doClick(View p0) {
                target.start();
            }
        });
        target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menu_layout, "field 'menuLayout'", LinearLayout.class);
        target.bindTask = Utils.findRequiredViewAsType(source, R.id.bind_task, "field 'bindTask'", TextView.class);
        target.countTimeInfo = Utils.findRequiredViewAsType(source, R.id.count_time_info, "field 'countTimeInfo'", TextView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", ProgressPointView.class);
        target.minuteList = Utils.findRequiredViewAsType(source, R.id.minute_List, "field 'minuteList'", RecyclerView.class);
        target.minuteChoiceLayout = Utils.findRequiredViewAsType(source, R.id.minute_choice_layout, "field 'minuteChoiceLayout'", LinearLayout.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
        target.flipCountDown = Utils.findRequiredViewAsType(source, R.id.flip_count_down, "field 'flipCountDown'", FlipCountDownView.class);
        // blackBackground is stored as a plain View, so no cast is needed.
        target.blackBackground = Utils.findRequiredView(source, R.id.black_background, "field 'blackBackground'");
        target.taskNum = Utils.findRequiredViewAsType(source, R.id.task_num, "field 'taskNum'", TextView.class);
        target.flipModeTip = Utils.findRequiredViewAsType(source, R.id.flip_mode_tip, "field 'flipModeTip'", TextView.class);
        // count_down_layout has no field; only its click is bound, and the view is kept for
        // unbind.
        view = Utils.findRequiredView(source, R.id.count_down_layout, "method 'countDownLayout'");
        countDownLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @
            Override
            public void doClick(View p0) {
                target.countDownLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_layout, "method 'bindLayout'");
        bindLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @
            Override
            public void doClick(View p0) {
                target.bindLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.pause_btn, "method 'pause'");
        pauseBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @
            Override
            public void doClick(View p0) {
                target.pause();
            }
        });
        view = Utils.findRequiredView(source, R.id.stop_btn, "method 'stop'");
        stopBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @
            Override
            public void doClick(View p0) {
                target.stop();
            }
        });
    }

    @
    Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the fragment's fields
        // can still be reached below.
        final AbsorbedFragment target = this.target;
        // A second unbind, or one after the target is cleared, ends here with an exception.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.timing = null;
        target.countDown = null;
        target.pauseTitle = null;
        target.pauseIcon = null;
        target.startLayout = null;
        target.startBtn = null;
        target.menuLayout = null;
        target.bindTask = null;
        target.countTimeInfo = null;
        target.progressView = null;
        target.minuteList = null;
        target.minuteChoiceLayout = null;
        target.progressLayout = null;
        target.flipCountDown = null;
        target.blackBackground = null;
        target.taskNum = null;
        target.flipModeTip = null;
        // Removing the listeners drops the anonymous listeners, which hold the fragment through
        // the captured target, so the views no longer reach it.
        timingView.setOnClickListener(null);
        timingView = null;
        countDownView.setOnClickListener(null);
        countDownView = null;
        startBtnView.setOnClickListener(null);
        startBtnView = null;
        countDownLayoutView.setOnClickListener(null);
        countDownLayoutView = null;
        bindLayoutView.setOnClickListener(null);
        bindLayoutView = null;
        pauseBtnView.setOnClickListener(null);
        pauseBtnView = null;
        stopBtnView.setOnClickListener(null);
        stopBtnView = null;
    }
}
