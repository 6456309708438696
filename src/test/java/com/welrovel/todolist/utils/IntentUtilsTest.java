package com.welrovel.todolist.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** IntentUtils starts screens with the extras and flags that its callers hand it. */
@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    @Test
    public void startsForResultWithBundleAndEveryFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putLong("taskId", 7L);

        IntentUtils.startActivityForResultWithBundleFlags(activity, Activity.class, bundle, 3,
                Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_SINGLE_TOP);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(7L, started.intent.getLongExtra("taskId", 0));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.intent.getFlags());
    }
}
