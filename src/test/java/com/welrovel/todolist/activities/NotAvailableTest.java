/*
 * Drives three features into their "not available" outcome in Robolectric: voice input through
 * HomeFragment's speech manager, the fingerprint lock when the biometric manager cannot
 * authenticate, and the location button of PositionTaskActivity with location turned off. The
 * shared @Before signs in and grants the microphone and location permissions, so each outcome
 * comes from the missing service rather than from a refused permission. One helper drains the main
 * looper once. The other repeats that until a condition holds or twenty seconds pass.
 */
package com.welrovel.todolist.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.activities.map.PositionTaskActivity;
import com.welrovel.todolist.activities.setting.GestureSettingActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.GestureSettings;
import com.welrovel.todolist.fragment.HomeFragment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Voice input, the task map's location with location turned off, and the fingerprint lock, whose
 * services and devices are not there, end in their "not available" outcome without a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class NotAvailableTest {

    @Before
    public void signIn() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        // The permissions are granted on the application's shadow before any activity is built, so
        // every screen the tests open finds them granted.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void voiceInputReportsThatNothingWasRecognised() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Several fragments can be attached, so the home fragment is picked out by type; get()
        // fails the test if there is none.
        HomeFragment voice = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(HomeFragment.class::isInstance).findFirst().get();

        voice.onLongPressed();
        // Recognition finishes outside the test's own steps, so the test polls until the speech
        // manager's icon turns to the ic_wrong resource.
        idleUntil(() -> voice.speechManager.iconRes == R.mipmap.ic_wrong);

        // The click that follows the failed attempt must leave the speech view hidden.
        voice.onClick();
        idle();
        assertFalse(voice.speechManager.isSpeechVisible());
    }

    @Test
    public void aFingerprintLockWithoutAReaderTurnsToTheGesture() {
        // A device without a fingerprint reader.
        ShadowBiometricManager biometrics = Shadow.extract(MyApplication.getInstance().getSystemService(BiometricManager.class));
        // With authentication reported as impossible, the lock set on the next line cannot use a
        // fingerprint.
        biometrics.setCanAuthenticate(false);
        ConfigSettingAction.setLock(true);
        // A saved gesture gives the lock a fallback that the activity can turn to.
        GestureSettings.saveGesture(true, Arrays.asList(0, 1, 2, 5));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // Starting MainActivity both clears the fingerprint flag and starts the gesture screen.
        // That screen is then built from the captured intent, to show that it opens without a
        // crash.
        assertFalse(ConfigSettingAction.isFingerprintLock());
        Intent gesture = shadowOf(main).getNextStartedActivity();
        assertEquals(GestureSettingActivity.class.getName(), gesture.getComponent().getClassName());
        Robolectric.buildActivity(GestureSettingActivity.class, gesture).setup();
    }

    @Test
    public void theTaskMapSaysWhenThereIsNoLocation() {
        shadowOf(MyApplication.getInstance().getSystemService(LocationManager.class)).setLocationEnabled(false);
        PositionTaskActivity map = Robolectric.buildActivity(PositionTaskActivity.class).setup().get();
        idle();

        map.findViewById(R.id.btn_location).performClick();
        idle();

        // The expected text is the app's get_address_failed string, so the check holds in any
        // locale the run uses.
        assertEquals(map.getString(R.string.get_address_failed), toastText());
    }

    /** The text of the last toast (ToastUtils shows it in a view of its own). */
    private static CharSequence toastText() {
        // The text is read from the platform's android.R.id.message view inside the toast's own
        // view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(BooleanSupplier done) {
        // Twenty seconds, measured on the wall clock, bounds the wait.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // Yielding between idles gives other threads a turn to post their result to the main
            // looper.
            Thread.yield();
        }
        // The condition is read once more after the loop, so a timeout fails with this message
        // instead of passing silently.
        assertTrue("no outcome in time", done.getAsBoolean());
    }
}
