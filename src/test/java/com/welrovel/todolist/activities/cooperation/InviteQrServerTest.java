package com.welrovel.todolist.activities.cooperation;

import static com.welrovel.todolist.Starters.click;
import static com.welrovel.todolist.Starters.opens;
import static com.welrovel.todolist.Starters.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.ServerSteps;
import com.welrovel.todolist.Starters;
import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.http.entity.InvitationCode;
import com.welrovel.todolist.http.httpUtils.OkHttpUtils;
import com.welrovel.todolist.server.TodoServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The invitation screen's QR tab shows the invitation, which the server makes, as a QR code; a
 * code that arrives after the screen has closed is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteQrServerTest {

    /**
     * Started when the class loads and shared by both tests; stopServer shuts it down.
     */
    private static final TodoServer SERVER = Starters.startServer();

    @AfterClass
    public static void stopServer() {
        // Runs once, after every test in the class has finished.
        SERVER.stop();
    }

    @Test
    public void qrTabShowsTheInvitationAsAQrCode() throws Exception {
        ConfigSettingAction.setAgreeAgreement();
        // setup drives the login screen through create, start and resume, so its views exist for
        // the inputs below.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.email_input)).setText("quinn@example.com");
        ((EditText) login.get().findViewById(R.id.password_input)).setText("secret1");
        // The register button signs up the new email and password against the local server.
        click(login.get().findViewById(R.id.btn_register));
        // Both a current user and no running OkHttp calls are required, so the later screens do
        // not race with requests still in flight.
        until("the sign-in and upload", () -> MyApplication.getInstance().getCurrentUser() != null
                && OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // The login screen is driven to destroyed before the main screen opens.
        login.pause().stop().destroy();

        MainActivity main = Starters.openMain();
        click(Starters.tab(main).findViewById(R.id.btn_more));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.project_cooperation));
        click(opens(CooperationActivity.class).findViewById(R.id.add_member));
        InvitationActivity invitation = opens(InvitationActivity.class);
        click(invitation.findViewById(R.id.qr_layout));
        TextView info = invitation.findViewById(R.id.qr_info);
        ImageView image = invitation.findViewById(R.id.qr_image);
        // The text counts as the invitation only once it starts with QR_CODE_HEAD; until polls for
        // it.
        until("the invitation", () -> info.getText().toString().startsWith(InvitationCode.QR_CODE_HEAD));

        // Only a bitmap-backed drawable gives pixels that can be read back.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // getPixels fills the array row by row with a stride equal to the width, giving width
        // times height ARGB ints, the layout RGBLuminanceSource takes.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into the black and white the QR reader works on.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // decode throws when no QR code is found, failing the test; otherwise its text must equal
        // the shown text exactly.
        assertEquals(info.getText().toString(), new QRCodeReader().decode(scanned).getText());
    }

    @Test
    public void leavingTheCodeTabBeforeTheCodeArrivesKeepsTheAppRunning() {
        ServerSteps.signIn("lee@example.com", R.id.btn_register);
        MainActivity main = Starters.openMain();
        click(Starters.tab(main).findViewById(R.id.btn_more));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.project_cooperation));
        click(opens(CooperationActivity.class).findViewById(R.id.add_member));
        // The intent that the add-member click started is built under a controller, so the test
        // can close the screen itself.
        ActivityController<InvitationActivity> invitation = Robolectric.buildActivity(InvitationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The code tab asks for a code; its reply waits for the main thread, which runs nothing
        // until the screen is closed.
        invitation.get().findViewById(R.id.code_layout).performClick();
        // Back is pressed before the main thread runs the reply, so the screen is already
        // finishing when the reply comes.
        invitation.get().onBackPressed();
        assertTrue(invitation.get().isFinishing());
        // The screen is destroyed while the code request may still be pending.
        invitation.pause().stop().destroy();
        // Waits until the network is idle, so the code's reply has arrived.
        until("the code's reply", ServerSteps::networkIdle);
        // Runs the main-thread work the reply queued, now with the screen gone; the test passes
        // when nothing throws here.
        Starters.idle();
    }
}
