package com.welrovel.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's start: database, default settings, and the stored user. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void firstStartOpensTheDatabaseWithDefaultSettingsAndNoUser() {
        // Robolectric has already created the application and run its onCreate before the test
        // body, so these checks see a first start with nothing stored.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

        assertSame(app, MyApplication.getInstance());
        assertTrue(app.getDb().isOpen());
        assertTrue(app.getDatabasePath("ToDoList.db").exists());
        assertNotNull(ConfigSettingAction.getConfigSetting());
        // Date recognition is on among the default settings.
        assertTrue(ConfigSettingAction.isRecognizeDate());
        assertNull(app.getCurrentUser());
    }

    @Test
    public void nextStartLoadsTheStoredUserAndItsInbox() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUserId(42);
        user.setMemberType("NORMAL");
        UserAction.saveUser(user);

        // The user is saved first, so this onCreate acts as the next start and finds a stored
        // user.
        app.onCreate();

        assertEquals(42, app.getCurrentUser().getUserId());
        // Loading the user also makes sure the default project exists and is active.
        assertNotNull(ProjectRepository.findActiveProjectById(Project.getDefaultId()));
        assertEquals(Project.getDefaultId(), app.getDefaultProject().getProjectId());
    }
}
