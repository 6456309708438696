/*
 * Robolectric tests that sign in a user, add a project, tag or task, open a manager screen and
 * click through it. Each test then checks what appears next: the activity that Starters.opens
 * reports as started, the popup the application shadow last showed, or a dialog fragment found by
 * its tag. rowShowing searches the laid-out rows of a RecyclerView for one whose text matches.
 * awaitReplies drains the shared OkHttp dispatcher and then runs what the replies posted. The
 * payment test also sets the static WXPayEntryActivity.payResultListener, which stays set after
 * that test ends.
 */
package com.welrovel.todolist.activities;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.idle;
import static com.welrovel.todolist.Starters.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.activities.data.BackupFailedListActivity;
import com.welrovel.todolist.activities.data.BackupFileEditActivity;
import com.welrovel.todolist.activities.data.DataImportActivity;
import com.welrovel.todolist.activities.data.DataManagerActivity;
import com.welrovel.todolist.activities.mcp.McpActivity;
import com.welrovel.todolist.activities.project.ProjectHideActivity;
import com.welrovel.todolist.activities.project.ProjectManagerActivity;
import com.welrovel.todolist.activities.project.ProjectTaskInfoActivity;
import com.welrovel.todolist.activities.setting.NoticeWorkActivity;
import com.welrovel.todolist.activities.setting.OpenVipActivity;
import com.welrovel.todolist.activities.tag.TagManagerActivity;
import com.welrovel.todolist.activities.tag.TagTaskInfoActivity;
import com.welrovel.todolist.activities.theme.TaskColorSettingActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.http.httpUtils.OkHttpUtils;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.wxapi.PayResultListener;
import com.welrovel.todolist.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

