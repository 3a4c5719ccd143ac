package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account settings, kept in the "account" SharedPreferences. The login (user name, password,
 * uuid, token, auto-login) is stored once for the app. Push, Wi-Fi, energy-price and dimmer settings
 * are stored per user name, so a second account on the same phone keeps its own values.
 */
public class AccountPrefs {

   private final SharedPreferences prefs;

   public AccountPrefs(Context context) {
      prefs = context.getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
   }

   /**
    * Keys of the per-user values start with the user name.
    */
   private String userKey(String key) {
      return getUserName() + "/" + key;
   }

   public String getUserName() {
      return prefs.getString("user_name", "");
   }

   /**
    * The name device rows are stored under; the one LoginActivity saves.
    */
   public String getUsername() {
      return getUserName();
   }

   /**
    * The account shown in the drawer, and the key of its avatar file.
    */
   public String getAccount() {
      return getUserName();
   }

   public void setUserName(String userName) {
      prefs.edit().putString("user_name", userName).apply();
   }

   public String getPassword() {
      return prefs.getString("password", "");
   }

   /**
    * null removes the saved password, as logging out does.
    */
   public void setPassword(String password) {
      if (password == null) {
         prefs.edit().remove("password").apply();
      } else {
         prefs.edit().putString("password", password).apply();
      }
   }

   /**
    * Without a saved password the user has to log in again.
    */
   public boolean isLoginRequired() {
      return StringUtils.isEmpty(getPassword());
   }

   /**
    * The uuid the login returns identifies the user to the push service.
    */
   public void setUuid(String uuid) {
      prefs.edit().putString("uuid", uuid).apply();
   }

   public String getUserId() {
      return prefs.getString("uuid", "");
   }

   public void setToken(String token) {
      prefs.edit().putString("token", token).apply();
   }

   public boolean isAutoLogin() {
      return prefs.getBoolean("auto_login", false);
   }

   public void setAutoLogin(boolean autoLogin) {
      prefs.edit().putBoolean("auto_login", autoLogin).apply();
   }

   /**
    * The new account is filled in on the login screen, without the previous account's password.
    */
   public void onSignupSuccess(String userName) {
      setUserName(userName);
      setPassword(null);
   }

   public boolean isPushEnabled() {
      return prefs.getBoolean(userKey("push_enabled"), true);
   }

   public void setPushEnabled(boolean enabled) {
      prefs.edit().putBoolean(userKey("push_enabled"), enabled).apply();
   }

   /**
    * The home Wi-Fi last entered on the smart-config screen. The AP guide sends the same network
    * to the device.
    */
   public String getSsid() {
      return prefs.getString(userKey("ssid"), "");
   }

   public String getApSsid() {
      return getSsid();
   }

   public void saveSsid(String ssid) {
      prefs.edit().putString(userKey("ssid"), ssid).apply();
   }

   public String getPassword(String ssid) {
      return prefs.getString(userKey("wifi_password/" + ssid), "");
   }

   public String getApPassword(String ssid) {
      return getPassword(ssid);
   }

   public void savePassword(String ssid, String password) {
      prefs.edit().putString(userKey("wifi_password/" + ssid), password).apply();
   }

   public boolean isRemember() {
      return prefs.getBoolean(userKey("remember"), false);
   }

   public void setRemember(boolean remember) {
      prefs.edit().putBoolean(userKey("remember"), remember).apply();
   }

   /**
    * Price per energy unit and the index of its currency in R.array.unit_price.
    */
   public void setEnergyRate(float price, int unitIndex) {
      prefs.edit().putFloat(userKey("energy_price"), price)
            .putInt(userKey("energy_unit"), unitIndex).apply();
   }

   public float getEnergyPrice() {
      return prefs.getFloat(userKey("energy_price"), 0f);
   }

   public float getPrice() {
      return getEnergyPrice();
   }

   public int getEnergyUnit() {
      return prefs.getInt(userKey("energy_unit"), 0);
   }

   public int getPriceUnitIndex() {
      return getEnergyUnit();
   }

   /**
    * The three dimmer presets of a device, by MAC. An unset preset is 0, like the presets a
    * childType 1 device holds before it reports them.
    */
   public int getCustomPercent1(String mac) {
      return prefs.getInt(userKey("custom_percent1/" + mac), 0);
   }

   public int getCustomPercent2(String mac) {
      return prefs.getInt(userKey("custom_percent2/" + mac), 0);
   }

   public int getCustomPercent3(String mac) {
      return prefs.getInt(userKey("custom_percent3/" + mac), 0);
   }

   public void setCustomPercent1(String mac, int percent) {
      prefs.edit().putInt(userKey("custom_percent1/" + mac), percent).apply();
   }

   public void setCustomPercent2(String mac, int percent) {
      prefs.edit().putInt(userKey("custom_percent2/" + mac), percent).apply();
   }

   public void setCustomPercent3(String mac, int percent) {
      prefs.edit().putInt(userKey("custom_percent3/" + mac), percent).apply();
   }

   /**
    * Drops what is kept for a device that was removed: its dimmer presets.
    */
   public void removeDeviceData(String mac) {
      prefs.edit().remove(userKey("custom_percent1/" + mac))
            .remove(userKey("custom_percent2/" + mac))
            .remove(userKey("custom_percent3/" + mac)).apply();
   }
}
