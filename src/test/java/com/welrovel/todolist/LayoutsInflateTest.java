package com.welrovel.todolist;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app inflates in the app's theme, with the views that it names.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The layouts inflate in the app's theme, so the theme attributes they use resolve as they
        // do in the app.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        // The app's own layouts: the files of src/main/res/layout (R also holds the libraries').
        for (String file : new File("src/main/res/layout").list()) {
            // Drops the ".xml" suffix; for example, "activity_main.xml" gives the field name
            // "activity_main".
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                // The id is read by reflection from the static field of R.layout with the file's
                // name.
                int id = R.layout.class.getField(name).getInt(null);
                // A <merge> layout goes into the view that includes it (a RelativeLayout here).
                if (new String(Files.readAllBytes(new File("src/main/res/layout", file).toPath())).contains("<merge")) {
                    inflater.inflate(id, new RelativeLayout(activity), true);
                } else {
                    // With attachToRoot false, the parent only gives layout params, so one parent
                    // serves every layout without collecting children.
                    inflater.inflate(id, parent, false);
                }
            } catch (RuntimeException e) {
                // Inflation errors come wrapped, and the innermost cause names the view that
                // failed.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + cause);
            }
        }
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