/**
 * The screens that the project, tag and data managers, the task time dialog, the calendar's more
 * menu and WeChat start open from those places.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerScreensTest {

    @Test
    public void projectManagerOpensAProjectsTasksAndTheHiddenProjects() {
        SignedIn.asFreeUser(7);
        Project project = new Project();
        project.setName("Garden");
        // The returned id is kept so the next screen's intent extra can be compared with it.
        long projectId = ProjectRepository.addProject(project, true);
        ProjectManagerActivity manager = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        // Lets the list fill and lay out first; rowShowing only sees rows that are already
        // attached.
        idle();

        click(rowShowing(manager.findViewById(R.id.project_list), "Garden").findViewById(R.id.total_layout));
        ProjectTaskInfoActivity tasks = opens(ProjectTaskInfoActivity.class);
        // A missing extra gives the default 0, which cannot equal the saved project's id.
        assertEquals(projectId, tasks.getIntent().getLongExtra("projectId", 0));

        // The click goes back to the manager instance built earlier; the hidden-projects screen is
        // opened from its own button.
        click(manager.findViewById(R.id.hide_project));
        opens(ProjectHideActivity.class);
    }

    @Test
    public void tagMenuOpensTheTagsTasks() {
        SignedIn.asFreeUser(7);
        TagActions.getOrCreateTag("Errands");
        TagManagerActivity manager = Robolectric.buildActivity(TagManagerActivity.class).setup().get();
        idle();

        click(rowShowing(manager.findViewById(R.id.tag_list), "Errands").findViewById(R.id.total_layout));
        // Clicking a tag row shows a popup menu instead of starting a screen, so the menu is taken
        // from the application shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        click(menu.getContentView().findViewById(R.id.task));
        TagTaskInfoActivity tasks = opens(TagTaskInfoActivity.class);
        // The tag screen's title is checked to show that it opened for the clicked tag.
        assertEquals("Errands", ((TextView) tasks.findViewById(R.id.title_text)).getText().toString());
    }

    /** A tag being edited is never offered as its own parent, also after a search is cleared. */
    @Test
    public void tagParentChoiceLeavesOutTheEditedTagAfterASearch() {
        SignedIn.asFreeUser(7);
        TagActions.getOrCreateTag("Errands");
        TagActions.getOrCreateTag("Home");
        TagManagerActivity manager = Robolectric.buildActivity(TagManagerActivity.class).setup().get();
        idle();

        click(rowShowing(manager.findViewById(R.id.tag_list), "Errands").findViewById(R.id.total_layout));
        // Chooses Edit from the same row popup; the edit dialog is then found by its "edit" tag.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit));
        DialogFragment edit = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("edit");
        click(edit.getDialog().findViewById(R.id.parent_tag_layout));
        // The parent choice is shown from inside the edit dialog, so it is looked up in that
        // dialog's child fragment manager and not in the activity's.
        DialogFragment choice = (DialogFragment) edit.getChildFragmentManager().findFragmentByTag("choiceParent");
        TextView search = choice.getDialog().findViewById(R.id.search_layout);
        // Typing and then clearing the search refilters the list and then rebuilds it in full; the
        // rebuilt list must still leave out the tag being edited.
        search.setText("Err");
        search.setText("");
        idle();
        List<String> offered = new ArrayList<>();
        // The adapter's data is read directly, so rows that are not laid out are counted too; each
        // item is cast to Tag.
        for (Object tag : ((BaseQuickAdapter<?, ?>) ((RecyclerView) choice.getDialog().findViewById(R.id.tag_list)).getAdapter()).getData()) {
            offered.add(((Tag) tag).getTagName());
        }
        // An exact list, so any extra or duplicated tag also fails, not only the edited one.
        assertEquals(List.of("Home"), offered);
    }

    @Test
    public void dataManagerOpensBackupImportAndMcpScreens() {
        SignedIn.asFreeUser(7);
        // The WebDAV settings and remote sync are stored before the screen is built, so it is
        // created with them already in place.
        ConfigSettingCloudAction.setWebDAVUrl("http://127.0.0.1:9/");
        ConfigSettingCloudAction.setWebDAVUsername("me");
        ConfigSettingCloudAction.setWebDAVPassword("secret");
        ConfigSettingCloudAction.setRemoteSync(true);
        DataManagerActivity data = Robolectric.buildActivity(DataManagerActivity.class).setup().get();
        idle();

        // Each click is followed by opens, which checks the activity that this click started
        // before the next button is tried.
        click(data.findViewById(R.id.failed_task_list));
        opens(BackupFailedListActivity.class);
        click(data.findViewById(R.id.remote_backup_file_manager));
        opens(BackupFileEditActivity.class);
        click(data.findViewById(R.id.data_import));
        opens(DataImportActivity.class);

        // A free user is offered membership instead of the MCP keys.
        click(data.findViewById(R.id.mcp_layout));
        DialogFragment vipTip = (DialogFragment) data.getSupportFragmentManager().findFragmentByTag("open_vip");
        assertNotNull(vipTip);
        // No screen was started by the click, so the membership dialog is the only thing a free
        // user gets.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        click(vipTip.getDialog().findViewById(R.id.confirm_btn));
        opens(OpenVipActivity.class);

        // A member, as the server answers for one who has paid, gets the keys. (Nobody signed out
        // is on this screen: signing out replaces the open screens with the login screen.)
        SignedIn.asMember(8);
        // The same screen instance is clicked again; membership is checked at click time, so the
        // change to a member shows without rebuilding the screen.
        click(data.findViewById(R.id.mcp_layout));
        opens(McpActivity.class);
    }

    @Test
    public void taskTimeDialogOpensTheNoticeHelp() {
        SignedIn.asFreeUser(7);
        Task task = new Task();
        task.setTitle("Call the plumber");
        task.setProjectId(Project.getDefaultId());
        // Two days past the start of today: 2 × 86,400,000 ms = 172,800,000 ms.
        task.setStartTime(DateUtils.getDayStart(System.currentTimeMillis()) + 2 * 86_400_000L);
        long taskId = TaskRepository.saveOrInsertTask(task);
        // The fixed notice is 9 hours after that day's start (9 × 3,600,000 = 32,400,000 ms),
        // labelled "9:00"; a null result would mean no notice was saved.
        assertNotNull(TaskCloudSync.addOrUpdateFixedNotice(taskId, task.getStartTime() + 9 * 3_600_000L, "9:00"));
        // As a task row starts the detail screen (BaseTaskProvider#openTaskDetail).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskExpandActivity.class).putExtra("taskId", taskId);
        TaskExpandActivity detail = Robolectric.buildActivity(TaskExpandActivity.class, intent).setup().get();
        idle();

        click(detail.findViewById(R.id.time_layout));
        DialogFragment timeDialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("choiceTime");
        View noticeWork = timeDialog.getDialog().findViewById(R.id.notice_work_layout);
        // Checked before the click, because performClick also fires on a hidden view and would
        // prove nothing about what the user sees.
        assertEquals(View.VISIBLE, noticeWork.getVisibility());
        click(noticeWork);
        opens(NoticeWorkActivity.class);
    }

    @Test
    public void calendarMoreMenuOpensTheTaskColors() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Switches to the calendar tab first, so that currentFragment is the calendar's fragment
        // when the more button is looked up.
        click(main.findViewById(R.id.floating_nav_item_calendar));
        // The home tab has a button of the same id: the calendar tab's own.
        click(main.currentFragment.getView().findViewById(R.id.btn_more));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        click(menu.getContentView().findViewById(R.id.task_color));

        DialogFragment choices = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("taskColor");
        RecyclerView list = choices.getDialog().findViewById(R.id.data_list);
        // The entry at adapter position 3 is the one that leads to the colour settings, as the
        // opens check that follows confirms.
        click(list.findViewHolderForAdapterPosition(3).itemView);
        opens(TaskColorSettingActivity.class);
    }

    /**
     * Without the app's server there is no order, so the membership screen sends WeChat nothing;
     * the pay request that it would send then comes back from WeChat's stand-in as cancelled, and
     * the user stays free.
     */
    @Test
    public void weChatAnswersAPaymentAsCancelled() {
        SignedIn.asFreeUser(7);
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        // Lets the screen's start-up requests fail and show their effects first, so the toast
        // count and the started-activity queue reset below cover only the pay click.
        awaitReplies();
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(vip.findViewById(R.id.pay_wechat));
        awaitReplies();
        // Exactly one toast, with the network-failure text, and no started screen: the click
        // reached neither an order nor WeChat.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(vip.getString(R.string.http_failed_by_net),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        List<String> failures = new ArrayList<>();
        // Set before the entry activity is created, as that activity reports to this static
        // listener; both callbacks append to failures, so a success would show up as "paid".
        WXPayEntryActivity.payResultListener = new PayResultListener() {
            @Override
            public void onSuccess() {
                failures.add("paid");
            }

            @Override
            public void onFailure(String message) {
                failures.add(message);
            }
        };
        // An API object created with a null app id; sendReq must accept the request, which then
        // shows up as the next started activity.
        assertTrue(WXAPIFactory.createWXAPI(vip, null).sendReq(new PayReq()));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Only create() runs; the assertions below expect the listener to have been called and the
        // activity to be finishing by then.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();
        // One failure with the message "-2" and no success callback.
        assertEquals(List.of("-2"), failures);
        assertTrue(entry.isFinishing());
        // The user's membership has not changed after the answer.
        assertFalse(VipUtils.isVip());
    }

    /**
     * Lets the app's requests end (the server's port is closed) and runs what their replies post.
     */
    private static void awaitReplies() {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        // Spins until nothing is queued or running, or 10,000 ms have passed; after the deadline
        // it goes on anyway and leaves any unfinished call to fail the assertions.
        for (long end = System.currentTimeMillis() + 10_000; calls.queuedCallsCount() + calls.runningCallsCount() > 0
                && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        // Runs on the main looper what the finished replies posted, such as their toasts.
        idle();
    }

    /**
     * The row of a list that shows the given text, laid out on screen.
     */
    private static View rowShowing(RecyclerView list, String text) {
        // Looks only at attached children, so a row that is scrolled off or not yet laid out is
        // reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                return row;
            }
        }
        // An AssertionError, so a missing row fails the test like any other assertion and names
        // the text it looked for.
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text that shows the
        // same words still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches the row's views depth-first and returns on the first TextView showing the text,
        // at any depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
