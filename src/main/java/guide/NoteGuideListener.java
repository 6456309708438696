/*
 * Gives the guide library the bubble view and its placement; the bubble itself is built by
 * GuideBubbles from the speech hint string.
 */
package guide;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.GuideBuilder;
import com.welrovel.todolist.R;

/**
 * Content of the one-time guide over the floating voice button: a white hint bubble inviting the
 * user to speak a new note, shown below the highlighted button.
 */
public class NoteGuideListener implements GuideBuilder.Component {

    /**
     * The hint bubble.
     */
    @Override
    public View getView(LayoutInflater inflater) {
        // The text comes from the string resource, so translations of speech_tip change the
        // bubble's wording.
        return GuideBubbles.create(inflater, R.string.speech_tip);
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
