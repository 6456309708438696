/*
 * Builds each listed dialog fragment with the arguments its callers pass and shows it on a fresh
 * FragmentActivity, collecting every failure rather than stopping at the first. DIALOGS holds
 * suppliers, so each dialog, and the rows its arguments need such as a saved task or a habit's
 * time, is made only inside the test after the user is signed in. A second test shows four dialogs
 * on one screen, recreates it, and reads their restored lists and title. The helpers build on each
 * other: dayInfo holds a check-in from clockedHistory, which points at a task that savedTask
 * stores.
 */
package com.welrovel.todolist.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskGroupAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.ClockedHistory;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.dialog.absorbed.*;
import com.welrovel.todolist.dialog.filter.*;
import com.welrovel.todolist.dialog.group.*;
import com.welrovel.todolist.dialog.habit.*;
import com.welrovel.todolist.dialog.home.HomeViewModeDialog;
import com.welrovel.todolist.dialog.link.LinkAddressDialog;
import com.welrovel.todolist.dialog.project.*;
import com.welrovel.todolist.dialog.sort.*;
import com.welrovel.todolist.dialog.tag.*;
import com.welrovel.todolist.dialog.task.*;
import com.welrovel.todolist.dialog.taskView.*;
import com.welrovel.todolist.dialog.time.*;
import com.welrovel.todolist.entity.HabitDayInfo;
import com.welrovel.todolist.entity.SpokenPeriod;
import com.welrovel.todolist.entity.content.ImageInfo;
import com.welrovel.todolist.http.entity.NoticeDailyInfo;
import com.welrovel.todolist.utils.DateUtils;

