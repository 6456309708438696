/*
 * Gives the guide library the bubble view and its placement; the bubble is built by GuideBubbles
 * from the reminder hint string.
 */
package guide;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.GuideBuilder;
import com.welrovel.todolist.R;

/**
 * Content of the one-time guide over a task's option button: a white hint bubble pointing out
 * the task reminders, shown below the highlighted button.
 */
public class ReminderGuideListener implements GuideBuilder.Component {

    /**
     * The hint bubble.
     */
    @Override
    public View getView(LayoutInflater inflater) {
        // Only the string resource differs from the note guide; both share GuideBubbles for the
        // bubble itself.
        return GuideBubbles.create(inflater, R.string.task_notice);
    }

    /**
     * Gravity of the bubble relative to the highlighted view.
     */
    @Override
    public int getFitPosition() {
        // The library places the bubble on this side of the highlighted view.
        return Gravity.BOTTOM;
    }
}
