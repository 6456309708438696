package com.welrovel.todolist.database.action;

import static com.welrovel.todolist.Starters.todayAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.database.DatabaseSetup;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tasks and projects kept through the repositories on the LitePal store, across a restart. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryStoreTest {

    @Test
    public void savedTasksAndProjectsAreQueriedChangedAndKeptAcrossARestart() {
        SignedIn.asFreeUser(7);
        Project work = new Project();
        work.setName("Work");
        long workId = ProjectRepository.addProject(work, true);
        Project home = new Project();
        home.setName("Home");
        long homeId = ProjectRepository.addProject(home, true);
        long late = addTask("Late", workId, todayAt(11));
        addTask("Early", workId, todayAt(9));
        long noon = addTask("Noon", homeId, todayAt(12));

        // where (today, pending), order (startTime asc) and limit 2
        List<String> firstTwo = new ArrayList<>();
        // The tasks start today at 9:00, 11:00 and 12:00. Ascending order with a limit of 2 keeps
        // Early and Late and leaves out Noon, though Late starts after the 10:00 argument.
        for (Task task : TaskRepository.findNonTopDayTasksLimited(todayAt(10), "", 2)) {
            firstTwo.add(task.getTitle());
        }
        assertEquals(List.of("Early", "Late"), firstTwo);

        Task lateTask = TaskRepository.findTaskById(late);
        lateTask.setTitle("Later");
        TaskRepository.updateTask(lateTask, false);
        home.setName("House");
        ProjectRepository.updateProject(home);
        TaskRepository.deleteForever(TaskRepository.findTaskById(noon));
        // Work keeps Late and Early, so 2. Home's only task, Noon, was deleted for good, so 0.
        assertEquals(2, TaskRepository.countProjectTasks(work));
        assertEquals(0, TaskRepository.countProjectTasks(home));

        // The app's next start opens the same file again.
        DatabaseSetup.init(RuntimeEnvironment.getApplication());

        assertEquals("Later", TaskRepository.findTaskById(late).getTitle());
        assertNull(TaskRepository.findTaskById(noon));
        assertEquals(2, TaskRepository.countProjectTasks(work));
        assertEquals("House", ProjectRepository.findActiveProjectById(homeId).getName());
        assertEquals("Work", ProjectRepository.findActiveProjectById(workId).getName());
    }

    /**
     * Returns the stored task's id.
     */
    private static long addTask(String title, long projectId, long startTime) {
        Task task = new Task();
        task.setTitle(title);
        task.setProjectId(projectId);
        task.setStartTime(startTime);
        return TaskRepository.addTask(task);
    }

}
