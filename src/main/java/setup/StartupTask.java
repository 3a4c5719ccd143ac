package setup;

import com.rallador.recpro.MApplication;

/**
 * The last start-up step, run in every process once ContextHolder holds the application: the
 * working directories (images, temp files, downloaded apks, logs) are made ready before anything
 * writes to them.
 */
public class StartupTask {

    public static void run() {
        MApplication app = (MApplication) ContextHolder.getContext();
        app.getImageDir();
        app.getTempDir();
        app.getApkDir();
        app.getLogDir();
    }
}
