package com.welrovel.todolist.fragment;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;

import com.welrovel.todolist.R;
import com.welrovel.todolist.SignedIn;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.setting.SettingActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The items of the "my" tab open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabScreensTest {

    @Test
    public void itemsOpenTheirScreens() {
        ConfigSettingAction.setAgreeAgreement();
        SignedIn.asFreeUser(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Starters.idle();
        click(main.findViewById(R.id.floating_nav_item_my));
        click(main.findViewById(R.id.more_setting));
        opens(SettingActivity.class);
    }
}
