package com.welrovel.todolist.view;

import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.welrovel.todolist.R;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The bottom bar's blurred copy of the tabs is drawn again when a view under it changes, and not
 * on the frame that only the copy's own drawing asked for (a view that invalidates itself while it
 * is drawn, as a fading scroll bar does).
 */
@RunWith(RobolectricTestRunner.class)
public class BlurRedrawTest {

    /**
     * Frames of the window so far. The bar's copy is drawn before this test's listener counts the
     * frame, so a draw in frame k notes k - 1.
     */
    private int frames;

    @Test
    public void theCopyIsDrawnAgainWhenAViewUnderTheBarChangesAndOnlyThen() {
        MainActivity main = Starters.signedInMain();
        View page = tab(main);
        page.getViewTreeObserver().addOnPreDrawListener(() -> {
            frames++;
            return true;
        });
        Probe animating = new Probe(true);
        page.setForeground(animating);
        // Task by task: were every frame drawn, the probe would keep the frames coming for ever.
        runTasksUntil(() -> !animating.drawnOn.isEmpty());
        assertFalse("the tab is not in the bar's copy", animating.drawnOn.isEmpty());

        // The probe asked for the next frame while it was drawn; that frame draws nothing again.
        int first = animating.drawnOn.get(0);
        runTasksUntil(() -> frames >= first + 2);
        assertFalse("drawn again on the next frame", animating.drawnOn.contains(first + 1));
        page.setForeground(null);

        // A view under the bar changes: the frame that this asks for draws the copy again.
        Probe list = new Probe(false);
        page.findViewById(R.id.task_list).setForeground(list);
        until("the list in the bar's copy", () -> !list.drawnOn.isEmpty());
        int before = frames;
        list.invalidateSelf();
        runTasksUntil(() -> frames > before);
        assertTrue("the changed list is not in the next frame's copy", list.drawnOn.contains(before));
    }

    /**
     * Runs the main thread's tasks one by one (at most 200) until {@code done} holds.
     */
    private static void runTasksUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * A transparent drawable that notes the frame count of each of its draws, and may invalidate
     * itself on each.
     */
    private final class Probe extends ColorDrawable {

        private final boolean animates;
        private final List<Integer> drawnOn = new ArrayList<>();

        Probe(boolean animates) {
            super(Color.TRANSPARENT);
            this.animates = animates;
        }

        @Override
        public void draw(Canvas canvas) {
            drawnOn.add(frames);
            if (animates) {
                invalidateSelf();
            }
        }
    }
}
