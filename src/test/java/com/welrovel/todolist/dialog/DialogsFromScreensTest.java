/*
 * Drives the app under Robolectric through its real screens, using the Starters helpers to sign
 * in, open MainActivity, tap views and run the main looper. After each tap it finds the dialog
 * fragment that the tap showed and checks its list or its fields. The private helper shown looks a
 * dialog up by exact class in a screen's support fragment manager and asserts that it is showing,
 * and hasItems asserts that a dialog's RecyclerView has rows. The helper started builds an
 * ActivityController from the intent the app last started, so a test can call recreate and then
 * check that the restored dialog fills its views again. Several tests first store rows through the
 * app's repositories or LitePal, so the lists under test have something to show.
 */
package com.welrovel.todolist.dialog;

import static com.welrovel.todolist.Starters.addHabit;
import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.newProcess;
import static com.welrovel.todolist.Starters.openMain;
import static com.welrovel.todolist.Starters.openTask;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.row;
import static com.welrovel.todolist.Starters.signIn;
import static com.welrovel.todolist.Starters.signedInMain;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.ServerSteps;
import com.welrovel.todolist.activities.FastTaskActivity;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.RecycleBinActivity;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.calendar.StickerActivity;
import com.welrovel.todolist.activities.data.DataManagerActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.activities.login.UserInfoActivity;
import com.welrovel.todolist.activities.project.ProjectManagerActivity;
import com.welrovel.todolist.activities.search.IconSearchActivity;
import com.welrovel.todolist.activities.setting.NoticeAndVoiceActivity;
import com.welrovel.todolist.activities.shortcut.ShortcutsAddActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskModuleAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.action.TypeIconSync;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskModule;
import com.welrovel.todolist.database.entity.TypeIcon;
import com.welrovel.todolist.dialog.absorbed.AbsorbedCompleteDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedFloatSettingDialog;
import com.welrovel.todolist.dialog.absorbed.AbsorbedModeDialog;
import com.welrovel.todolist.dialog.filter.CalendarFilterDialog;
import com.welrovel.todolist.dialog.habit.HabitClockedDialog;
import com.welrovel.todolist.dialog.habit.HabitLogDialog;
import com.welrovel.todolist.dialog.project.ProjectAddDialog;
import com.welrovel.todolist.dialog.sort.HabitSortDialog;
import com.welrovel.todolist.dialog.task.AbsorbedTaskInfoDialog;
import com.welrovel.todolist.dialog.task.TaskChoiceDialog;
import com.welrovel.todolist.dialog.time.HabitNumDialog;
import com.welrovel.todolist.dialog.time.HabitTimeSetDialog;
import com.welrovel.todolist.fast.FastTaskIconLayout;
import com.welrovel.todolist.manager.AbsorbedRuntimeManager;
import com.welrovel.todolist.recognize.SpokenPeriodManager;
import com.welrovel.todolist.view.lithtnote.YimuText;

