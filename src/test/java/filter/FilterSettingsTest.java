/*
 * Checks that the filter mode and project ids written through FilterSettings read back the same
 * after the database is initialised again.
 */
package filter;

import static org.junit.Assert.assertEquals;

import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.database.DatabaseSetup;
import com.welrovel.todolist.database.entity.filter.FilterMap;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map view's filter settings are kept in the database across a restart. */
@RunWith(RobolectricTestRunner.class)
public class FilterSettingsTest {

    @Test
    public void filterModeAndProjectListSurviveARestart() {
        SignedIn.asFreeUser(7);
        FilterSettings.setCheckType(FilterMap.FILTER_MODE_SELF);
        FilterSettings.setProjectIds(List.of(11L, 12L));

        // Initialising the database again stands in for an app restart, so the values must come
        // from storage.
        DatabaseSetup.init(RuntimeEnvironment.getApplication());

        assertEquals(FilterMap.FILTER_MODE_SELF, FilterSettings.getCheckType());
        // Both the order and the contents of the id list must match.
        assertEquals(List.of(11L, 12L), FilterSettings.getProjectIds());
    }
}
