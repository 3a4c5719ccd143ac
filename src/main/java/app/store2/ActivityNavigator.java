/*
 * Provides static shortcuts that each build an explicit Intent for one screen, attach its
 * arguments as extras and start it from the given Context. The extras use a small shared set of
 * keys: "obj" for the Device or Group, "index" for a pin index, "flag" and "type" for mode values,
 * "mac" for a device address, and "useNum" and "timer" for an existing schedule entry and its
 * position. The target screens read their arguments under these exact keys, so renaming a key here
 * means changing the receiving screen too. Only openCropImage waits for a result; every other
 * method starts its screen and returns.
 */
package app.store2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rallador.recpro.entity.CountDown;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Group;
import com.rallador.recpro.entity.Timer;
import com.rallador.recpro.ui.APGuide2Activity;
import com.rallador.recpro.ui.AboutUsActivity;
import com.rallador.recpro.ui.BulbDetailActivity;
import com.rallador.recpro.ui.BulbHelpGuideActivity;
import com.rallador.recpro.ui.CropImageActivity;
import com.rallador.recpro.ui.DimmerSettingActivity;
import com.rallador.recpro.ui.EditCountDownActivity;
import com.rallador.recpro.ui.EditTorteVexActivity;
import com.rallador.recpro.ui.EditSocketActivity;
import com.rallador.recpro.ui.EditSunTimer2Activity;
import com.rallador.recpro.ui.EditTimerActivity;
import com.rallador.recpro.ui.EnergyMainActivity;
import com.rallador.recpro.ui.ForgetPasswordActivity;
import com.rallador.recpro.ui.GroupDetailActivity;
import com.rallador.recpro.ui.GroupSettingActivity;
import com.rallador.recpro.ui.HelpActivity;
import com.rallador.recpro.ui.LoginActivity;
import com.rallador.recpro.ui.MainActivity;
import com.rallador.recpro.ui.ModifyPasswordActivity;
import com.rallador.recpro.ui.ModuleHelpGuideActivity;
import com.rallador.recpro.ui.PrivacyPolicyActivity;
import com.rallador.recpro.ui.PushRecordActivity;
import com.rallador.recpro.ui.ResetPasswordByMacActivity;
import com.rallador.recpro.ui.ReverseSwitchCountDownEditActivity;
import com.rallador.recpro.ui.ReverseSwitchDetailActivity;
import com.rallador.recpro.ui.ReverseSwitchTimerEditActivity;
import com.rallador.recpro.ui.RouterDetailActivity;
import com.rallador.recpro.ui.SearchClassificationActivity;
import com.rallador.recpro.ui.SearchCommonGuideActivity;
import com.rallador.recpro.ui.SearchDeviceActivity;
import com.rallador.recpro.ui.SettingActivity;
import com.rallador.recpro.ui.SignupActivity;
import com.rallador.recpro.ui.SmartWifiMessageActivity;
import com.rallador.recpro.ui.SocketDetailActivity;
import com.rallador.recpro.ui.SocketHelpGuideActivity;
import com.rallador.recpro.ui.SpotLightSettingActivity;
import com.rallador.recpro.ui.SwitchHelpGuideActivity;

/**
 * Holds only static members and is declared abstract, so it is never instantiated. Only
 * openLoginAndLogout adds FLAG_ACTIVITY_NEW_TASK, which the platform needs when starting from a
 * non-Activity Context; every other method expects an Activity as the Context.
 */
public abstract class ActivityNavigator {

