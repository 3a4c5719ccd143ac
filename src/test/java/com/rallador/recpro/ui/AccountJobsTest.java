/*
 * Robolectric tests that drive the account features through the app's real screens: launch from a
 * push, login, signup, password recovery, reset and change, avatar, account deletion, logout,
 * about and update, and the drawer links. Flows.account creates each account on a local test
 * server. Taps go through the small helpers, which let the main looper run for 10 ms afterwards so
 * that posted work finishes. Screens opened after HTTP replies are awaited with nextScreen, which
 * polls the started-activity queue. The FileProvider cache is reset before each test because it is
 * static and outlives one sandbox.
 */
package com.rallador.recpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.rallador.rec.netlib.param.CmdAddDevicesChild;
import com.rallador.rec.netlib.param.CmdAddDevicesParameter;
import com.rallador.rec.netlib.util.CommonUtils;
import com.rallador.recpro.Flows;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;
import com.rallador.recpro.custom.SwitchView;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.service.DeviceSynchService;
import com.rallador.recpro.service.DownloadApkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.store.DeviceDao;
import app.util.AccountPrefs;
import app.util.StringUtils;
import host.AppHost;
import host.ShadowFirebaseMessaging;
import host.netlib.ShadowNetworkLibApi;

/** J1 (start for a device), J2-J10: the account jobs, from the launcher through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The confirm button of the SDK dialogs. It closes success alerts and accepts confirmations.
     */
    private static final int DIALOG_OK = com.rallador.rec.sdk.R.id.tv_ok;
    /** The single button of an alert (NoTitleBaseActivity.showAlertDialog) and the cancel of a confirmation. */
    private static final int DIALOG_CANCEL = com.rallador.rec.sdk.R.id.tv_cancel;

    /**
     * Its shadow queues every activity and service started; the getNext calls consume entries, so
     * each test reads them in the order they were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the folders it first resolved for the life of the sandbox; each test has its own. */
    @Before
    public void forgetFileProviderFolders() {
        // sCache is a static map of resolved folders; left filled, the camera URI in the avatar
        // test could point into a temp folder from an earlier test's sandbox.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * A saved login followed by a launcher intent with push extras should log in again for that
     * device, open the main screen and then the push records for the same MAC and index.
     */
    @Test
    public void pushStartLogsInAutomaticallyForThatDevice() {
        // saved credentials: a typed login with "log in automatically" ticked
        Flows.account("13800000011", "secret1", "ACCF23000001 D6");
        LoginActivity login = Flows.loginScreen();
        type(login, R.id.username, "13800000011");
        type(login, R.id.password, "secret1");
        click(login, R.id.autoLogin);
        click(login, R.id.login);
        // Consumes the main screen of the first login, so that the next screen read below comes
        // from the launcher intent.
        nextScreen();

        // The MAC in the extras is not the account's only device, which shows that the extras are
        // passed on unchanged rather than looked up.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("mac", "ACCF23000002").putExtra("index", 1);
        AppHost.start(start);
        // Gives the launcher activity time to forward to the login screen before that screen is
        // read.
        AppHost.wait(Duration.ofSeconds(2));
        Activity deviceLogin = AppHost.next();
        assertTrue(deviceLogin instanceof LoginActivity);
        assertEquals("ACCF23000002", deviceLogin.getIntent().getStringExtra("mac"));

        Activity main = nextScreen();
        assertTrue(main instanceof MainActivity);
        // The main screen opens the records screen only after it is shown, so the looper runs once
        // more before that intent is read.
        AppHost.wait(Duration.ofSeconds(1));
        Intent records = shadowOf(app).getNextStartedActivity();
        assertEquals(PushRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("ACCF23000002", records.getStringExtra("mac"));
        assertEquals(1, records.getIntExtra("index", 0));
    }

    @Test
    public void loginStoresDevicesHandsThemToLibraryAndStartsSync() {
        // Two devices are stored so that their order is checked as well as their presence.
        Flows.account("13800000021", "secret1", "ACCF23000001 D6", "ACCF23000002 DB");
        Activity main = Flows.login("13800000021", "secret1");

        assertTrue(main instanceof MainActivity);
        List<String> stored = new ArrayList<>();
        // Device rows come back untyped, hence the cast.
        for (Object device : new DeviceDao().getActiveDevices()) {
            stored.add(((Device) device).getMacAddr());
        }
        assertEquals(Arrays.asList("ACCF23000001", "ACCF23000002"), stored);
        List<String> added = new ArrayList<>();
        // The library's last command under this code, parsed into its parameter class, must list
        // the same MACs in the same order as the local store.
        for (CmdAddDevicesChild child : ShadowNetworkLibApi.lastCommand(36).toJavaObject(CmdAddDevicesParameter.class)
                .getList()) {
            added.add(child.getMacAddr());
        }
        assertEquals(stored, added);
        assertEquals(DeviceSynchService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyNameAndWrongPassword() {
        Flows.account("13800000022", "secret1");
        LoginActivity login = Flows.loginScreen();
        // With the name empty, an alert with the invalid-name tip appears instead of a request;
        // its button must be pressed before the form is used again.
        click(login, R.id.login);
        assertTrue(AppHost.describe(login).contains(app.getString(R.string.tip_invalid_username)));
        clickDialog(DIALOG_CANCEL);

        type(login, R.id.username, "13800000022");
        type(login, R.id.password, "wrong12");
        click(login, R.id.login);
        AppHost.until(() -> app.getString(R.string.tip_username_or_password_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password shows only a toast; no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signupCreatesTheAccount() {
        LoginActivity login = Flows.loginScreen();
        click(login, R.id.register);
        Activity signup = AppHost.next();
        type(signup, R.id.username, "13800000031");
        type(signup, R.id.password, "secret3");
        type(signup, R.id.password2, "secret3");
        type(signup, R.id.email, "j3@mail.io");
        click(signup, R.id.register);
        AppHost.until(() -> AppHost.describe(signup).contains(app.getString(R.string.tip_signup_success)));
        // Confirming the success alert closes the signup screen, and a direct server login then
        // proves that the account exists.
        clickDialog(DIALOG_OK);

        assertTrue(signup.isFinishing());
        assertTrue(serverLogin("13800000031", "secret3"));
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        Flows.account("13800000041", "secret4");
        LoginActivity login = Flows.loginScreen();
        click(login, R.id.forgetPassword);
        Activity forget = AppHost.next();
        type(forget, R.id.username, "13800000041");
        click(forget, R.id.forget);
        AppHost.until(() -> AppHost.describe(forget).contains(app.getString(R.string.tip_forget_password_success)));

        // The new password is not known to the test, so the only check is that the old one stops
        // working.
        assertFalse(serverLogin("13800000041", "secret4"));
    }

    @Test
    public void passwordIsResetWithADeviceMac() {
        Flows.account("13800000051", "secret5", "ACCF23000001 D6");
        LoginActivity login = Flows.loginScreen();
        click(login, R.id.forgetPassword);
        click(AppHost.next(), R.id.mac);
        Activity reset = AppHost.next();
        type(reset, R.id.et_username, "13800000051");
        // The stored MAC has no colons; typing the colon form checks that the screen matches
        // either form. This first MAC is not on the account, so the toast must say so.
        type(reset, R.id.et_mac, "AC:CF:23:00:00:02");
        type(reset, R.id.et_password, "newpw5");
        click(reset, R.id.btn_confirm);
        AppHost.until(() -> app.getString(R.string.tip_username_or_mac_not_exist)
                .equals(ShadowToast.getTextOfLatestToast()));

        type(reset, R.id.et_mac, "AC:CF:23:00:00:01");
        click(reset, R.id.btn_confirm);
        AppHost.until(() -> AppHost.describe(reset).contains(app.getString(R.string.tip_change_password_success)));
        // Closing the success dialog goes back to a login screen.
        clickDialog(DIALOG_CANCEL);

        assertTrue(AppHost.next() instanceof LoginActivity);
        assertTrue(serverLogin("13800000051", "newpw5"));
    }

    @Test
    public void passwordChangeReachesServerAndLibrary() {
        Activity setting = settings(mainScreen("13800000061", "secret6"));
        click(setting, R.id.label_change_password);
        Activity modify = AppHost.next();
        type(modify, R.id.editOldPassword, "secret6");
        type(modify, R.id.editNewPassword, "newpw6");
        type(modify, R.id.editConfirmPassword, "newpw6");
        click(modify, R.id.btn_confirm);
        AppHost.until(() -> AppHost.describe(modify).contains(app.getString(R.string.tip_change_password_success)));

        assertTrue(serverLogin("13800000061", "newpw6"));
        // The library receives the new password as an MD5 digest under this command code, while
        // the saved preferences keep the plain text.
        JSONObject credentials = ShadowNetworkLibApi.lastCommand(38);
        assertEquals("13800000061", credentials.getString("userName"));
        assertEquals(CommonUtils.encodeMD5("newpw6"), credentials.getString("password"));
        assertEquals("newpw6", new AccountPrefs(app).getPassword());
    }

    @Test
    public void avatarFromCameraIsCroppedSavedAndShownAndPushSwitchIsKept() throws Exception {
        Activity main = mainScreen("13800000071", "secret7");
        Activity setting = settings(main);
        // The storage permissions are granted first, since the photo popup is only reached through
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(setting, R.id.accountLayout);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_takePic).performClick();

        // the camera app writes its picture where it was asked to, and returns
        IntentForResult camera = shadowOf(setting).getNextStartedActivityForResult();
        // The camera is simulated: the test writes a 400x300 blue PNG into the temp folder under
        // the last segment of the URI the app asked it to write to.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(new File(MApplication.getInstance().getTempDir(),
                output.getLastPathSegment()))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(setting).receiveResult(camera.intent, Activity.RESULT_OK, null);

        IntentForResult cropRequest = shadowOf(setting).getNextStartedActivityForResult();
        // The crop request is started as a real activity, and its result is forwarded by hand,
        // because no framework delivers it here.
        CropImageActivity crop = (CropImageActivity) AppHost.start(cropRequest.intent);
        ((Toolbar) crop.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_img, 0);
        // Lets the crop screen set its result before the code and intent are read.
        AppHost.wait(Duration.ofMillis(10));
        shadowOf(setting).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(),
                shadowOf(crop).getResultIntent());

        // Blue at the centre shows the cropped picture is displayed; a new main screen showing it
        // too proves it is read back from the file named after the digest of the username.
        assertEquals(Color.BLUE, headIconPixel(main));
        assertTrue(new File(MApplication.getInstance().getImageDir(), StringUtils.digest("13800000071") + ".png").exists());
        assertEquals(Color.BLUE, headIconPixel(AppHost.start(new Intent(app, MainActivity.class))));

        // The push topic is the saved user id; turning the switch off must unsubscribe from it and
        // persist the choice, and a new settings screen must show the switch closed.
        String topic = new AccountPrefs(app).getUserId();
        assertTrue(ShadowFirebaseMessaging.topics().contains(topic));
        click(setting, R.id.pushSwitch);
        assertFalse(new AccountPrefs(app).isPushEnabled());
        assertFalse(ShadowFirebaseMessaging.topics().contains(topic));
        assertFalse(((SwitchView) settings(main).findViewById(R.id.pushSwitch)).isOpened());
    }

    @Test
    public void deletedAccountIsGoneAndLoginIsShown() {
        Activity setting = settings(mainScreen("13800000081", "secret8"));
        // Deletion takes two dialogs: a confirmation, then a password prompt whose text field is
        // filled before it is accepted.
        click(setting, R.id.label_cancel_user);
        clickDialog(DIALOG_OK);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.name)).setText("secret8");
        clickDialog(DIALOG_OK);

        Activity login = nextScreen();
        assertTrue(login instanceof LoginActivity);
        // The login screen is opened with the logout flag, and the saved password is cleared.
        assertTrue(login.getIntent().getBooleanExtra("logout", false));
        assertFalse(serverLogin("13800000081", "secret8"));
        assertEquals("", new AccountPrefs(app).getPassword());
    }

    @Test
    public void logoutClearsPasswordAndLeavesPush() {
        Activity main = mainScreen("13800000091", "secret9");
        String topic = new AccountPrefs(app).getUserId();
        // Logout asks for confirmation, then shows the login screen with an empty password field
        // and leaves the push topic.
        click(main, R.id.logout);
        clickDialog(DIALOG_OK);

        Activity login = AppHost.next();
        assertTrue(login instanceof LoginActivity);
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
        assertEquals("", new AccountPrefs(app).getPassword());
        assertFalse(ShadowFirebaseMessaging.topics().contains(topic));
    }

    @Test
    public void aboutShowsVersionAndCheckUpdateDownloadsTheNewApk() {
        Activity main = mainScreen("13800000101", "secret10");
        // Consumes the sync service that login started, so that the next service read is the
        // download.
        shadowOf(app).getNextStartedService();
        Activity about = drawer(main, 3);
        assertTrue(AppHost.describe(about).contains("1.0.0"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(about, R.id.btn_check_update);
        AppHost.until(() -> AppHost.describe(about).contains(app.getString(R.string.app_version_found_new)));
        clickDialog(DIALOG_OK);

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
        // The download service runs by hand; the install intent appears once the file is complete,
        // and the file must be the full 256 * 1024 = 262144 bytes.
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        AppHost.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(256 * 1024, new File(MApplication.getInstance().getApkDir(), "lumitek-2.0.0.apk").length());
    }

    @Test
    public void drawerOpensHelpFeedbackMailAndAboutPrivacyPage() {
        Activity main = mainScreen("13800000102", "secret10");
        Activity help = drawer(main, 2);
        assertEquals("https://www.vendor.example/faq/faq.html",
                shadowOf((WebView) help.findViewById(R.id.mwebview)).getLastLoadedUrl());

        shadowOf((ListView) main.findViewById(R.id.navigationmenu)).performItemClick(1);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Activity about = drawer(main, 3);
        click(about, R.id.label_privacy_policy);
        Activity privacy = AppHost.next();
        assertEquals("https://www.vendor.example/privacy/",
                shadowOf((WebView) privacy.findViewById(R.id.mwebview)).getLastLoadedUrl());
    }

    /** A logged-in main screen of a new account holding one device, with its end-of-service notice closed. */
    private Activity mainScreen(String user, String password) {
        Flows.account(user, password, "ACCF23000001 D6");
        Activity main = Flows.login(user, password);
        ShadowDialog.getLatestDialog().dismiss();
        return main;
    }

    /**
     * Taps the drawer row at that position and returns the screen it opened.
     */
    private static Activity drawer(Activity main, int position) {
        shadowOf((ListView) main.findViewById(R.id.navigationmenu)).performItemClick(position);
        return AppHost.next();
    }

    private static Activity settings(Activity main) {
        return drawer(main, 0);
    }

    /** The screen the app opens after its HTTP replies come back. */
    private Activity nextScreen() {
        AppHost.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return AppHost.next();
    }

    /**
     * Sets the text directly; no key events or input filters are involved.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap; the main looper then runs, as between two taps of a user. */
    private static void click(Activity activity, int id) {
        // The 10 ms wait runs the looper, so the handlers, dialogs and toasts posted by the tap
        // exist before the next step.
        activity.findViewById(id).performClick();
        AppHost.wait(Duration.ofMillis(10));
    }

    private static void clickDialog(int id) {
        // Acts only on the latest dialog, so callers must press dialogs in the order they appear.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppHost.wait(Duration.ofMillis(10));
    }

    private static int headIconPixel(Activity main) {
        // Reads the centre pixel of the shown bitmap, e.g. (200, 150) for a 400x300 bitmap, so
        // that the edges of the crop do not matter.
        Bitmap icon = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.headIcon)).getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private static boolean serverLogin(String user, String password) {
        // The password is hashed as the app does, and success means the reply JSON contains a true
        // success field.
        return Flows.post("/api/account/login", "username", user, "password", CommonUtils.encodeMD5(password))
                .contains("\"success\":true");
    }
}
