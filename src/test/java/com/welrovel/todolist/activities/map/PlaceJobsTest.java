/*
 * Tests attaching a place to a task. FedGeocoder, installed as the Geocoder shadow, answers from a
 * static list of two addresses, and the device fix is delivered through LocationManager's shadow.
 * One test feeds a fix and reads the nearby places that the picker lists. The other searches by
 * name, takes the suggestion back through the saved-places screen into the home tab's add panel,
 * saves a task, and finds that task in the task map's chooser. openPicker does the steps both
 * tests share, and texts lays a list out so its rows exist before they are read.
 */
package com.welrovel.todolist.activities.map;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.signedInMain;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.tapBall;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A place is attached to a task from the add panel: the place picker takes the device's fix and
 * the places around it, and suggestions for typed text, from the host's LocationManager and
 * Geocoder, as a run feeds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceJobsTest.FedGeocoder.class)
public class PlaceJobsTest {

    /**
     * Each coordinate of the park and of the museum is within 0.1 degree of the fix used below
     * (park off by 0.0021 and 0.0026, museum by 0.0075 and 0.0161), so a point lookup finds both.
     * Only the park's name holds "park".
     */
    private static final Address PARK = place("Central Park", "Central Park, New York, NY", 40.7829, -73.9654);

    private static final Address MUSEUM = place("City Museum", "1220 5th Ave, New York, NY", 40.7925, -73.9519);

    @Before
    public void feedTheGeocoder() {
        // The list is static and outlives a single test, so it is set again before each one.
        FedGeocoder.places = Arrays.asList(PARK, MUSEUM);
    }

    @Test
    public void aFedLocationListsTheNearbyPlaces() {
        MainActivity main = signedInMain();
        openPicker(main);
        PositionSettingActivity picker = opens(PositionSettingActivity.class);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.785);
        fix.setLongitude(-73.968);
        fix.setTime(System.currentTimeMillis());
        // A Location counts as complete only when its time and elapsed realtime are set, so both
        // are filled in before the fix is delivered.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);

        // A count of 2 means both fed places passed the 0.1-degree check around the fix; they are
        // then read in the fed order.
        until("the nearby places", () -> picker.addressList.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Central Park", "City Museum"), texts(picker.addressList, R.id.poi_address));
    }

    @Test
    public void aParkFoundByItsNameIsStoredOnTheTaskAndShowsOnTheTaskMap() {
        MainActivity main = signedInMain();
        ActivityController<PositionChoiceActivity> choice = openPicker(main);
        PositionSettingActivity picker = opens(PositionSettingActivity.class);

        // Setting the text starts the name search. "park" matches "Central Park" once both are
        // lowercased, and does not match "City Museum".
        picker.addressSearch.setText("park");
        until("the suggestions", () -> picker.searchList.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Central Park"), texts(picker.searchList, R.id.poi_address));
        // Clicking the only suggestion stores that place and leaves the picker.
        click(picker.searchList.getChildAt(0));

        // Back on the list of places, the user takes the new one for the task.
        choice.pause().stop().restart().resume();
        idle();
        RecyclerView places = choice.get().addressList;
        assertEquals(Arrays.asList("Central Park"), texts(places, R.id.poi_address));
        // The swipe list wraps each row in its menu layout; the tap goes to the row inside.
        click(((ViewGroup) places.getChildAt(0).findViewById(R.id.swipe_content)).getChildAt(0));
        Activity chosen = choice.get();
        // The choice screen's result code and intent are handed to MainActivity by hand, together
        // with the intent that started the choice screen, as the system would do on return.
        shadowOf(main).receiveResult(choice.getIntent(), shadowOf(chosen).getResultCode(), shadowOf(chosen).getResultIntent());
        idle();
        View panel = tab(main).findViewById(R.id.layout_add_list);
        // The panel shows the place's feature name, not its address line.
        assertEquals("Central Park", ((TextView) panel.findViewById(R.id.address)).getText().toString());
        ((EditText) panel.findViewById(R.id.add_task_title)).setText("Picnic");
        click(panel.findViewById(R.id.add_btn));

        // This run adds no other task with a place, so the first one found for the current project
        // is the new task.
        Task picnic = TaskRepository.findLocationTasks(MyApplication.getInstance().getCurrentProject(), false).get(0);
        assertEquals("Picnic", picnic.getTitle());
        TaskAddress place = TaskAddressSync.findAddressById(picnic.getAddressId());
        // The stored latitude equals the park's fed value and not the fix's 40.785, which shows
        // the place came from the name search.
        assertEquals(40.7829, place.getLatitude(), 1e-9);

        click(tab(main).findViewById(R.id.btn_more));
        // popupView finds the menu item inside the open popup; the task map item opens
        // PositionTaskActivity.
        click(popupView(R.id.task_map));
        PositionTaskActivity map = opens(PositionTaskActivity.class);
        click(map.findViewById(R.id.btn_more));
        click(popupView(R.id.choice_task));
        // The task chooser is a dialog fragment added under the tag "choice_task", and its list is
        // read from inside the dialog.
        DialogFragment tasks = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("choice_task");
        assertEquals(Arrays.asList("Picnic"), texts(tasks.getDialog().findViewById(R.id.task_list), R.id.task_title));
    }

    /**
     * From the home tab's add panel, the location button opens the saved places; with none saved
     * yet, the place picker opens.
     */
    private static ActivityController<PositionChoiceActivity> openPicker(MainActivity main) {
        // Both location permissions are granted before the location button is clicked.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The add list and its location button live inside the float ball layout, which is tapped
        // first.
        tapBall(tab(main).findViewById(R.id.float_ball_layout));
        click(tab(main).findViewById(R.id.layout_add_list).findViewById(R.id.btn_location));
        // The captured intent builds the saved-places screen, just as the system would have
        // started it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PositionChoiceActivity> choice = Robolectric.buildActivity(PositionChoiceActivity.class, intent).setup();
        idle();
        return choice;
    }

    /** The texts that a list's rows show in the view {@code id}. */
    private static List<String> texts(RecyclerView list, int id) {
        // Measuring at exactly 1080 wide and at most 1920 high, then laying out, makes the
        // RecyclerView bind rows. Without it there are no children to read. Only rows that fit the
        // laid-out height are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static Address place(String name, String line, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setFeatureName(name);
        address.setAddressLine(0, line);
        address.setLocality("New York");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /**
     * The host's geocoder as the run feeds it: a point finds the fed places around it, a text the
     * places whose name holds it.
     */
    @Implements(Geocoder.class)
    public static class FedGeocoder {

        /**
         * Static, so a test can fill it before any activity creates a Geocoder; every instance of
         * the shadow reads the same list.
         */
        static List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                // A place is found when both its latitude and its longitude are within 0.1 degree
                // of the point, up to maxResults. At the test fix, both fed places match.
                if (found.size() < maxResults && Math.abs(place.getLatitude() - latitude) < 0.1
                        && Math.abs(place.getLongitude() - longitude) < 0.1) {
                    found.add(place);
                }
            }
            return found;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                // The feature name must contain the query, compared in lowercase with Locale.ROOT.
                // For example, "park" finds "Central Park" only; the address line is not searched.
                if (found.size() < maxResults && place.getFeatureName().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                    found.add(place);
                }
            }
            return found;
        }
    }
}