import filter.CurrentFilterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * Each dialog of the app that no screen test opens shows from a screen for a signed-in user, built as its callers build it
 * and shown with show(getSupportFragmentManager(), tag). Left out, as its argument comes only
 * from live data: IconSetDialog (a parsed search result's Svg).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsShowTest {

    /**
     * Taken once when the class loads, so every dialog and helper in a run shares one instant and
     * one day start.
     */
    private static final long NOW = System.currentTimeMillis();

    /**
     * Suppliers delay building until everyDialogShows has signed in, because several read stored
     * data such as the current project or a saved task; method references serve dialogs whose
     * newInstance takes nothing, and lambdas pass the arguments their callers pass.
     */
    private static final List<Supplier<DialogFragment>> DIALOGS = Arrays.asList(
            ClearDataDialog::newInstance,
            () -> CommonCheckDialog.newInstance("Content", "Do not ask again", "OK"),
            CommonChoiceDialog::newInstance,
            () -> CommonEditDialog.newInstance("Title", "Content", "Hint", android.text.InputType.TYPE_CLASS_TEXT),
            () -> CommonListDialog.newInstance(new ArrayList<>(Arrays.asList("One", "Two"))),
            () -> CommonTipDialog.newInstance("Message", "OK"),
            CooperationPermissionDialog::newInstance, CreateTableDialog::newInstance, DefaultValueDialog::newInstance,
            FeedbackDialog::newInstance, FileUploadTipDialog::newInstance,
            FingerIdentifyDialog::newInstance, FontSizeEditDialog::newInstance, FunctionMenuDialog::newInstance,
            HomeMenuDialog::newInstance, HonorTipDialog::newInstance, HuaweiTipDialog::newInstance,
            IconChoiceDialog::newInstance,
            () -> ImageChoiceDialog.newInstance("OK"),
            () -> ImageTipDialog.newInstance(R.mipmap.ic_add),
            () -> NoticeDailyDialog.newInstance().setNoticeInfo(new NoticeDailyInfo("", 1)),
            () -> PermissionTipDialog.newInstance("Title", "Content", "OK", "Cancel"),
            QuickMenuDialog::newInstance, SamsungTipDialog::newInstance,
            () -> SpokenPeriodDialog.newInstance().setPeriod(new SpokenPeriod("new", "", 8, 0, false), true),
            StorageExpandDialog::newInstance,
            () -> TopInfoDialog.newInstance("Title", "Content"),
            UserAgreementDefineDialog::newInstance, AbsorbedBackgroundVoiceDialog::newInstance,
            AbsorbedSettingDialog::newInstance, AbsorbedStyleDialog::newInstance, TomatoSettingDialog::newInstance,
            AddTimeFilterDialog::newInstance, FilterGroupEditDialog::newInstance,
            HomeFilterDialog::newInstance,
            () -> LevelFilterDialog.newInstance().setSelectedLevels(new ArrayList<>()),
            () -> MemberFilterChoiceDialog.newInstance(new ArrayList<>()),
            () -> ProjectFilterChoiceDialog.newInstance(new ArrayList<>()),
            ReplayFilterDialog::newInstance, SearchFilterDialog::newInstance,
            () -> TaskViewFilterDialog.newInstance(1),
            () -> TimeFilterDialog.newInstance(new ArrayList<>()),
            GroupDeleteDialog::newInstance, GroupEditDialog::newInstance,
            () -> GroupMoveDialog.newInstance().setCurrentGroup(
                    TaskGroupAction.findGroup(MyApplication.getInstance().getCurrentProject().getProjectId())),
            GroupSortDialog::newInstance,
            () -> HabitClockedDialog.newInstance().setClockedHistory(clockedHistory()),
            () -> HabitDayDetailDialog.newInstance().setDayInfo(dayInfo()),
            () -> HabitLogDialog.newInstance().setClockedHistory(clockedHistory()),
            () -> HomeViewModeDialog.newInstance(0, 0),
            LinkAddressDialog::newInstance, ProjectAddDateDialog::newInstance, ProjectAddDialog::newInstance,
            ProjectChoiceDialog::newInstance, ProjectProgressDialog::newInstance,
            () -> ExportSortDialog.newInstance(false, true, 0, 0, false),
            FourQuadrantsSortDialog::newInstance, TaskSortNewDialog::newInstance,
            TagAddDialog::newInstance,
            () -> TagChoiceDialog.newInstance(new ArrayList<>()),
            TagChoiceParentDialog::newInstance, TagSortDialog::newInstance,
            TaskNoticeDialog::newInstance,
            () -> FourQuadrantsEditDialog.newInstance(0),
            FourQuadrantsInfoDialog::newInstance, MapTaskChoiceDialog::newInstance,
            () -> ChoiceMonthAlertDialog.newInstance(2026, 5),
            () -> ChoiceSmallTimeAlertDialog.newInstance(25, 0),
            DateChoiceDialog::newInstance, DelayDialog::newInstance, EndHabitDialog::newInstance,
            EndRepeatDialog::newInstance, HabitNoticeSelfDialog::newInstance,
            () -> HabitNumDialog.newInstance().setHabitInfo(Starters.habitTime(NOW).getHabitInfo())
                    .setRepeatMode(TaskRepeat.MODE_EVERY_DAY),
            () -> HabitRepeatDialog.newInstance(NOW).setSelectedRepeat(Starters.habitTime(NOW).getTaskRepeat()),
            HabitRepeatSelfDialog::newInstance,
            () -> HabitTimeSetDialog.newInstance().setTaskTime(Starters.habitTime(NOW)),
            HabitTypeDialog::newInstance,
            HabitUnitChoiceDialog::newInstance, NoticeChoiceTimeDialog::newInstance,
            () -> NoticeDialog.newInstance(NOW, false),
            NoticeSelfDialog::newInstance, NoticeTypeDialog::newInstance,
            () -> RepeatDialog.newInstance(NOW),
            RepeatSelfDialog::newInstance, TimeChoiceDialog::newInstance);

    @Test
    public void everyDialogShows() {
        // The agreement is accepted and a free user signed in before any supplier runs, since
        // suppliers read the current project and store tasks.
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        List<String> failures = new ArrayList<>();
        for (Supplier<DialogFragment> dialog : DIALOGS) {
            // name stays "?" when the supplier itself throws, so that failure still gets a line.
            String name = "?";
            try {
                DialogFragment fragment = dialog.get();
                name = fragment.getClass().getSimpleName();
                // Each dialog gets its own activity, so a failure or leftover state from one
                // dialog cannot affect the next.
                FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                fragment.show(activity.getSupportFragmentManager(), name);
                // Running the looper executes the pending show transaction, so errors from
                // building or starting the dialog are caught here rather than later.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                // Keeps the first 12 lines of each trace, joined with indented line breaks; a
                // 40-line trace adds its message line and 11 frames.
                failures.add(name + ": " + trace.toString().lines().limit(12)
                        .reduce((a, b) -> a + "\n    " + b).orElse(""));
            }
        }
        // The message carries the failure count and every collected trace, so one run shows all
        // broken dialogs.
        assertTrue(failures.size() + " dialogs fail to show:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * A day's detail and an image choice, which no screen opens, and a quadrant's editor and the
     * quadrants' filter, which only the main screen opens and that screen drops when rebuilt, show
     * their data again when rebuilt.
     */
    @Test
    public void dialogsKeepTheirDataWhenTheScreenIsRebuilt() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        // One controller holds all four dialogs, so a single recreate tests them together.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Each dialog gets its own tag, which is used to find it again in the rebuilt activity.
        HabitDayDetailDialog.newInstance().setDayInfo(dayInfo()).show(screen.get().getSupportFragmentManager(), "day");
        ImageChoiceDialog.newInstance("OK").setImages(Arrays.asList(new ImageInfo(), new ImageInfo()))
                .show(screen.get().getSupportFragmentManager(), "images");
        FourQuadrantsEditDialog.newInstance(3).show(screen.get().getSupportFragmentManager(), "quadrant");
        // The level filter is set before the filter dialog shows, so its level list has one entry,
        // which the rebuilt dialog must show again.
        CurrentFilterConfig.setLevels(Arrays.asList(3));
        TaskViewFilterDialog.newInstance(TaskViewFilterDialog.MODE_PRIMARY)
                .show(screen.get().getSupportFragmentManager(), "filter");
        // The looper runs so all four dialogs are attached before the rebuild.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate saves state, destroys the activity, and builds a new one whose fragment manager
        // restores the dialogs.
        screen.recreate();
        // The looper runs again so the restored dialogs create their views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are looked up by tag in the new activity's manager, because recreate made new
        // instances.
        DialogFragment day = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("day");
        // The count is 1 because dayInfo holds exactly one check-in.
        assertEquals(1, ((RecyclerView) day.getDialog().findViewById(R.id.data_list)).getAdapter().getItemCount());
        DialogFragment images = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("images");
        // The count is 2, one row for each ImageInfo passed to setImages.
        assertEquals(2, ((RecyclerView) images.getDialog().findViewById(R.id.image_list)).getAdapter().getItemCount());
        DialogFragment quadrant = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("quadrant");
        // Quadrant 3 titles the editor with the four_quadrants_high string, which must still be
        // there after the rebuild.
        assertEquals(screen.get().getString(R.string.four_quadrants_high),
                ((TextView) quadrant.getDialog().findViewById(R.id.title)).getText().toString());
        DialogFragment filter = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("filter");
        assertEquals(1, ((RecyclerView) filter.getDialog().findViewById(R.id.level_list)).getAdapter().getItemCount());
    }

    /**
     * Stores a task that starts at NOW and reads it back by the id addTask returns, so the result
     * carries its stored task id.
     */
    private static Task savedTask() {
        Task task = new Task();
        task.setTitle("Task");
        task.setStartTime(NOW);
        return TaskRepository.findTaskById(TaskRepository.addTask(task));
    }

    /** Today's check-in of a task, as ClockedHistoryRepository builds one that is not stored yet. */
    private static ClockedHistory clockedHistory() {
        ClockedHistory clockedHistory = new ClockedHistory();
        // Each call stores a new task, so every check-in points at its own saved task.
        clockedHistory.setTaskId(savedTask().getTaskId());
        // The check-in's time is the start of NOW's day, the same day that dayInfo uses.
        clockedHistory.setTime(DateUtils.getDayStart(NOW));
        clockedHistory.setTotalNum(1f);
        return clockedHistory;
    }

    private static HabitDayInfo dayInfo() {
        HabitDayInfo dayInfo = new HabitDayInfo();
        // The day and its one check-in share the same day start, which gives the detail list its
        // single row.
        dayInfo.setDayMills(DateUtils.getDayStart(NOW));
        dayInfo.addClockedHistory(clockedHistory());
        return dayInfo;
    }
}
