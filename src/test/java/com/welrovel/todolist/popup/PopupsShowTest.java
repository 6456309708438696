/*
 * Checks that each popup in POPUPS actually opens a PopupWindow when shown over an anchor view.
 * everyPopupShows first stores the state every entry shares: the agreement, a signed-in free user,
 * one tag and one module. It then gives each entry a fresh activity whose only content is an
 * ImageView, runs the entry, and compares Robolectric's latest popup window before and after.
 * Failures are collected rather than thrown, so one broken popup cannot hide the rest, and a
 * single assertion at the end lists them all. savedTask hands entries a task re-read from the
 * repository, as stored.
 */
package com.welrovel.todolist.popup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.adapter.content.file.FileContentProvider;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.TaskModuleAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskModule;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.entity.CommonGroup;
import com.welrovel.todolist.entity.content.adapter.FileContent;
import com.welrovel.todolist.manager.TextStyleConfig;
import com.welrovel.todolist.popup.content.*;
import com.welrovel.todolist.popup.file.*;
import com.welrovel.todolist.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Each popup of the app that no screen test opens shows over a view of a screen for a signed-in user, built as its callers
 * build it and shown with the call they use. The batch edit popups are built without
 * setBatchEditManager, as the manager binds a screen's layout and only their items use it.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsShowTest {

    /**
     * Read once at class load, so every entry works with the same instant, and the year, month,
     * day and week taken from it name one consistent day.
     */
    private static final long NOW = System.currentTimeMillis();

    /** Each entry builds its popup on the anchor's activity, shows it there and returns it. */
    private static final List<Function<ImageView, Object>> POPUPS = Arrays.asList(
            a -> { AddressEditPopup p = new AddressEditPopup(a.getContext()); p.showAt(new TaskAddress(), a); return p; },
            a -> { BatchEditHabitMorePopup p = new BatchEditHabitMorePopup(a.getContext());
                // Copied into a new ArrayList so the popup gets a growable list rather than the
                // fixed-size view that Arrays.asList returns.
                p.setTasks(new ArrayList<>(Arrays.asList(savedTask()))); p.showAt(a); return p; },
            a -> { BatchEditMorePopup p = new BatchEditMorePopup(a.getContext());
                p.setTasks(new ArrayList<>(Arrays.asList(savedTask()))); p.showAbove(a); return p; },
            a -> { ChildTaskMoreMenuPopup p = new ChildTaskMoreMenuPopup(a.getContext()); p.setTask(savedTask());
                p.showAt(a); return p; },
            a -> { ChoiceMonthOrDayPopup p = new ChoiceMonthOrDayPopup(a.getContext());
                // All three date parts come from the one NOW, so the popup opens on a real day
                // rather than on a mix of two readings of the clock.
                p.showWithDate(a, DateUtils.getYear(NOW), DateUtils.getMonth(NOW), DateUtils.getDayOfMonth(NOW), true);
                return p; },
            a -> { ChoiceTimePopup p = new ChoiceTimePopup(a.getContext()); p.showWithTimes(a, NOW, NOW); return p; },
            a -> { ChoiceWeekPopup p = new ChoiceWeekPopup(a.getContext());
                p.show(a, DateUtils.getYear(NOW), DateUtils.getMonth(NOW), DateUtils.getWeekOfMonth(NOW)); return p; },
            a -> { ColorChoicePopup p = new ColorChoicePopup(a.getContext()); p.show(a); return p; },
            a -> { ColorGroupPopup p = new ColorGroupPopup(a.getContext()); p.show(a); return p; },
            a -> { DateChoicePopup p = new DateChoicePopup(a.getContext()); p.show(a); return p; },
            a -> { DelayNoticePopup p = new DelayNoticePopup(a.getContext()); p.show(savedTask(), a); return p; },
            a -> { FastHabitMoreMenuPopup p = new FastHabitMoreMenuPopup(a.getContext()); p.setTask(savedTask());
                p.showAt(a); return p; },
            a -> { FastMorePopup p = new FastMorePopup(a.getContext()); p.showAt(a); return p; },
            a -> { FastTaskMoreMenuPopup p = new FastTaskMoreMenuPopup(a.getContext()); p.setTask(savedTask());
                p.showAt(a); return p; },
            a -> { FourQuadrantsPopup p = new FourQuadrantsPopup(a.getContext()); p.showAsDropDown(a); return p; },
            a -> { GroupChoicePopup p = new GroupChoicePopup(a.getContext()); p.showAsDropDownForGroup(a,
                    TaskGroupAction.findGroup(MyApplication.getInstance().getCurrentProject().getProjectId())); return p; },
            a -> { GroupMorePopup p = new GroupMorePopup(a.getContext()); p.showAsDropDown(a, new CommonGroup("Group", 0));
                return p; },
            a -> { GuidePopup p = new GuidePopup(a.getContext()); p.showAsDropDown(a, "Guide"); return p; },
            a -> { HabitExpandMenuPopup p = new HabitExpandMenuPopup(a.getContext()); p.initMenu(); p.setTask(savedTask());
                p.showAt(a); return p; },
            a -> { HomeViewModePopup p = new HomeViewModePopup(a.getContext());
                // Reads the application's current project when the entry runs, so it depends on
                // the sign-in that everyPopupShows does before the loop.
                p.showAt(a, 0, MyApplication.getInstance().getCurrentProject()); return p; },
            a -> { LinkTimePopup p = new LinkTimePopup(a.getContext()); p.refreshAndShow(a); return p; },
            a -> { MapTaskChoicePopup p = new MapTaskChoicePopup(a.getContext());
                p.showTasks(a, new ArrayList<>(Arrays.asList(savedTask()))); return p; },
            a -> { MemberEditPopup p = new MemberEditPopup(a.getContext()); p.showAt(new UserInfo(), true, a); return p; },
            a -> { ModuleGroupPopup p = new ModuleGroupPopup(a.getContext()); p.showAt(a); return p; },
            a -> { ModulePopup p = new ModulePopup(a.getContext()); p.showAt(TaskModuleAction.getModules().get(0), a); return p; },
            a -> { ProjectChoicePopup p = new ProjectChoicePopup(a.getContext()); p.showAt(a); return p; },
            a -> { ProjectEditPopup p = new ProjectEditPopup(a.getContext());
                // The project is fetched at show time, as for HomeViewModePopup, not at class
                // load, when no user is signed in yet.
                p.showAt(MyApplication.getInstance().getCurrentProject(), a, false); return p; },
            a -> { ProjectGroupChoicePopup p = new ProjectGroupChoicePopup(a.getContext(),
                    MyApplication.getInstance().getCurrentProject()); p.showBelowRight(a); return p; },
            a -> { ProjectTaskMorePopup p = new ProjectTaskMorePopup(a.getContext()); p.showAsDropDown(a); return p; },
            a -> { QuickTimePopup p = new QuickTimePopup(a.getContext()).setNoticeTime(NOW).setCallback(null);
                // The chained setters return the popup itself, so p is the configured instance; no
                // callback is set, because nothing in the popup is tapped here.
                p.showAt(a); return p; },
            a -> { ReplayPopup p = new ReplayPopup(a.getContext()); p.showAsDropDown(a); return p; },
            a -> { ShareContentSettingPopup p = new ShareContentSettingPopup(a.getContext()); p.showAsDropDown(a); return p; },
            a -> { TagChoicePopup p = new TagChoicePopup(a.getContext());
                // The root tags include the "Tag" that everyPopupShows stores, so the list is not
                // empty; nothing is preselected.
                p.setTags(TagActions.getRootTags(), new ArrayList<>(), true); p.showBelowAnchor(a); return p; },
            a -> { TagTaskMorePopup p = new TagTaskMorePopup(a.getContext()); p.showAt(a); return p; },
            a -> { TaskLevelPopup p = new TaskLevelPopup(a.getContext()); p.showBelow(a); return p; },
            a -> { TaskMapPopup p = new TaskMapPopup(a.getContext()); p.showAsDropDownAtOffset(a); return p; },
            a -> { TaskTypePopup p = new TaskTypePopup(a.getContext()); p.showAutoPosition(a); return p; },
            a -> { UserInfoMorePopup p = new UserInfoMorePopup(a.getContext()); p.showAsDropDown(a); return p; },
            a -> { DividerStylePopup p = new DividerStylePopup(a.getContext()); p.showAbove(a); return p; },
            a -> { LinkStylePopup p = new LinkStylePopup(a.getContext()); p.showBelow(a); return p; },
            a -> { TextStyleListPopup p = new TextStyleListPopup(a.getContext()); p.show(a, TextStyleConfig.LIST_STYLES);
                return p; },
            a -> { TextStylePopup p = new TextStylePopup(a.getContext());
                p.setStyle(new ArrayList<>(), Color.BLACK, 16, 0); p.showBelow(a); return p; },
            a -> { FastFileAddPopup p = new FastFileAddPopup(a.getContext()); p.show(a); return p; },
            a -> { FileAddPopup p = new FileAddPopup(a.getContext()); p.show(a); return p; },
            a -> { FileEditPopup p = new FileEditPopup(new FileContent("/sdcard/file.txt"), new FileContentProvider(), 0);
                // Unlike the other entries, this popup is built from a FileContent and a provider
                // rather than from the anchor's context, and only show receives the anchor.
                p.show(a); return p; });

    /**
     * Runs every entry and fails once, with a report that has one line per failing popup plus up
     * to twelve lines of its stack trace.
     */
    @Test
    public void everyPopupShows() {
        // Setup happens once, before the loop, so every entry sees the same stored user, tag and
        // module.
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        // The tag and module lists show only what is stored, as after the user added one of each.
        TagActions.getOrCreateTag("Tag");
        // The ModulePopup entry reads TaskModuleAction.getModules().get(0), which throws on an
        // empty list, so this module must be stored before the loop reaches that entry.
        TaskModule module = new TaskModule();
        module.setName("Module");
        module.setGroup("Group");
        TaskModuleAction.createTaskModule(module);
        List<String> failures = new ArrayList<>();
        for (int i = 0; i < POPUPS.size(); i++) {
            // The name starts as the index, so an entry that throws before returning is still
            // identified; for example, a throw inside the third entry is reported as "popup #2".
            String name = "popup #" + i;
            try {
                // Each entry gets a new activity and anchor, so a popup left showing by an earlier
                // entry does not share this entry's window.
                FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                ImageView anchor = new ImageView(activity);
                activity.setContentView(anchor);
                // Runs queued main-thread work so the content view is attached and laid out before
                // the entry anchors to it.
                shadowOf(Looper.getMainLooper()).idle();
                // Recording the latest window first means an entry that shows nothing leaves shown
                // equal to before, and it is then reported as not showing rather than credited
                // with an older popup.
                PopupWindow before = shadowOf(activity.getApplication()).getLatestPopupWindow();
                name = POPUPS.get(i).apply(anchor).getClass().getSimpleName();
                // Idles again because a popup may post its show to the main looper instead of
                // showing at once.
                shadowOf(Looper.getMainLooper()).idle();
                PopupWindow shown = shadowOf(activity.getApplication()).getLatestPopupWindow();
                // There are three ways to fail: no popup was ever recorded, the latest popup is
                // the one from before the entry, or it was created but is not showing.
                if (shown == null || shown == before || !shown.isShowing()) {
                    failures.add(name + ": not showing");
                }
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                // Keeps the first twelve lines of the trace, joined with an indent so that each
                // failure reads as one block in the assertion message.
                failures.add(name + ": " + trace.toString().lines().limit(12)
                        .reduce((a, b) -> a + "\n    " + b).orElse(""));
            }
        }
        // The message starts with the count; for example, two failures read "2 popups fail to
        // show:" followed by their two blocks.
        assertTrue(failures.size() + " popups fail to show:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Every call stores a new task, so no two entries share one; the task is re-read by the id
     * that addTask returns, so the popup receives the stored row.
     */
    private static Task savedTask() {
        Task task = new Task();
        task.setTitle("Task");
        task.setStartTime(NOW);
        return TaskRepository.findTaskById(TaskRepository.addTask(task));
    }
}
