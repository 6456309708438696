/*
 * Drives real app screens under Robolectric on a fixed 393 by 851 dp screen, reaching each one by
 * tapping from MainActivity through the Starters helpers, and then checks either stored data
 * (LitePal, the repositories, the static filter settings) or what is visible. Each test seeds the
 * database or settings first, and only then opens the main screen, so the screens load that data
 * when they are first built. The private helpers find things as a user would see them: a list row
 * by its text, a showing dialog by its type, task item views anywhere in a view tree, and visible
 * text in a group. FourQuadrantsManager.levelSql3 is static state that outlives a test, so the
 * quadrant test clears it both before and after its run.
 */
package com.welrovel.todolist;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.popupView;
import static com.welrovel.todolist.Starters.tab;
import static com.welrovel.todolist.Starters.tapShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.data.DataExportActivity;
import com.welrovel.todolist.activities.data.DataManagerActivity;
import com.welrovel.todolist.activities.login.UserInfoActivity;
import com.welrovel.todolist.activities.search.TaskSearchActivity;
import com.welrovel.todolist.activities.setting.OpenVipActivity;
import com.welrovel.todolist.adapter.TimeFilterAdapter;
import com.welrovel.todolist.database.action.AbsorbedAction;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.FourQuadrantsAction;
import com.welrovel.todolist.database.action.KeyboardInfoAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.FourQuadrants;
import com.welrovel.todolist.manager.FourQuadrantsManager;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.dialog.filter.AddTimeFilterDialog;
import com.welrovel.todolist.dialog.filter.TimeFilterDialog;
import com.welrovel.todolist.dialog.tag.TagChoiceDialog;
import com.welrovel.todolist.entity.TimeFilter;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.view.FloatBallView;
import com.welrovel.todolist.view.sevenday.SevenDayTaskItemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import filter.CurrentFilterConfig;
import filter.ExportFilterSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs that the layouts written for the app used to stop: each runs from the main screen as a
 * user does it, tapping only what is on screen, on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w393dp-h851dp")
public class LayoutJobsTest {