import org.junit.Test;
import org.litepal.LitePal;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The dialogs written for the app show from the screens that open them, reached as a user
 * reaches them from MainActivity, and their lists hold what is stored; a dialog open while its
 * screen is rebuilt shows its data again.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsFromScreensTest {

    @Test
    public void agreementShowsOnTheFirstStartAndAgreeingRunsItsListener() {
        // No sign-in step runs before the screen is built here, and the test then expects
        // UserAgreementDialog on this first start.
        newProcess();
        // The screen is built straight from Robolectric instead of through signedInMain, so setup
        // alone decides which dialog appears.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // shown runs the looper first, so a dialog posted during setup is attached before the
        // search.
        UserAgreementDialog agreement = shown(main, UserAgreementDialog.class);
        click(agreement.getDialog().findViewById(R.id.confirm));
        // The confirm listener's effect is read back from the stored setting, not from the
        // dialog's state.
        assertTrue("agreed", ConfigSettingAction.isAgreeAgreement());
    }

    /**
     * Both branches start from the same signed-in main screen and its "my" tab; each dialog is
     * looked up on the activity that showed it, not on MainActivity.
     */
    @Test
    public void myTabOpensTheAccountAndDataDialogs() {
        MainActivity main = signedInMain();
        // The "my" tab is selected first, so the views later reached through tab(main) belong to
        // that tab.
        click(main.findViewById(R.id.floating_nav_item_my));
        click(tab(main).findViewById(R.id.photo_image));
        UserInfoActivity userInfo = opens(UserInfoActivity.class);
        click(userInfo.findViewById(R.id.right_icon));
        // The account removal entry sits in the popup that the right icon opens, and popupView
        // finds it by id.
        click(popupView(R.id.destroy_user));
        // The dialog lives in UserInfoActivity's fragment manager, because the screen that shows a
        // dialog owns it.
        shown(userInfo, CancellationDialog.class);

        // The same main screen and tab are reused to reach the data screen, with no second
        // sign-in.
        click(tab(main).findViewById(R.id.data_manager));
        DataManagerActivity dataManager = opens(DataManagerActivity.class);
        click(dataManager.findViewById(R.id.webdav_setup));
        shown(dataManager, WebDavSetupDialog.class);
    }

    /** A bare decimal point, which the number field lets through, keeps the compression size. */
    @Test
    public void dataManagerCompressionDialogKeepsTheSizeForADecimalPointAlone() {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        click(tab(main).findViewById(R.id.data_manager));
        DataManagerActivity dataManager = opens(DataManagerActivity.class);
        TextView size = dataManager.findViewById(R.id.file_compress_info);
        // The size text is read before the edit, so the assertion compares it with whatever the
        // screen showed rather than with a fixed value.
        String before = size.getText().toString();
        click(dataManager.findViewById(R.id.file_compress_layout));
        // CommonEditDialog is the dialog that the compression row opens; only its inner Dialog is
        // needed to reach the input and confirm views.
        Dialog compression = shown(dataManager, CommonEditDialog.class).getDialog();
        ((TextView) compression.findViewById(R.id.input_text)).setText(".");
        click(compression.findViewById(R.id.confirm_btn));
        assertEquals(before, size.getText().toString());
    }

    /**
     * A free user turning on the volume keys is asked to become a member. The accessibility tip
     * and the floating ball are a member's: the tip is shown as the screen shows it to one, and
     * the ball is built as FastTaskIconManager builds it.
     */
    @Test
    public void fastTaskScreenShowsTheMemberTipAndTheAccessibilityTips() {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        click(tab(main).findViewById(R.id.fast_task));
        FastTaskActivity fastTask = opens(FastTaskActivity.class);
        // For a free user this switch brings up VipTipDialog, which is dismissed before the next
        // dialog is shown.
        click(fastTask.findViewById(R.id.switch_quick_add));
        shown(fastTask, VipTipDialog.class).dismiss();

        // The accessibility tip is shown by hand on the screen's own fragment manager; shown then
        // runs the looper so it is attached before the search.
        FastAccessibilityTipDialog.newInstance().show(fastTask.getSupportFragmentManager(), "accessibility_tip");
        TextView tip = shown(fastTask, FastAccessibilityTipDialog.class).getDialog().findViewById(R.id.content);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        // TipListDialog must both show over the fast task screen and have rows in its tip list.
        hasItems(shown(fastTask, TipListDialog.class), R.id.tip_list);

        // Tapping the ball opens the add screen, and a free user gets the member tip over it;
        // closing the tip closes the add screen.
        FastTaskIconLayout ball = new FastTaskIconLayout(MyApplication.getInstance());
        // The ball is built on the application context, outside any activity; clicking its parent
        // layout starts the add screen that opens then picks up.
        click(ball.findViewById(R.id.parent_layout));
        ShortcutsAddActivity add = opens(ShortcutsAddActivity.class);
        // Posts delayed by up to two seconds are run before the tip is looked up on the add
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(shown(add, VipTipDialog.class).getDialog().findViewById(R.id.cancel_btn));
        // isFinishing shows that the cancel button's handler also finished the add screen.
        assertTrue("the add screen closes with the tip", add.isFinishing());
    }

    /** With the network down, a new project takes a stored icon and keeps its colour, and nothing crashes. */
    @Test
    public void newProjectKeepsItsColourWhenItsIconCannotBeLoaded() {
        // An icon record is stored before any screen opens, so the icon choice dialog has a first
        // row to tap.
        TypeIcon icon = new TypeIcon();
        icon.setCode("star");
        icon.setUrl("http://127.0.0.1:9/icons/star.png");
        TypeIconSync.saveTypeIcons(new ArrayList<>(Arrays.asList(icon)), null);
        // Exceptions thrown on background threads never reach the test thread, so the default
        // handler gathers them into a thread-safe list that the end asserts is empty.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // finally puts the previous handler back, so later tests in the same JVM report their
        // crashes as usual.
        try {
            MainActivity main = signedInMain();
            click(main.findViewById(R.id.floating_nav_item_my));
            click(tab(main).findViewById(R.id.project_manager));
            ProjectManagerActivity manager = opens(ProjectManagerActivity.class);
            click(manager.findViewById(R.id.right_icon));
            ProjectAddDialog add = shown(manager, ProjectAddDialog.class);
            click(add.getDialog().findViewById(R.id.icon_layout));
            // The icon choice dialog is a child of ProjectAddDialog, so it is found by its
            // "choiceIcon" tag in that dialog's child fragment manager, not in the activity's.
            DialogFragment choice = (DialogFragment) add.getChildFragmentManager().findFragmentByTag("choiceIcon");
            // hasItems asserts the list has rows, and the RecyclerView is then fetched so its
            // first bound child can be tapped.
            RecyclerView icons = hasItems(choice, R.id.icon_list).getDialog().findViewById(R.id.icon_list);
            ThreadPoolExecutor background = ServerSteps.backgroundPool();
            // The completed count is taken before the tap, so the wait below can tell when the
            // work that tap started has finished.
            long done = background.getCompletedTaskCount();
            click(icons.getChildAt(0).findViewById(R.id.total_layout));
            // Both conditions are needed: a count past the snapshot proves new work ran, and no
            // active thread proves none is still running; with done at 4, the wait needs 5 or more
            // completed and 0 active.
            until("the icon's colour load", () -> background.getCompletedTaskCount() > done && background.getActiveCount() == 0);
            // Running the looper then handles main-thread callbacks posted by the background work,
            // which could also throw.
            idle();
            // Comparing the list's text with "[]" prints every caught exception in the failure
            // message.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** The focus page links today's task, lists it and clears it, then ends a round of a minute. */
    @Test
    public void focusPageShowsTheLinkedTasksAndTheCompletedRound() {
        // Signing in without opening main lets the task be stored first, so the screen lists it as
        // soon as it opens.
        signIn();
        Task task = new Task();
        task.setTitle("Focus");
        // A start time of now puts the task among today's tasks, which the choice dialog loads.
        task.setStartTime(System.currentTimeMillis());
        TaskRepository.addTask(task);
        MainActivity main = openMain();
        click(main.findViewById(R.id.floating_nav_item_statistics));
        click(tab(main).findViewById(R.id.bind_layout));
        TaskChoiceDialog choice = shown(main, TaskChoiceDialog.class);
        RecyclerView choices = choice.getDialog().findViewById(R.id.task_list);
        // The choice list fills asynchronously, so the test waits for a row before choosing all.
        until("today's tasks", () -> choices.getAdapter().getItemCount() > 0);
        click(choice.getDialog().findViewById(R.id.choice_all));
        click(choice.getDialog().findViewById(R.id.confirm_btn));
        // Once tasks are linked, the same bind layout opens AbsorbedTaskInfoDialog, which must
        // list them.
        click(tab(main).findViewById(R.id.bind_layout));
        AbsorbedTaskInfoDialog linked = hasItems(shown(main, AbsorbedTaskInfoDialog.class), R.id.task_list);
        click(linked.getDialog().findViewById(R.id.clear_btn));
        // Clearing is checked on the AbsorbedRuntimeManager singleton, which holds the linked
        // tasks apart from any dialog.
        assertTrue("the tasks are cleared", AbsorbedRuntimeManager.getInstance().getTasks().isEmpty());

        click(tab(main).findViewById(R.id.start_btn));
        // Moving the main looper 61 seconds ahead runs the timer past a full minute, so stopping
        // ends a round and shows AbsorbedCompleteDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(tab(main).findViewById(R.id.stop_btn));
        AbsorbedCompleteDialog complete = shown(main, AbsorbedCompleteDialog.class);
        click(complete.getDialog().findViewById(R.id.confirm_btn));
        // isAdded turns false once confirm dismisses the dialog, because dismiss removes the
        // fragment from its manager.
        assertFalse("the round is confirmed", complete.isAdded());
    }

    @Test
    public void functionTabOpensTheFocusAndHabitDialogs() {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_statistics));
        // Each dialog is dismissed before the next tap, so only one dialog is over the tab at a
        // time.
        click(tab(main).findViewById(R.id.count_down_model));
        shown(main, AbsorbedModeDialog.class).dismiss();
        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.absorbed_float_view));
        shown(main, AbsorbedFloatSettingDialog.class).dismiss();
        ((ViewPager) tab(main).findViewById(R.id.statistics_pager)).setCurrentItem(1);
        idle();
        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.habit_sort));
        shown(main, HabitSortDialog.class);
    }

    @Test
    public void calendarTabOpensTheFilterAndTheStickerIcons() {
        // The icon list as the app keeps it after its first sync with the server.
        TypeIcon icon = new TypeIcon();
        icon.setCode("star");
        icon.setUrl("ic_project_default");
        // The icon is stored before the main screen opens, so the sticker screen finds it when it
        // loads.
        TypeIconSync.saveTypeIcons(new ArrayList<>(Arrays.asList(icon)), null);
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_calendar));
        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.task_filter));
        shown(main, CalendarFilterDialog.class).dismiss();

        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.sticker_set));
        StickerActivity sticker = opens(StickerActivity.class);
        RecyclerView stickers = sticker.findViewById(R.id.image_recycler_view);
        // The sticker icons load asynchronously; the wait is on bound child views, because the
        // first child is tapped next.
        until("the sticker icons", () -> stickers.getChildCount() > 0);
        click(stickers.getChildAt(0));
        // IconChoiceDialog2 is shown on StickerActivity, not on the main screen, and must list
        // icons.
        hasItems(shown(sticker, IconChoiceDialog2.class), R.id.icon_list);
    }

    @Test
    public void homeTabRecycleBinShowsTheLoadingDialogWhileClearing() {
        MainActivity main = signedInMain();
        // The home tab is the one shown after signedInMain, so no navigation tap comes before the
        // more menu.
        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.recycle_bin));
        RecycleBinActivity recycleBin = opens(RecycleBinActivity.class);
        click(recycleBin.findViewById(R.id.clear_all));
        // Confirming the clear tip starts the clearing while the loading dialog is up.
        click(shown(recycleBin, CommonTipDialog.class).getDialog().findViewById(R.id.confirm_btn));
        // LoadingDialog is looked up through ShadowDialog, not through shown, which finds only
        // DialogFragments in a fragment manager.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The instanceof check also covers a null latest dialog, failing with the same message.
        assertTrue("LoadingDialog is showing", loading instanceof LoadingDialog && loading.isShowing());
    }

    /** Shortening the search brings back the deleted tasks that the longer query left out. */
    @Test
    public void recycleBinSearchWidensAgainWhenTheQueryIsShortened() {
        signIn();
        // Both titles start with "Ap" but only one contains "Apr", so the first query lists 1 task
        // and the shorter one lists 2.
        for (String title : Arrays.asList("Apple pie", "Apricot jam")) {
            Task task = new Task();
            task.setTitle(title);
            task.setProject(MyApplication.getInstance().getCurrentProject());
            // Each task is added, read back by the id addTask returns, then soft-deleted, so it
            // lands in the recycle bin.
            TaskRepository.softDeleteSingleTask(TaskRepository.findTaskById(TaskRepository.addTask(task)), false);
        }
        MainActivity main = openMain();
        click(tab(main).findViewById(R.id.btn_more));
        click(popupView(R.id.recycle_bin));
        RecycleBinActivity recycleBin = opens(RecycleBinActivity.class);
        RecyclerView deleted = recycleBin.findViewById(R.id.task_list);
        TextView search = recycleBin.findViewById(R.id.task_search);
        // setText fires the search field's text listeners; running the looper lets the filtering
        // finish before the count is read.
        search.setText("Apr");
        idle();
        assertEquals(1, deleted.getAdapter().getItemCount());
        // The shorter query must search the full deleted list again, not just the rows the longer
        // query kept.
        search.setText("Ap");
        idle();
        assertEquals(2, deleted.getAdapter().getItemCount());
    }

    @Test
    public void taskDetailOpensTheChildTaskAndTemplateDialogs() {
        signIn();
        // A stored address and a stored template module give the address and template dialogs
        // their rows.
        TaskAddress address = new TaskAddress();
        address.setPoiAddress("Main Street 1");
        TaskAddressSync.saveAddress(address);
        TaskModule module = new TaskModule();
        module.setName("Module");
        module.setGroup("Group");
        TaskModuleAction.createTaskModule(module);
        Task task = new Task();
        task.setTitle("Task");
        task.setStartTime(System.currentTimeMillis());
        task.setProject(MyApplication.getInstance().getCurrentProject());
        Task parent = TaskRepository.findTaskById(TaskRepository.addTask(task));
        Task child = new Task();
        child.setTitle("Child");
        // The child shares the parent's project id and is added under the parent, so it appears in
        // the detail screen's child list.
        child.setParentTask(parent);
        child.setProjectId(parent.getProjectId());
        TaskRepository.addChildTask(child, parent);
        TaskExpandActivity detail = openTask(openMain(), "Task");

        RecyclerView children = detail.findViewById(R.id.child_task_list);
        until("the child task", () -> children.getChildCount() > 0);
        // Each child row has its own more menu; its attribute entry opens LevelChoiceDialog.
        click(children.getChildAt(0).findViewById(R.id.more));
        click(popupView(R.id.attribute));
        shown(detail, LevelChoiceDialog.class).dismiss();
        // The popup closes when an entry is chosen, so the more button is tapped again to reach
        // the address entry.
        click(children.getChildAt(0).findViewById(R.id.more));
        click(popupView(R.id.address));
        // AddressChoiceDialog must list the address stored at the start of the test.
        hasItems(shown(detail, AddressChoiceDialog.class), R.id.address_list).dismiss();

        // Tapping the word "template" of the empty description's hint picks a template.
        RecyclerView content = detail.findViewById(R.id.content);
        // The description row is bound asynchronously, so the test waits for it before reading its
        // hint.
        until("the description", () -> content.getChildCount() > 0);
        YimuText description = content.getChildAt(0).findViewById(R.id.text_content);
        String hint = description.getHint().toString();
        // keyword is the start index of the template word inside the hint text.
        int keyword = hint.indexOf(detail.getString(R.string.choice_module_keyword));
        // Measuring the hint up to one character past the keyword gives the right edge of the
        // word's first letter; with keyword at 10, eleven characters are measured, so x lands
        // inside the word.
        float x = description.getPaint().measureText(hint, 0, keyword + 1);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP event is sent, at y 1 on the first line, straight to YimuText's
        // onTouchEvent.
        description.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        // Running the looper lets ModuleDialog attach before it is searched for.
        idle();
        hasItems(shown(detail, ModuleDialog.class), R.id.module_list);
    }

    /** A daily notice opened for editing shows its notice again when the screen is rebuilt. */
    @Test
    public void dailyNoticeDialogShowsItsNoticeAgainWhenTheScreenIsRebuilt() {
        ActivityController<NoticeAndVoiceActivity> notices = openedNotices();
        // The dialog opened here should show the yesterday to-do type, the text compared after the
        // rebuild.
        click(notices.get().findViewById(R.id.notice_daily_two));
        // recreate destroys and rebuilds the activity, and the dialog restored with it must fill
        // its fields again.
        notices.recreate();
        // notices.get() is called again because recreate replaces the activity instance.
        Dialog daily = shown(notices.get(), NoticeDailyDialog.class).getDialog();
        assertEquals(notices.get().getString(R.string.yesterday_todo_task),
                ((TextView) daily.findViewById(R.id.notice_daily_type)).getText().toString());
    }

    /** A spoken time of day opened for editing shows it again when the screen is rebuilt. */
    @Test
    public void spokenPeriodDialogShowsItsPeriodAgainWhenTheScreenIsRebuilt() {
        ActivityController<NoticeAndVoiceActivity> notices = openedNotices();
        click(notices.get().findViewById(R.id.spoken_period_layout));
        // The spoken period list is in a bottom sheet, a plain Dialog, so it comes from
        // ShadowDialog and its list is the sheet's first child.
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet);
        RecyclerView periods = (RecyclerView) sheet.getChildAt(0);
        // The period rows bind asynchronously, so the test waits for one before tapping the first.
        until("the spoken periods", () -> periods.getChildCount() > 0);
        click(periods.getChildAt(0));
        // The first period's name is read from SpokenPeriodManager, the list's source, for
        // comparison after the rebuild.
        String name = SpokenPeriodManager.getPeriods().get(0).getName();
        notices.recreate();
        Dialog period = shown(notices.get(), SpokenPeriodDialog.class).getDialog();
        assertEquals(name, ((TextView) period.findViewById(R.id.period_name)).getText().toString());
    }

    /** A habit's clock-in dialog shows its habit and count again when the screen is rebuilt. */
    @Test
    public void habitClockedDialogShowsItsClockInAgainWhenTheScreenIsRebuilt() {
        ActivityController<HabitExpandActivity> habit = openedHabit("Run");
        // The first tap clocks the day's one time in; a tap on a full day opens the dialog.
        click(habit.get().findViewById(R.id.habit_check));
        click(habit.get().findViewById(R.id.habit_check));
        // The clocked dialog must survive the rebuild with its habit title and count filled in.
        habit.recreate();
        Dialog clocked = shown(habit.get(), HabitClockedDialog.class).getDialog();
        assertEquals("Run", ((TextView) clocked.findViewById(R.id.task_title)).getText().toString());
        // "1" is the count clocked in by the first tap.
        assertEquals("1", ((TextView) clocked.findViewById(R.id.complete_num)).getText().toString());
    }

    /** The log dialog that the check-in filling the day opens shows its habit on a rebuilt screen. */
    @Test
    public void habitLogDialogShowsItsHabitAgainWhenTheScreenIsRebuilt() {
        signIn();
        // addHabit stores the habit and its time settings, so the HabitInfo row read next exists.
        addHabit("Read");
        // The habit asks for a log once its day is full, as its time settings store it.
        HabitInfo habitInfo = LitePal.findFirst(HabitInfo.class);
        habitInfo.setAutoShowLog(true);
        // save writes the auto-log flag back to the database, where the habit screen reads it.
        habitInfo.save();
        MainActivity main = openMain();
        RecyclerView tasks = tab(main).findViewById(R.id.task_list);
        until("the habit", () -> row(tasks, "Read") != null);
        click(row(tasks, "Read").findViewById(R.id.total_layout));
        // started takes the intent the row tap fired, so the habit screen opens with the app's own
        // extras and can be recreated.
        ActivityController<HabitExpandActivity> habit = started(HabitExpandActivity.class);
        // This one check-in fills the day, and with auto-log on it opens HabitLogDialog.
        click(habit.get().findViewById(R.id.habit_check));
        habit.recreate();
        Dialog log = shown(habit.get(), HabitLogDialog.class).getDialog();
        assertEquals("Read", ((TextView) log.findViewById(R.id.task_title)).getText().toString());
    }

    /** A habit's time settings show its repeat and count again when the screen is rebuilt. */
    @Test
    public void habitTimeSetDialogShowsItsTimeAgainWhenTheScreenIsRebuilt() {
        ActivityController<HabitExpandActivity> habit = openedHabit("Run");
        click(habit.get().findViewById(R.id.habit_date_info_layout));
        Dialog time = shown(habit.get(), HabitTimeSetDialog.class).getDialog();
        // Both texts are read from the first dialog, so the check after the rebuild needs no
        // knowledge of the default repeat or count.
        String repeat = ((TextView) time.findViewById(R.id.repeat_info)).getText().toString();
        String num = ((TextView) time.findViewById(R.id.num_info)).getText().toString();
        habit.recreate();
        // time is assigned again because the restored dialog is a new instance with its own views.
        time = shown(habit.get(), HabitTimeSetDialog.class).getDialog();
        assertEquals(repeat, ((TextView) time.findViewById(R.id.repeat_info)).getText().toString());
        assertEquals(num, ((TextView) time.findViewById(R.id.num_info)).getText().toString());
    }

    /** A habit's count dialog, opened from its time settings, shows its unit on a rebuilt screen. */
    @Test
    public void habitNumDialogShowsItsCountAgainWhenTheScreenIsRebuilt() {
        ActivityController<HabitExpandActivity> habit = openedHabit("Run");
        click(habit.get().findViewById(R.id.habit_date_info_layout));
        // The count dialog opens from inside the time settings, yet shown must find it in the
        // activity's fragment manager.
        click(shown(habit.get(), HabitTimeSetDialog.class).getDialog().findViewById(R.id.num_layout));
        // The unit stored for the habit is the text the count dialog should show after the
        // rebuild.
        String unit = LitePal.findFirst(HabitInfo.class).getHabitUnit();
        habit.recreate();
        Dialog num = shown(habit.get(), HabitNumDialog.class).getDialog();
        assertEquals(unit, ((TextView) num.findViewById(R.id.num_unit_info)).getText().toString());
    }

    /** An icon that the icon search found, opened for colouring, shows again on a rebuilt screen. */
    @Test
    public void iconSetDialogShowsItsIconAgainWhenTheScreenIsRebuilt() throws ReflectiveOperationException {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        click(tab(main).findViewById(R.id.project_manager));
        ProjectManagerActivity manager = opens(ProjectManagerActivity.class);
        click(manager.findViewById(R.id.right_icon));
        // ProjectAddDialog is found by its "addProject" tag, since only its inner dialog is needed
        // here.
        DialogFragment add = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("addProject");
        click(add.getDialog().findViewById(R.id.icon_layout));
        DialogFragment choice = (DialogFragment) add.getChildFragmentManager().findFragmentByTag("choiceIcon");
        // The upload entry starts IconSearchActivity, which started then builds from the app's
        // intent.
        click(choice.getDialog().findViewById(R.id.upload_icon));
        ActivityController<IconSearchActivity> search = started(IconSearchActivity.class);
        EditText input = search.get().findViewById(R.id.search_input);
        input.setText("star");
        // onEditorAction with IME_ACTION_DONE acts as the keyboard's done key on the search input.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The icon page's script hands its result list to the bridge that the search put on it.
        WebView page = search.get().findViewById(R.id.web_view);
        // The bridge was registered on the WebView under "local_obj", and Robolectric's WebView
        // shadow returns it.
        Object bridge = shadowOf(page).getJavascriptInterface("local_obj");
        // The bridge is held only as Object, so showSource is reached by reflection; setAccessible
        // allows the call even if the bridge's class is not public.
        Method showSource = bridge.getClass().getMethod("showSource", String.class);
        showSource.setAccessible(true);
        // The markup holds one icon wrapper with a single-path SVG, so the result list gets one
        // icon to tap.
        showSource.invoke(bridge, "<div class=\"icon-twrap\"><svg viewBox=\"0 0 1024 1024\">"
                + "<path d=\"M0 0L1024 0L512 1024Z\" fill=\"#3366ff\"></path></svg></div>");
        RecyclerView icons = search.get().findViewById(R.id.search_result_list);
        until("the found icon", () -> icons.getChildCount() > 0);
        click(icons.getChildAt(0));
        // The rebuild happens after the found icon is tapped, so the restored IconSetDialog must
        // still show its preview.
        search.recreate();
        Dialog iconSet = shown(search.get(), IconSetDialog.class).getDialog();
        assertNotNull(((ImageView) iconSet.findViewById(R.id.image_preview)).getDrawable());
    }

    /** The dialog of {@code type} that the screen shows, asserting that it is on screen. */
    private static <T extends DialogFragment> T shown(FragmentActivity screen, Class<T> type) {
        // The looper runs first so dialogs shown by a posted transaction are attached before the
        // search.
        idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Only an exact class match counts, so a subclass of type is never returned.
            if (fragment.getClass() == type) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                assertTrue(type.getSimpleName() + " is showing", dialog != null && dialog.isShowing());
                return type.cast(fragment);
            }
        }
        // fail throws, so the null return only satisfies the compiler.
        fail(type.getSimpleName() + " is not shown");
        return null;
    }

    /** The habit {@code title}, added and opened from the home list, on a screen to be rebuilt. */
    /** The notice and voice screen, opened from the "my" tab of a signed-in main screen. */
    private static ActivityController<NoticeAndVoiceActivity> openedNotices() {
        MainActivity main = signedInMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        click(tab(main).findViewById(R.id.notice_and_voice));
        // started builds the notice screen from the intent the tap started, so tests can recreate
        // it.
        return started(NoticeAndVoiceActivity.class);
    }

    /**
     * Signs in, stores the habit, opens main, waits for its row and taps it, then builds the habit
     * screen from the intent that tap started so callers can recreate it.
     */
    private static ActivityController<HabitExpandActivity> openedHabit(String title) {
        signIn();
        addHabit(title);
        MainActivity main = openMain();
        RecyclerView tasks = tab(main).findViewById(R.id.task_list);
        // The home list binds rows asynchronously, so the test waits until a row with the title
        // exists.
        until("the habit", () -> row(tasks, title) != null);
        click(row(tasks, title).findViewById(R.id.total_layout));
        return started(HabitExpandActivity.class);
    }

    /** The screen that the app has just started, opened with the app's intent, to be rebuilt. */
    private static <T extends Activity> ActivityController<T> started(Class<T> type) {
        // getNextStartedActivity takes the oldest intent still queued and removes it, so each call
        // uses up one start.
        ActivityController<T> screen = Robolectric.buildActivity(type,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Running the looper lets the new screen's posted setup work finish before the caller uses
        // it.
        idle();
        return screen;
    }

    /**
     * Asserts that the RecyclerView with listId in the dialog has at least one item and returns
     * the dialog so calls can chain; a list id missing from the dialog makes getAdapter throw
     * instead of failing the assertion.
     */
    private static <T extends DialogFragment> T hasItems(T dialog, int listId) {
        RecyclerView list = dialog.getDialog().findViewById(listId);
        assertTrue(dialog.getClass().getSimpleName() + " lists items", list.getAdapter().getItemCount() > 0);
        return dialog;
    }
}