    /**
     * The Group goes under "obj". openGroupSettings and the group timer editors use the same key,
     * so the group screens can share how they read it.
     */
    public static void openGroupDetail(Context context, Group group) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("obj", group);
        context.startActivity(intent);
    }

    public static void openGroupSettings(Context context, Group group) {
        Intent intent = new Intent(context, GroupSettingActivity.class);
        intent.putExtra("obj", group);
        context.startActivity(intent);
    }

    public static void openHelp(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        context.startActivity(intent);
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the same "mac" and "index" pair as openMainForDevice and openPushRecord. Here "index"
     * is a caller-chosen int with no range check.
     */
    public static void openLoginForDevice(Context context, String mac, int index) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * No flags are set, so MainActivity is pushed onto the current back stack like any other
     * screen, and Back returns to the caller.
     */
    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void openMainForDevice(Context context, String mac, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * flag and type are passed through unchanged with no validation. The same two int keys go to
     * the search, smart Wi-Fi and the bulb, socket and switch guide screens.
     */
    public static void openModuleHelpGuide(Context context, int flag, int type) {
        Intent intent = new Intent(context, ModuleHelpGuideActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        context.startActivity(intent);
    }

    public static void openPushRecord(Context context, String mac, int index) {
        Intent intent = new Intent(context, PushRecordActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    public static void openReverseSwitchDetail(Context context, Device device) {
        Intent intent = new Intent(context, ReverseSwitchDetailActivity.class);
        intent.putExtra("obj", device);
        context.startActivity(intent);
    }

    public static void openRouterDetail(Context context, Device device) {
        Intent intent = new Intent(context, RouterDetailActivity.class);
        intent.putExtra("obj", device);
        context.startActivity(intent);
    }

    public static void openSearchDevice(Context context, int flag, int type) {
        Intent intent = new Intent(context, SearchDeviceActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void openSignup(Context context) {
        Intent intent = new Intent(context, SignupActivity.class);
        context.startActivity(intent);
    }

    public static void openSmartWifiMessage(Context context, int flag, int type) {
        Intent intent = new Intent(context, SmartWifiMessageActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The Device is sent together with pinIndex under "index", the same key that the sun-timer,
     * timer, count-down and socket editors read for the pin.
     */
    public static void openSocketDetail(Context context, Device device, int pinIndex) {
        Intent intent = new Intent(context, SocketDetailActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("index", pinIndex);
        context.startActivity(intent);
    }

    public static void openSocketHelpGuide(Context context, int flag, int type) {
        Intent intent = new Intent(context, SocketHelpGuideActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void openSpotLightSettings(Context context, Device device) {
        Intent intent = new Intent(context, SpotLightSettingActivity.class);
        intent.putExtra("obj", device);
        context.startActivity(intent);
    }

    public static void openSunTimerEdit(Context context, Device device, int pinIndex) {
        Intent intent = new Intent(context, EditSunTimer2Activity.class);
        intent.putExtra("obj", device);
        intent.putExtra("index", pinIndex);
        context.startActivity(intent);
    }

    public static void openSwitchHelpGuide(Context context, int flag, int type) {
        Intent intent = new Intent(context, SwitchHelpGuideActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK together with CLEAR_TASK ends every activity in the task, so login becomes the only
     * screen and Back cannot return to the signed-in screens. The "logout" boolean lets
     * LoginActivity tell this entry apart from openLogin, which sends no extras.
     */
    public static void openLoginAndLogout(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("logout", true);
        context.startActivity(intent);
    }

    public static void openAboutUs(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    /**
     * EditTimerActivity receives an int "flag" whose value depends on the caller here. It is 0 in
     * this method, with no timer. openTimerEditFromList sends 2, openTimerEditWithTimer sends 1
     * and openExistingTimerEdit sends 3. Only the last two also send "useNum" and "timer".
     */
    public static void openTimerEdit(Context context, Device device, int pinIndex) {
        Intent intent = new Intent(context, EditTimerActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("index", pinIndex);
        intent.putExtra("flag", 0);
        context.startActivity(intent);
    }

    public static void openTimerEditFromList(Context context, Device device, int pinIndex) {
        Intent intent = new Intent(context, EditTimerActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("flag", 2);
        intent.putExtra("index", pinIndex);
        context.startActivity(intent);
    }

    /**
     * Unlike the timer editor, this screen's "flag" is a boolean: true here, with no count-down,
     * and false in openCountDownEditWithTimer. Bundle getters return the default value when the
     * stored type differs, so putting an int under this key would be read as the default.
     */
    public static void openCountDownEdit(Context context, Device device, int pinIndex) {
        Intent intent = new Intent(context, EditCountDownActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("flag", true);
        intent.putExtra("index", pinIndex);
        context.startActivity(intent);
    }

    /**
     * The group timer screen gets int flag 0 with no timer, and 1 with a timer and position in
     * openTorteVexEditWithTimer.
     */
    public static void openTorteVexEdit(Context context, Group group) {
        Intent intent = new Intent(context, EditTorteVexActivity.class);
        intent.putExtra("obj", group);
        intent.putExtra("flag", 0);
        context.startActivity(intent);
    }

    /**
     * Uses int flag 0 with no timer; openReverseSwitchTimerWithTimer sends 1. No "index" is sent,
     * unlike the per-pin timer editors.
     */
    public static void openReverseSwitchTimerEdit(Context context, Device device) {
        Intent intent = new Intent(context, ReverseSwitchTimerEditActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("flag", 0);
        context.startActivity(intent);
    }

    /**
     * Uses the boolean flag convention of the count-down editor: true here, false with a
     * count-down in openReverseSwitchCountDownWithTimer.
     */
    public static void openReverseSwitchCountDownEdit(Context context, Device device) {
        Intent intent = new Intent(context, ReverseSwitchCountDownEditActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("flag", true);
        context.startActivity(intent);
    }

    /**
     * Only the int "flag" is sent. The guide screen has no device or type argument.
     */
    public static void openApGuide(Context context, int flag) {
        Intent intent = new Intent(context, APGuide2Activity.class);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    public static void openBulbDetail(Context context, Device device) {
        Intent intent = new Intent(context, BulbDetailActivity.class);
        intent.putExtra("obj", device);
        context.startActivity(intent);
    }

    public static void openBulbHelpGuide(Context context, int flag, int type) {
        Intent intent = new Intent(context, BulbHelpGuideActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void openModifyPassword(Context context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    public static void openResetPasswordByMac(Context context) {
        Intent intent = new Intent(context, ResetPasswordByMacActivity.class);
        context.startActivity(intent);
    }

    public static void openSearchClassification(Context context) {
        Intent intent = new Intent(context, SearchClassificationActivity.class);
        context.startActivity(intent);
    }

    /**
     * The common search guide receives just the int "flag", the same key used by the other guide
     * screens.
     */
    public static void openSearchCommonGuide(Context context, int flag) {
        Intent intent = new Intent(context, SearchCommonGuideActivity.class);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    /**
     * The Context is cast to Activity because startActivityForResult exists only there, so passing
     * an Application or Service context throws ClassCastException. The Uri is wrapped in a Bundle
     * under "uri", and that Bundle is sent as "obj". The result returns to the caller's
     * onActivityResult with requestCode.
     */
    public static void openCropImage(Context context, Uri uri, int flag, int requestCode) {
        Intent intent = new Intent(context, CropImageActivity.class);
        Bundle bundle =new Bundle();
        bundle.putParcelable("uri", uri);
        intent.putExtra("obj", bundle);
        intent.putExtra("flag", flag);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    public static void openDimmerSettings(Context context, Device device) {
        Intent intent = new Intent(context, DimmerSettingActivity.class);
        intent.putExtra("obj", device);
        context.startActivity(intent);
    }

    /**
     * currentPosition goes under "useNum" and the Timer under "timer", along with int flag 1, so
     * the editor opens with that entry and its slot.
     */
    public static void openTimerEditWithTimer(Context context, Device device, int pinIndex, int currentPosition, Timer timer) {
        Intent intent = new Intent(context, EditTimerActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("useNum", currentPosition);
        intent.putExtra("timer", timer);
        intent.putExtra("index", pinIndex);
        intent.putExtra("flag", 1);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as openTimerEditWithTimer; only the flag value differs (3 instead of
     * 1).
     */
    public static void openExistingTimerEdit(Context context, Device device, int pinIndex, int currentPosition, Timer timer) {
        Intent intent = new Intent(context, EditTimerActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("flag", 3);
        intent.putExtra("useNum", currentPosition);
        intent.putExtra("timer", timer);
        intent.putExtra("index", pinIndex);
        context.startActivity(intent);
    }

    /**
     * The CountDown travels under the key "timer", the same key the Timer-based methods use. The
     * count-down screen must therefore read that key as a CountDown, and flag false marks that one
     * is present.
     */
    public static void openCountDownEditWithTimer(Context context, Device device, int pinIndex, int currentPosition, CountDown countDown) {
        Intent intent = new Intent(context, EditCountDownActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("flag", false);
        intent.putExtra("index", pinIndex);
        intent.putExtra("useNum", currentPosition);
        intent.putExtra("timer", countDown);
        context.startActivity(intent);
    }

    public static void openTorteVexEditWithTimer(Context context, Group group, int currentPosition, Timer timer) {
        Intent intent = new Intent(context, EditTorteVexActivity.class);
        intent.putExtra("obj", group);
        intent.putExtra("useNum", currentPosition);
        intent.putExtra("timer", timer);
        intent.putExtra("flag", 1);
        context.startActivity(intent);
    }

    /**
     * No pin "index" is sent. The reverse-switch editors take only the device, the position and
     * the count-down.
     */
    public static void openReverseSwitchCountDownWithTimer(Context context, Device device, int currentPosition, CountDown countDown) {
        Intent intent = new Intent(context, ReverseSwitchCountDownEditActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("flag", false);
        intent.putExtra("useNum", currentPosition);
        intent.putExtra("timer", countDown);
        context.startActivity(intent);
    }

    public static void openReverseSwitchTimerWithTimer(Context context, Device device, int currentPosition, Timer timer) {
        Intent intent = new Intent(context, ReverseSwitchTimerEditActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("useNum", currentPosition);
        intent.putExtra("timer", timer);
        intent.putExtra("flag", 1);
        context.startActivity(intent);
    }

    /**
     * setClass on an empty Intent gives the same explicit component as the two-argument
     * constructor used elsewhere.
     */
    public static void openSocketEdit(Context context, Device device, int pinIndex) {
        Intent intent = new Intent();
        intent.setClass(context, EditSocketActivity.class);
        intent.putExtra("obj", device);
        intent.putExtra("index", pinIndex);
        context.startActivity(intent);
    }

    /**
     * The Device goes under "obj", the same key every device detail screen here uses.
     */
    public static void openEnergyMain(Context context, Device device) {
        Intent intent = new Intent(context, EnergyMainActivity.class);
        intent.putExtra("obj", device);
        context.startActivity(intent);
    }

    public static void openForgetPassword(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }



}
