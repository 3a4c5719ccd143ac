/*
 * Lazily creates one shared holder with a compact date format (yyyyMMdd), a date-time format and
 * the current process id; getInstance builds it on first call and returns that same object
 * afterwards.
 */
package app.store2;

import java.text.SimpleDateFormat;

public class DateFormatHolder {
    private static DateFormatHolder instance;

    private SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat dateTimeFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int pid = android.os.Process.myPid();


    private DateFormatHolder() {
    }

    public static DateFormatHolder getInstance() {
          if (instance == null) {
                instance = new DateFormatHolder();
          }
          return instance;
    }

    public void release() {

    }

}
