package app.util;

import android.util.Patterns;

import com.rallador.rec.netlib.util.CommonUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks used by the screens. The user name, password and e-mail patterns are the ones the
 * sign-up screen validates with, so whatever it accepts passes here too.
 */
public abstract class StringUtils {

   private static final Pattern USERNAME = Pattern.compile("[0-9a-zA-Z_]{6,40}");
   private static final Pattern PASSWORD = Pattern.compile("[0-9a-zA-Z]{6,12}");
   private static final Pattern EMAIL = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");

   public static boolean isEmpty(String str) {
      return str == null || str.length() == 0;
   }

   public static boolean isNullOrEmpty(String str) {
      return isEmpty(str);
   }

   /**
    * True for null and for text made only of white space.
    */
   public static boolean isBlank(String str) {
      return str == null || str.trim().length() == 0;
   }

   public static boolean hasText(String str) {
      return !isBlank(str);
   }

   /**
    * True when a server reply holds no JSON: null, blank, "null" or anything not starting with {
    * or [.
    */
   public static boolean isEmptyResponse(String response) {
      return CommonUtils.isEmptyJson(response);
   }

   public static boolean isValidUsername(String str) {
      return str != null && USERNAME.matcher(str).matches();
   }

   /**
    * An account is logged in with a phone number or an e-mail address.
    */
   public static boolean isValidAccountName(String str) {
      return isValidPhone(str) || isValidEmail(str);
   }

   public static boolean isValidPassword(String str) {
      return str != null && PASSWORD.matcher(str).matches();
   }

   public static boolean isValidEmail(String str) {
      return str != null && EMAIL.matcher(str).matches();
   }

   public static boolean isEmail(String str) {
      return isValidEmail(str);
   }

   public static boolean isValidPhone(String str) {
      return str != null && Patterns.PHONE.matcher(str).matches();
   }

   public static boolean isPhoneNumber(String str) {
      return isValidPhone(str);
   }

   /**
    * Twelve hex digits, with or without colons, are shown as "AC:CF:23:00:11:22". Anything else is
    * returned unchanged, and null as "".
    */
   public static String formatMac(String mac) {
      if (isEmpty(mac)) {
         return "";
      }
      String hex = mac.replace(":", "").toUpperCase(Locale.US);
      if (hex.length() != 12) {
         return mac;
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < hex.length(); i += 2) {
         if (i > 0) {
            sb.append(':');
         }
         sb.append(hex, i, i + 2);
      }
      return sb.toString();
   }

   public static String formatMacAddress(String mac) {
      return formatMac(mac);
   }

   /**
    * Lower-case hex MD5, used to name a user's avatar file after the user name.
    */
   public static String digest(String str) {
      return CommonUtils.encodeMD5(str);
   }

   /**
    * Same as digest, so the main screen and the settings screen read and write one avatar file.
    */
   public static String toFileName(String str) {
      return digest(str);
   }
}