    /**
     * The row of a list that shows {@code text} in its view {@code textId}.
     */
    private static View row(RecyclerView list, int textId, String text) {
        // It first waits until a row holding the text exists among the laid-out children, using
        // contentEquals so any CharSequence the TextView holds is compared by its characters.
        Starters.until(text + " in the list", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(textId);
                if (view != null && text.contentEquals(view.getText())) {
                    return true;
                }
            }
            return false;
        });
        // This pass has no upper bound because the wait above has just found a matching child; it
        // rescans the same children and returns the row itself rather than its TextView.
        for (int i = 0; ; i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
    }

    @Test
    public void focusStartsAgainAfterAStop() {
        MainActivity main = Starters.signedInMain();
        click(main.findViewById(R.id.floating_nav_item_statistics));
        View focus = tab(main);
        // Each round is a start, two minutes of run, then a stop, and the stored count must equal
        // the round number: 1, then 2. A second start that fails after the first stop, or a
        // duplicate record, breaks the equality.
        for (int round = 1; round <= 2; round++) {
            tapShown(focus.findViewById(R.id.start_btn));
            // Advancing the main looper's clock by two minutes lets the focus session run for a
            // real span before it is stopped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            tapShown(focus.findViewById(R.id.stop_btn));
            assertEquals(round, AbsorbedAction.findAllAbsorbed().size());
        }
    }

    @Test
    public void aSubProjectChipOpensTheSubProject() {
        Starters.signIn();
        Project work = new Project();
        work.setName("Work");
        // The id returned for Work becomes the parent id of Reports, which makes Reports a child
        // of Work.
        long workId = ProjectRepository.addProject(work, true);
        Project reports = new Project();
        reports.setName("Reports");
        reports.setParentProjectId(workId);
        ProjectRepository.addProject(reports, true);
        MainActivity main = Starters.openMain();
        View home = tab(main);
        // Work is chosen in the project list; its home page shows its sub-projects.
        tapShown(home.findViewById(R.id.project_layout));
        // Choosing Work in the project popup makes its home page list its child projects in
        // child_project_list.
        tapShown(row(Starters.popupView(R.id.data_list), R.id.name, "Work").findViewById(R.id.total_layout));
        tapShown(row(home.findViewById(R.id.child_project_list), R.id.project_name, "Reports").findViewById(R.id.parent_layout));
        // Both the app-wide current project and the header's name must switch, because the chip
        // could update one without the other.
        assertEquals("Reports", MyApplication.getInstance().getCurrentProject().getName());
        assertEquals("Reports", ((TextView) home.findViewById(R.id.project_layout).findViewById(R.id.project_name)).getText().toString());
    }

    @Test
    public void aDayRangeCanBeChosenAgainAfterTheDateRangeTab() {
        MainActivity main = Starters.signedInMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        // The export screen is reached as a user reaches it: My tab, then data manager, then data
        // export.
        tapShown(tab(main).findViewById(R.id.data_manager));
        tapShown(opens(DataManagerActivity.class).findViewById(R.id.data_export));
        DataExportActivity export = opens(DataExportActivity.class);
        tapShown(export.findViewById(R.id.date_layout));
        TimeFilterDialog dates = shown(export.getSupportFragmentManager(), TimeFilterDialog.class);
        tapShown(dates.getDialog().findViewById(R.id.add_time));
        // The add dialog is a child of the date dialog, so it is found through that dialog's child
        // fragment manager; its root view is taken from a known child.
        View add = shown(dates.getChildFragmentManager(), AddTimeFilterDialog.class).getDialog().findViewById(R.id.confirm).getRootView();
        // This picks the date-range tab and then returns to the day range before confirming, which
        // is the sequence that must still add a day range.
        tapShown(add.findViewById(R.id.date_distance));
        tapShown(add.findViewById(R.id.day_distance));
        tapShown(add.findViewById(R.id.confirm));
        RecyclerView list = dates.getDialog().findViewById(R.id.data_list);
        List<TimeFilter> filters = ((TimeFilterAdapter) list.getAdapter()).getData();
        // The new filter is expected to be appended last; a mode of 0 is what the assertion treats
        // as a day range.
        assertEquals("a day range is added", 0, filters.get(filters.size() - 1).getMode());
    }

    @Test
    public void removingATagChipLeavesTheOtherShownAndSaved() {
        MainActivity main = Starters.signedInMain();
        List<Long> tagIds = new ArrayList<>();
        tagIds.add(TagActions.getOrCreateTag("Home").getTagId());
        tagIds.add(TagActions.getOrCreateTag("Office").getTagId());
        // The two tag ids are saved in the export filter settings before the export screen opens,
        // so it builds exactly two chips from them.
        ExportFilterSettings.setTagIds(tagIds);
        click(main.findViewById(R.id.floating_nav_item_my));
        tapShown(tab(main).findViewById(R.id.data_manager));
        tapShown(opens(DataManagerActivity.class).findViewById(R.id.data_export));
        DataExportActivity export = opens(DataExportActivity.class);
        RecyclerView chips = export.findViewById(R.id.tag_list);
        Starters.until("the tag chips", () -> chips.getChildCount() == 2);
        // Tapping the first chip (Home) removes it, so both the adapter's count and the saved ids
        // must drop to Office alone, that is tagIds.subList(1, 2).
        click(chips.getChildAt(0).findViewById(R.id.total_layout));
        Starters.idle();
        assertEquals(1, chips.getAdapter().getItemCount());
        assertEquals(tagIds.subList(1, 2), ExportFilterSettings.getTagIds());
    }

    @Test
    public void removingTheMiddleTagChipOfTheQuadrantFilterLeavesTheOtherTwoShownAndSaved() {
        MainActivity main = Starters.signedInMain();
        List<Long> tagIds = new ArrayList<>();
        for (String name : new String[]{"Home", "Office", "Shop"}) {
            tagIds.add(TagActions.getOrCreateTag(name).getTagId());
        }
        // Three tags are saved in the current filter before the quadrants tab opens, so its filter
        // dialog shows Home, Office and Shop in that order.
        CurrentFilterConfig.setTagIds(tagIds);
        click(main.findViewById(R.id.floating_nav_item_task_view));
        tapShown(tab(main).findViewById(R.id.btn_more));
        tapShown(popupView(R.id.task_filter));
        // The quadrants tab adds its filter dialog under the tag "task_view_filter"; the home tab
        // uses a different tag (see theHomeFilterDateRowOpensTheDateChoice).
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("task_view_filter");
        RecyclerView chips = filter.getView().findViewById(R.id.tag_list);
        Starters.until("the tag chips", () -> chips.getChildCount() == 3);
        // Removing index 1 must drop exactly Office from the saved ids. The chips must then rebind
        // so that positions 0 and 1 read Home and Shop, which catches a removal of the wrong
        // neighbour or a stale row.
        click(chips.getChildAt(1).findViewById(R.id.total_layout));
        assertEquals(List.of(tagIds.get(0), tagIds.get(2)), CurrentFilterConfig.getTagIds());
        Starters.until("Home and Shop", () -> chips.getChildCount() == 2
                && "Home".contentEquals(((TextView) chips.getChildAt(0).findViewById(R.id.name)).getText())
                && "Shop".contentEquals(((TextView) chips.getChildAt(1).findViewById(R.id.name)).getText()));
    }

    @Test
    public void aTagIsCreatedOnlyFromTheNameTyped() {
        MainActivity main = Starters.signedInMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        tapShown(tab(main).findViewById(R.id.data_manager));
        tapShown(opens(DataManagerActivity.class).findViewById(R.id.data_export));
        DataExportActivity export = opens(DataExportActivity.class);
        tapShown(export.findViewById(R.id.tag_layout));
        // The dialog's root view is reached from its search field, so later lookups cover the
        // whole dialog.
        View tags = shown(export.getSupportFragmentManager(), TagChoiceDialog.class).getDialog().findViewById(R.id.search_layout).getRootView();
        EditText name = tags.findViewById(R.id.search_layout);
        name.setText("Urgent");
        // Idling lets the text watcher react to the typed name before the clear button is tapped.
        Starters.idle();
        // Clearing the name takes back the offer to create "Urgent".
        tapShown(tags.findViewById(R.id.btn_clear));
        // After the clear, no create offer may remain for the empty name. Only the name typed
        // after that may then create the tag.
        assertFalse("a tag is offered for an empty name", tags.findViewById(R.id.create_tag).isShown());
        name.setText("Urgent");
        Starters.idle();
        tapShown(tags.findViewById(R.id.create_tag));
        assertNotNull(TagActions.findTagByName("Urgent"));
    }

    @Test
    public void theSevenDayModeShowsTheWeeksTasks() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(8);
        Task task = new Task();
        task.setTitle("Standup");
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        // The task starts at today's day start plus 10 × 3,600,000 ms, which is 10:00, and ends an
        // hour later, so it falls inside the current week.
        long ten = DateUtils.getDayStart(System.currentTimeMillis()) + 10 * 3600_000L;
        task.setStartTime(ten);
        task.setEndTime(ten + 3600_000L);
        TaskRepository.addTask(task);
        MainActivity main = Starters.openMain();
        click(main.findViewById(R.id.floating_nav_item_calendar));
        tapShown(tab(main).findViewById(R.id.calendar_mode));
        tapShown(Starters.popupView(R.id.calendar_seven_day));
        List<SevenDayTaskItemView> shown = new ArrayList<>();
        // The tab is walked again on each poll. A width above zero makes sure the first task item
        // has been laid out, not only inflated, before it is checked.
        Starters.until("Standup in the week", () -> {
            shown.clear();
            collect(tab(main), shown);
            return !shown.isEmpty() && shown.get(0).getWidth() > 0;
        });
        assertEquals("Standup", shown.get(0).getTask().getTitle());
        assertTrue(shown.get(0).isShown());
    }

    @Test
    public void aMemberIsNotOfferedMembership() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(8);
        MainActivity main = Starters.openMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        View my = tab(main);
        // The My tab must hide the Open VIP entry for a member, and the pay buttons on the VIP
        // screen must be hidden as well.
        assertFalse("Open VIP shown to a member", my.findViewById(R.id.open_vip).isShown());
        tapShown(my.findViewById(R.id.photo_image));
        tapShown(opens(UserInfoActivity.class).findViewById(R.id.user_vip));
        OpenVipActivity vip = opens(OpenVipActivity.class);
        assertFalse("a member is asked to pay", vip.findViewById(R.id.pay_alipay).isShown());
        assertFalse("a member is asked to pay", vip.findViewById(R.id.pay_wechat).isShown());
    }

    @Test
    public void aTaskDroppedFromTheBallIsAddedWhereItWasDropped() {
        Starters.signIn();
        for (String title : new String[]{"Buy milk", "Call Ann"}) {
            Task task = new Task();
            task.setTitle(title);
            task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
            TaskRepository.addTask(task);
        }
        // The keyboard has been out before, so the add panel knows where to sit.
        KeyboardInfoAction.setKeyboardHeight(800);
        MainActivity main = Starters.openMain();
        View home = tab(main);
        RecyclerView tasks = home.findViewById(R.id.task_list);
        Starters.until("the home list", () -> tasks.getChildCount() > 1);
        FloatBallView floatBall = home.findViewById(R.id.float_ball_layout);
        View ball = floatBall.getTransformationLayout();
        // x and y are the centre of the ball's transformation layout, where the finger goes down.
        float x = ball.getX() + ball.getWidth() / 2f;
        float y = ball.getY() + ball.getHeight() / 2f;
        // The finger carries the ball up over the list onto the first task ("Call Ann"); the
        // new task takes its place.
        View callAnn = tasks.getChildAt(1);
        // The drop point is the list's top plus the row's top plus three quarters of the row's
        // height. For example, a row at top 120 with height 80 inside a list at y 300 gives 300 +
        // 120 + 60 = 480.
        float rowY = tasks.getY() + callAnn.getTop() + callAnn.getHeight() * 3 / 4f;
        long now = SystemClock.uptimeMillis();
        floatBall.floatLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, 20 ms apart, each cover a fifth of the way from the ball to the row: at i =
        // 5, y + (rowY − y) × 5 / 5 = rowY. Idling after each move lets the drag logic follow the
        // finger.
        for (int i = 1; i <= 5; i++) {
            floatBall.floatLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i,
                    MotionEvent.ACTION_MOVE, x, y + (rowY - y) * i / 5, 0));
            Starters.idle();
        }
        // The finger lifts at rowY 150 ms after it went down, which ends the drop over Call Ann.
        floatBall.floatLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, rowY, 0));
        Starters.idle();
        assertTrue("the add panel opens", home.findViewById(R.id.add_main_layout).isShown());
        ((EditText) home.findViewById(R.id.add_task_title)).setText("Pack bag");
        tapShown(home.findViewById(R.id.layout_add_list).findViewById(R.id.add_btn));
        assertNotNull("the task is stored", LitePal.where("title = ?", "Pack bag").findFirst(Task.class));
        // titles reads the adapter's data, so the order checked is the stored order the list
        // shows, with the new task placed before Call Ann.
        Starters.until("the new task above Call Ann",
                () -> titles(tasks).equals(List.of("Pack bag", "Call Ann", "Buy milk")));
    }

    /**
     * A depth-first walk that collects every SevenDayTaskItemView, wherever the week view nests
     * it. It does not descend into a match.
     */
    private static void collect(View view, List<SevenDayTaskItemView> found) {
        if (view instanceof SevenDayTaskItemView) {
            found.add((SevenDayTaskItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Adapter items that are not Task objects are skipped, so any non-task entries in the list
     * data do not appear among the titles.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (item instanceof Task) {
                titles.add(((Task) item).getTitle());
            }
        }
        return titles;
    }

    /**
     * Idling first commits pending fragment transactions. It returns the first fragment of the
     * type whose dialog exists and is showing; otherwise it fails the test with the type's name.
     */
    private static <T extends DialogFragment> T shown(FragmentManager fragments, Class<T> type) {
        Starters.idle();
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * The process reset comes before the agreement and the member sign-in, so these are set afresh
     * before the main screen is built.
     */
    private static MainActivity memberMain() {
        Starters.newProcess();
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(8);
        return Starters.openMain();
    }

    @Test
    public void theHomeFilterDateRowOpensTheDateChoice() {
        MainActivity main = memberMain();
        tapShown(tab(main).findViewById(R.id.btn_more));
        tapShown(popupView(R.id.task_filter));
        // The home tab adds its filter under "filter_task". A null here fails with a clear message
        // rather than an NPE on the next line.
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("filter_task");
        assertNotNull("the filter dialog", filter);
        tapShown(filter.getView().findViewById(R.id.date_layout));
        // The date choice opens inside the filter dialog, so it is looked up in the filter's child
        // fragment manager.
        Starters.until("the date choice", () -> filter.getChildFragmentManager().findFragmentByTag("choice_date") != null);
    }

    @Test
    public void backOnTheQuadrantsTabLeavesTheApp() {
        MainActivity main = memberMain();
        click(main.findViewById(R.id.floating_nav_item_task_view));
        assertTrue(tab(main).findViewById(R.id.four_quadrants).isShown());
        // Back is sent as a down and up pair, as a hardware key sends it. The activity must finish
        // because no quadrant is open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Starters.idle();
        assertTrue("back with no quadrant open leaves", main.isFinishing());
    }

    @Test
    public void aTaskDraggedFromATagQuadrantStartsOverThatQuadrant() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asMember(8);
        long home = TagActions.getOrCreateTag("Home").getTagId();
        // The first quadrant is set to show the tag Home instead of its level.
        FourQuadrants first = FourQuadrantsAction.getQuadrants(3);
        first.setLevelList(new ArrayList<>());
        first.setTagList(List.of(home));
        FourQuadrantsAction.saveQuadrant(first);
        // As the edit dialog does, the quadrant's cached query is dropped; it is dropped again at
        // the end, since the cache outlives this test.
        FourQuadrantsManager.levelSql3 = null;
        // The finally block clears the cached query even when the drag check fails, so later tests
        // build their own.
        try {
            dragFromTheFirstQuadrant(home);
        } finally {
            FourQuadrantsManager.levelSql3 = null;
        }
    }

    private void dragFromTheFirstQuadrant(long home) {
        Task task = new Task();
        task.setTitle("Water plants");
        task.setLevel(Task.LEVEL_LOW);
        task.addTag(home);
        task.setProjectId(MyApplication.getInstance().getDefaultProject().getProjectId());
        TaskRepository.addTask(task);
        MainActivity main = Starters.openMain();
        click(main.findViewById(R.id.floating_nav_item_task_view));
        View quadrants = tab(main);
        RecyclerView list = quadrants.findViewById(R.id.high_task_List);
        Starters.until("the task in the first quadrant", () -> Starters.row(list, "Water plants") != null);
        View row = Starters.row(list, "Water plants");
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger down 100 ms past the long-press timeout starts the drag; the 2 px
        // move then makes the drag image appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + 2, y + 2, 0));
        Starters.idle();
        View image = quadrants.findViewById(R.id.drag_image);
        Starters.until("the drag image", image::isShown);
        // The first line of quadrants ends where the second line (low and no level) starts.
        assertTrue("the image of a task from the first quadrant starts over the second line",
                image.getY() < quadrants.findViewById(R.id.second_line).getY());
    }

    @Test
    public void aSearchWithNoMatchSaysSo() {
        MainActivity main = memberMain();
        click(tab(main).findViewById(R.id.btn_search));
        TaskSearchActivity search = opens(TaskSearchActivity.class);
        EditText input = search.findViewById(R.id.search_input);
        input.setText("zzqx");
        // Sending IME_ACTION_DONE runs the search as pressing the keyboard's done key would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        View noMatch = search.findViewById(R.id.search_no_tip_layout);
        Starters.until("the no-match tip", noMatch::isShown);
        assertTrue("the tip has words", shownText((ViewGroup) noMatch, search.getString(R.string.search_no_result)));
    }

    /**
     * Searches the group's tree for a visible TextView holding exactly the text. Since && binds
     * tighter than ||, a child passes either by its own shown text or by a match somewhere below
     * it.
     */
    private static boolean shownText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child.isShown() && text.contentEquals(((TextView) child).getText())
                    || child instanceof ViewGroup && shownText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }
}
