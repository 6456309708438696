/*
 * Checks that projects, tasks and saved places written through ProjectRepository, TaskRepository
 * and TaskAddressSync can be read back, queried with a where, order and limit, changed and
 * deleted, and are still there after DatabaseSetup.init opens the store again. Each test signs in
 * free user 7 through SignedIn before any repository call. The private helpers place and addTask
 * build the rows: place leaves saving to the caller, and addTask saves through the repository. The
 * counts asserted are exact.
 */
package com.welrovel.todolist.database.action;

import static com.welrovel.todolist.Starters.todayAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.database.DatabaseSetup;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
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
        // The tasks go in out of start-time order (11, 9 and 12 o'clock today), so the ordered
        // query below has to sort them. Only the ids of Late and Noon are kept, for the lookups
        // after it.
        long late = addTask("Late", workId, todayAt(11));
        addTask("Early", workId, todayAt(9));
        long noon = addTask("Noon", homeId, todayAt(12));

        // where (today, pending), order (startTime asc) and limit 2
        List<String> firstTwo = new ArrayList<>();
        // The three pending tasks of today start at 9, 11 and 12 o'clock, and the cutoff is 10.
        // The result Early, Late shows two things: the 10 o'clock value does not drop earlier
        // tasks, and the limit of 2 cuts Noon off after sorting by start time.
        for (Task task : TaskRepository.findNonTopDayTasksLimited(todayAt(10), "", 2)) {
            firstTwo.add(task.getTitle());
        }
        assertEquals(List.of("Early", "Late"), firstTwo);

        Task lateTask = TaskRepository.findTaskById(late);
        lateTask.setTitle("Later");
        TaskRepository.updateTask(lateTask, false);
        home.setName("House");
        ProjectRepository.updateProject(home);
        // Noon was Home's only task, so after deleteForever Home counts 0, while Work keeps Late
        // and Early.
        TaskRepository.deleteForever(TaskRepository.findTaskById(noon));
        assertEquals(2, TaskRepository.countProjectTasks(work));
        assertEquals(0, TaskRepository.countProjectTasks(home));

        // The app's next start opens the same file again.
        DatabaseSetup.init(RuntimeEnvironment.getApplication());

        // Each read below goes back to the reopened store. The new title, the absent Noon row
        // (findTaskById gives null), Work's count and both project names must all have been
        // written, not only held in the objects changed above.
        assertEquals("Later", TaskRepository.findTaskById(late).getTitle());
        assertNull(TaskRepository.findTaskById(noon));
        assertEquals(2, TaskRepository.countProjectTasks(work));
        assertEquals("House", ProjectRepository.findActiveProjectById(homeId).getName());
        assertEquals("Work", ProjectRepository.findActiveProjectById(workId).getName());
    }

    @Test
    public void laterPagesOfCompletedTasksKeepTheListFilter() {
        SignedIn.asFreeUser(7);
        Project work = new Project();
        work.setName("Work");
        long workId = ProjectRepository.addProject(work, true);
        Project home = new Project();
        home.setName("Home");
        long homeId = ProjectRepository.addProject(home, true);
        for (int i = 0; i < 30; i++) {
            // Even values of i go to Work and odd ones to Home, so the 30 tasks split 15 and 15.
            // Each is read back, marked complete and completed through completeTask.
            long taskId = addTask("Done " + i, i % 2 == 0 ? workId : homeId, 0);
            Task task = TaskRepository.findTaskById(taskId);
            task.setComplete(true);
            TaskRepository.completeTask(task);
        }
        String filter = " and projectId = " + workId;

        // A time of 0 gives the first page, which here holds all 15 of Work's completed tasks.
        assertEquals(15, TaskRepository.findCompletedAfterTime(0L, filter).size());
        // A later page starts below the completion time of the last row shown.
        List<Task> laterPage = TaskRepository.findCompletedAfterTime(System.currentTimeMillis() + 60_000L, filter);
        assertEquals(15, laterPage.size());
        for (Task task : laterPage) {
            assertEquals(workId, task.getProjectId());
        }
    }

    @Test
    public void aPlaceSavedAgainComesFirstWithoutASecondRow() {
        SignedIn.asFreeUser(7);
        long mainStreet = TaskAddressSync.saveAddress(place("Main Street 1"));
        TaskAddressSync.saveAddress(place("Park Road 2"));

        // Saving the same poi address again returns the first row's id and adds no row. The list
        // then puts Main Street ahead of Park Road, although Park Road was saved after it.
        assertEquals(mainStreet, TaskAddressSync.saveAddress(place("Main Street 1")));
        List<String> places = new ArrayList<>();
        for (TaskAddress address : TaskAddressSync.loadAddresses()) {
            places.add(address.getPoiAddress());
        }
        assertEquals(List.of("Main Street 1", "Park Road 2"), places);
        assertEquals(2, LitePal.count(TaskAddress.class));
    }

    /**
     * Builds an unsaved address with only its poi address set, the one field these tests compare
     * on.
     */
    private static TaskAddress place(String poiAddress) {
        TaskAddress address = new TaskAddress();
        address.setPoiAddress(poiAddress);
        return address;
    }

    /**
     * Saves a task with a title, a project and a start time, and returns the id that
     * TaskRepository.addTask gives back. A start time of 0 is used where the time plays no part.
     */
    private static long addTask(String title, long projectId, long startTime) {
        Task task = new Task();
        task.setTitle(title);
        task.setProjectId(projectId);
        task.setStartTime(startTime);
        return TaskRepository.addTask(task);
    }

}
