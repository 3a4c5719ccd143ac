/*
 * Helpers for timer values: splits seconds into hours and minutes, formats them as zero-padded "HH
 * : MM" text, converts back to seconds, packs seven day flags into one byte, and formats clock
 * times and epoch milliseconds.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class TimeUtils {
   /**
    * Leftover seconds are dropped: 3725 gives hours 1 and minutes 2. Java division truncates
    * toward zero, so -90 gives hours 0 and minutes -1.
    */
   public static long[] splitHoursMinutes(long seconds) {
      long[] parts = new long[2];
      long hours = seconds / 3600L;
      parts[0] = hours;
      parts[1] = (seconds - hours * 3600L) / 60L;
      return parts;
   }

   /**
    * Pads each part to two digits with " : " between them: (1, 5) gives "01 : 05", (0, 30) gives
    * "00 : 30", (12, 0) gives "12 : 00", and (0, 0) matches no branch and returns "". Hours of 100
    * or more print unpadded.
    */
   public static String formatTime(long hours, long minutes) {
      String result;
      if (hours == 0L && minutes != 0L) {
         if (minutes < 10L) {
            StringBuilder builder = new StringBuilder();
            builder.append("00 : 0");
            builder.append(minutes);
            result = builder.toString();
         } else {
            StringBuilder builder = new StringBuilder();
            builder.append("00 : ");
            builder.append(minutes);
            result = builder.toString();
         }
      } else {
         result = "";
      }

      if (hours != 0L && minutes == 0L) {
         if (hours < 10L) {
            StringBuilder builder = new StringBuilder();
            builder.append("0");
            builder.append(hours);
            builder.append(" : 00");
            result = builder.toString();
         } else {
            StringBuilder builder = new StringBuilder();
            builder.append(hours);
            builder.append(" : 00");
            result = builder.toString();
         }
      }

      // Covers the case where both parts are nonzero; the branches above and this one test
      // disjoint conditions, so at most one sets result.
      if (hours != 0L && minutes > 0L) {
         StringBuilder joined = new StringBuilder();
         String hourText;
         if (hours < 10L) {
            StringBuilder part = new StringBuilder();
            part.append("0");
            part.append(hours);
            hourText = part.toString();
         } else {
            StringBuilder part = new StringBuilder();
            part.append("");
            part.append(hours);
            hourText = part.toString();
         }

         joined.append(hourText);
         joined.append(" : ");
         if (minutes < 10L) {
            StringBuilder part = new StringBuilder();
            part.append("0");
            part.append(minutes);
            result = part.toString();
         } else {
            StringBuilder part = new StringBuilder();
            part.append("");
            part.append(minutes);
            result = part.toString();
         }

         joined.append(result);
         result = joined.toString();
      }

      // borrow an hour when the minutes went negative
      if (hours != 0L && minutes < 0L) {
         // (2, -15) becomes formatTime(1, 45), giving "01 : 45".
         result = formatTime(hours - 1L, minutes + 60L);
      }

      return result;
   }

   public static int toSeconds(int hours, int minutes) {
      // Inverse of splitHoursMinutes without seconds: 1 hour 30 minutes gives 5400; int arithmetic
      // overflows for very large hour counts.
      return hours * 3600 + minutes * 60;
   }

   /**
    * Packs seven day flags so days[i] becomes bit i, which BitUtils.getBit(value, i) reads back.
    * Any other array length returns 0, the same as no days set.
    */
   public static byte weekBitsToByte(boolean[] days) {
      if (days.length != 7) {
         return 0;
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append("0");

         // The leading "0" fills the top bit, then days go from index 6 down to 0 so days[0] lands
         // last, in the lowest bit; only days[0] and days[6] set gives "01000001", i.e. 65.
         for(int i = days.length - 1; i >= 0; --i) {
            String bit;
            if (days[i]) {
               bit = "1";
            } else {
               bit = "0";
            }

            builder.append(bit);
         }

         return BitUtils.binaryToByte(builder.toString());
      }
   }

   /**
    * "9" and "5" become "09:05"; values of 10 or more are used as is.
    */
   public static String formatHourMinute(int hour, int minute) {
      StringBuilder builder = new StringBuilder();
      builder.append(padTwoDigits(hour));
      builder.append(":");
      builder.append(padTwoDigits(minute));
      return builder.toString();
   }

   private static String padTwoDigits(int value) {
      return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
   }

   public static String formatDateTime(long millis) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      format.setTimeZone(TimeZone.getDefault());
      // DateFormat.format accepts a Number, so the long is boxed and read as milliseconds since
      // the epoch, shown in the device's default time zone.
      return format.format(millis);
   }
}
