package com.welrovel.todolist.dialog;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.activities.project.ProjectManagerActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.server.TodoServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A new project takes an icon from the server's icon list; the image comes from the server's image
 * host.
 */
@RunWith(RobolectricTestRunner.class)
public class IconChoiceServerTest {

    /**
     * Started once when the class loads and shared by all of its tests; stopServer stops it after
     * the last one.
     */
    private static final TodoServer SERVER = Starters.startServer();

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    @Test
    public void projectTakesAnIconFromTheServerList() {
        ConfigSettingAction.setAgreeAgreement();
        // setup drives the login screen through create, start and resume so its views can be
        // filled and clicked.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.email_input)).setText("ivy@example.com");
        ((EditText) login.get().findViewById(R.id.password_input)).setText("secret1");
        click(login.get().findViewById(R.id.btn_register));
        // Registration finishes in the background, so the test waits for the current user to be
        // set before moving on.
        until("the sign-in", () -> MyApplication.getInstance().getCurrentUser() != null);
        // The login screen is torn down before the main screen opens.
        login.pause().stop().destroy();

        MainActivity main = Starters.openMain();
        click(main.findViewById(R.id.floating_nav_item_my));
        click(Starters.tab(main).findViewById(R.id.project_manager));
        ProjectManagerActivity manager = opens(ProjectManagerActivity.class);
        click(manager.findViewById(R.id.right_icon));
        // The add dialog sits in the manager's fragment manager, while the icon chooser is a child
        // fragment of the add dialog.
        DialogFragment add = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("addProject");
        click(add.getDialog().findViewById(R.id.icon_layout));
        DialogFragment choice = (DialogFragment) add.getChildFragmentManager().findFragmentByTag("choiceIcon");
        RecyclerView icons = choice.getDialog().findViewById(R.id.icon_list);
        // The six rows are the entries of the server's icon list, which arrive after the dialog
        // opens.
        until("the icon list", () -> icons.getChildCount() == 6);
        ImageView first = icons.getChildAt(0).findViewById(R.id.icon);
        // A BitmapDrawable shows that the image was fetched from the image host and set.
        until("the first icon's image", () -> first.getDrawable() instanceof BitmapDrawable);

        click(icons.getChildAt(0).findViewById(R.id.total_layout));
        ImageView icon = add.getDialog().findViewById(R.id.icon);
        until("the chosen icon", () -> icon.getDrawable() instanceof BitmapDrawable);
        // A new project takes its colour from the icon (a blue circle).
        View color = add.getDialog().findViewById(R.id.project_color);
        // The colour view gets a GradientDrawable background once the icon's colour has been
        // applied.
        until("the icon's colour", () -> color.getBackground() instanceof GradientDrawable);
        ((EditText) add.getDialog().findViewById(R.id.project_name)).setText("Garden");
        click(add.getDialog().findViewById(R.id.btn_complete));

        // findFirst returns null if the project was not saved, and the next line then fails.
        Project garden = LitePal.where("name = ?", "Garden").findFirst(Project.class);
        assertEquals("icon/ic_circle.png", garden.getIconUrl());
        int blue = garden.getProjectColor();
        // Example: 0xFF2196F3 has red 0x21, green 0x96 and blue 0xF3, so blue leads and the check
        // passes; the message gives the colour in hex.
        assertTrue(Integer.toHexString(blue), Color.blue(blue) > Color.red(blue) && Color.blue(blue) > Color.green(blue));
        RecyclerView projects = manager.findViewById(R.id.project_list);
        // Garden's row is found by its name rather than its position, and the test waits until
        // that row's icon has been loaded.
        until("Garden's icon in the list", () -> {
            for (int i = 0; i < projects.getChildCount(); i++) {
                View row = projects.getChildAt(i);
                if ("Garden".contentEquals(((TextView) row.findViewById(R.id.name)).getText())) {
                    return ((ImageView) row.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable;
                }
            }
            return false;
        });
    }
}
