package com.welrovel.todolist.manager.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.welrovel.todolist.entity.RecognizeResult;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.manager.TaskTimeParser2;

/**
 * Reads the time of a new task from its title while it is typed in the floating quick list: the
 * time found goes into slot 0 of the row's times, and on submit the title is taken without the
 * time words.
 */
public class RecognizeHelper {

    /**
     * True while slot 0 holds a time this helper put there, so only such a time is taken away
     * again when the words are deleted; a time the user set stays.
     */
    private boolean recognized;

    /**
     * Reads the title again after each change and calls onChanged when slot 0 changed.
     */
    public void recognizeTime(Context context, EditText editText, TaskTime[] times, Runnable onChanged) {
        // With no slot to write into, the title is not read and onChanged does not run.
        if (times == null || times.length == 0) {
            return;
        }
        RecognizeResult result = TaskTimeParser2.getInstance().recognize(editText.getText().toString());
        // Slot 0 is overwritten on every change that still yields a time, even the same one, so
        // onChanged runs on each such keystroke.
        if (result.isHasResult() && result.getTaskTime() != null) {
            times[0] = result.getTaskTime();
            recognized = true;
        } else if (recognized) {
            times[0] = null;
            recognized = false;
        } else {
            // Nothing read and nothing of this helper's to undo: slot 0 is unchanged, so no
            // callback.
            return;
        }
        if (onChanged != null) {
            onChanged.run();
        }
    }

    /**
     * The title without the time, repeat and reminder words; the text as typed when nothing is
     * recognised or nothing else would be left.
     */
    public String getCleanTitle(EditText editText) {
        String text = editText.getText().toString();
        RecognizeResult result = TaskTimeParser2.getInstance().recognize(text);
        // An empty cleaned title means the text was all time words; the full text is kept so the
        // task still has a title.
        if (result.isHasResult() && !TextUtils.isEmpty(result.getCleanedTitle())) {
            return result.getCleanedTitle();
        }
        return text;
    }

    /**
     * Same as {@link #getCleanTitle(EditText)}.
     */
    public String parseTitle(EditText editText) {
        return getCleanTitle(editText);
    }
}
