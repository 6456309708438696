/*
 * Takes one parent-and-subtask tree through TaskRepository: adding, completing the parent, moving
 * the tree to the recycle bin and restoring it child first. A second test checks the free user's
 * limit on open tasks per project, which counts neither binned nor completed tasks and also
 * applies when a task is restored. The last test checks Task.canEdit in a project whose permission
 * lets members edit only their own tasks, with the creator read from the task id. Each test signs
 * in free user 7 first, and restoreTask is given an activity built with Robolectric.
 */
package com.welrovel.todolist.database.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A task's life through TaskRepository: add, complete, recycle bin, restore, and the free limit. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    @Test
    public void taskIsAddedCompletedMovedToTheBinAndRestored() {
        SignedIn.asFreeUser(7);
        Project inboxProject = MyApplication.getInstance().getDefaultProject();
        long inbox = inboxProject.getProjectId();
        Task parent = addTask("Plan trip", inbox);
        Task child = new Task();
        child.setTitle("Book hotel");
        child.setParentTask(parent);
        child.setProjectId(inbox);
        // Adding the child must mark the stored parent as having a child, and both then count as
        // pending in the inbox.
        long childId = TaskRepository.addTask(child);
        assertTrue(TaskRepository.findTaskById(parent.getTaskId()).isHasChild());
        assertEquals(2, TaskRepository.countPendingByProject(inbox));

        // Completing the parent completes its open subtask.
        Task stored = TaskRepository.findTaskById(parent.getTaskId());
        stored.setComplete(true);
        TaskRepository.completeTask(stored);
        // The child is read back from the store, so its completion was written by completeTask and
        // not only set in memory.
        assertTrue(TaskRepository.findTaskById(childId).isComplete());
        assertEquals(0, TaskRepository.countPendingByProject(inbox));

        // Deleting moves the whole tree to the recycle bin.
        TaskRepository.deleteTask(TaskRepository.findTaskById(parent.getTaskId()), false);
        // The deleted list of the inbox holds two tasks, the parent and its child.
        assertEquals(2, TaskRepository.getAllDeletedTasks(inboxProject).size());

        // A subtask restored while its parent is still in the bin becomes a top-level task.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TaskRepository.restoreTask(activity, TaskRepository.findTaskById(childId), false);
        Task restoredChild = TaskRepository.findTaskById(childId);
        assertFalse(restoredChild.isDataDelete());
        assertEquals(0, restoredChild.getParentTaskId());
        // Restoring the parent afterwards empties the bin, since the child has already left it.
        TaskRepository.restoreTask(activity, TaskRepository.findTaskById(parent.getTaskId()), false);
        assertFalse(TaskRepository.findTaskById(parent.getTaskId()).isDataDelete());
        assertEquals(0, TaskRepository.getAllDeletedTasks(inboxProject).size());
    }

    @Test
    public void freeUserIsRefusedPastThirtyNineOpenTasksInAProject() {
        SignedIn.asFreeUser(7);
        long inbox = Project.getDefaultId();
        // 38 tasks are added, then Task 38 makes 39 open tasks. Adding is still allowed at 38 and
        // refused at 39.
        for (int i = 0; i < 38; i++) {
            addTask("Task " + i, inbox);
        }
        assertTrue(TaskRepository.canAddTask(inbox));
        Task last = addTask("Task 38", inbox);
        assertFalse(TaskRepository.canAddTask(inbox));

        // Tasks in the recycle bin do not count, but restoring one into the full project is refused.
        TaskRepository.deleteTask(last, false);
        // Deleting Task 38 brings the open count back to 38, so adding is allowed again.
        assertTrue(TaskRepository.canAddTask(inbox));
        // Task 39 fills the project to 39 once more. Restoring Task 38 then returns false and
        // leaves it flagged as deleted.
        Task extra = addTask("Task 39", inbox);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertFalse(TaskRepository.restoreTask(activity, TaskRepository.findTaskById(last.getTaskId()), false));
        assertTrue(TaskRepository.findTaskById(last.getTaskId()).isDataDelete());

        // Completed tasks do not count.
        extra.setComplete(true);
        // Completing Task 39 drops the open count to 38, and adding is allowed again.
        TaskRepository.completeTask(extra);
        assertTrue(TaskRepository.canAddTask(inbox));
    }

    @Test
    public void inAProjectOfOwnTasksOnlyTheCreatorEditsATask() {
        SignedIn.asFreeUser(7);
        // Shared by user 20; members may edit only the tasks they created.
        Project shared = new Project();
        shared.setName("Shared");
        shared.setProjectId(Long.parseLong("45678901234" + "20"));
        shared.setUserId(7);
        shared.setPermission(Project.PERMISSION_EDIT_SELF);
        shared.save();

        // A task added through the repository while user 7 is signed in is editable by that user.
        Task own = addTask("Mine", shared.getProjectId());
        assertTrue(own.canEdit());
        // Ids are IdGenerator's 11-digit time part and the creator's id; a time part starting
        // with a zero loses it.
        Task ownEarly = new Task();
        ownEarly.setProjectId(shared.getProjectId());
        ownEarly.setTaskId(Long.parseLong("01234567890" + "7"));
        // Parsing drops the leading zero, so the id is 12345678907, one digit short of the usual
        // 12, and canEdit must still take user 7 as its creator.
        assertTrue(ownEarly.canEdit());
        Task byUser17 = new Task();
        byUser17.setProjectId(shared.getProjectId());
        // This id parses to 4567890123417, whose creator part 17 is not the signed-in user 7, so
        // canEdit refuses.
        byUser17.setTaskId(Long.parseLong("45678901234" + "17"));
        assertFalse(byUser17.canEdit());
    }

    /**
     * Saves a task with a title and a project and returns the same object. The tests then read
     * from it the id that the repository set.
     */
    private static Task addTask(String title, long projectId) {
        Task task = new Task();
        task.setTitle(title);
        task.setProjectId(projectId);
        TaskRepository.addTask(task);
        return task;
    }
}
