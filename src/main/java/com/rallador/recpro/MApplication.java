/*
 * Holds the single application object, reachable through getInstance once onCreate has run, and
 * performs process startup. The database helper and Firebase are set up in every process and the
 * network library only in the main one, followed by ContextHolder and StartupTask. It also
 * resolves directories for apk, image, log and temp files, maps push types to text, and reports
 * version and foreground state. shutdown stops the sync service, releases the network library and
 * database, and finishes all activities.
 */
package com.rallador.recpro;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.service.DeviceSynchService;

import app.store2.DateFormatHolder;
import setup.ContextHolder;
import setup.StartupTask;
import app.store.DatabaseHelper;
import app.util.ActivityStack;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MApplication extends Application {
	
	/**
	 * Starts false and changes only through setReady.
	 */
	private boolean ready;
	/**
	 * Assigned in onCreate, so getInstance returns null before that.
	 */
	private static MApplication instance;
    /**
     * Builds the directory from path, creating it when missing. With external storage not mounted,
     * the path is placed under the parent of getFilesDir, so "/ruilian/img/" ends up as
     * ruilian/img inside the app's data directory; otherwise it is appended as a string to the
     * external storage root. The .nomedia marker keeps media scanners from indexing the files, and
     * failing to create it only logs.
     */
    private File getOrCreateDir(String path, boolean noMedia){
        final File dir;
        // 判断SD卡是否已挂载
        String storageState = Environment.getExternalStorageState();
        if(!storageState.equals(Environment.MEDIA_MOUNTED)){
            File cacheDir = getFilesDir();
            File parentFile = cacheDir.getParentFile();
            dir = new File(parentFile,path);
        }else{
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (noMedia) {
            try {
                File noMediaFile = new File(dir, ".nomedia");
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
                }
            } catch (IOException e) {
                Log.i("MyApplication", "Can't create \".nomedia\" file in application directory");
            }
        }
        return dir;
    }

	public static MApplication getInstance(){
		return instance;
	}
	
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate, so classes outside the primary dex can be
		// loaded.
		MultiDex.install(MApplication.this);
	}
	
	private void initServicesB(){
	}
	
	private void initServicesA(){
	}
	
	private void initNetLib(){
		// init runs before the logging, server and IP settings are applied.
		NetLibApi.getInstance().init();
		NetLibApi.getInstance().setLog(1);
		NetLibApi.getInstance().setServer(1);
		NetLibApi.getInstance().setNetworkIp();
	}
	
	/**
	 * The service is stopped before the network library is released, the database is closed only
	 * if its helper exists, and the activity stack is finished last.
	 */
	public void shutdown(){
		Intent intent = new Intent(this,DeviceSynchService.class);
		stopService(intent);
		
		NetLibApi.getInstance().deInit();
		
		if(DatabaseHelper.getInstance() != null){
			DatabaseHelper.getInstance().closeDatabase();
		}
		
		releaseCache();
		ActivityStack.getInstance().finishAll(this);
	}
	
	private void releaseCache(){
		DateFormatHolder.getInstance().release();
	}
	
	public File getApkDir(){
		return getOrCreateDir("/ruilian/apk/",true);
	}

	public String getAppName(){
		PackageManager pm = null;
		ApplicationInfo ai = null;
        try {
        	pm = getApplicationContext().getPackageManager();
            ai = pm.getApplicationInfo(getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        final String applicationName = (String) pm.getApplicationLabel(ai);
        return applicationName;
	}
	
	public File getImageDir(){
		return getOrCreateDir("/ruilian/img/", true);
	}
	
	public File getLogDir(){
		return getOrCreateDir("/ruilian/log/", true);
	}
	
	public String getPushTip(int pushType){
		// Push types 0 to 15 map to their tip strings; any other value yields an empty string.
		switch (pushType) {
		case 0:
			return getString(R.string.tip_push_timer_open);
			
		case 1:
			return getString(R.string.tip_push_timer_close);
			
        case 2:
        	return getString(R.string.tip_push_countdown_open);
			
		case 3:
			return getString(R.string.tip_push_countdown_close);
			
		case 4:
			return getString(R.string.tip_push_anti_theft_open);
			
		case 5:
			return getString(R.string.tip_push_anti_theft_close);
			
        case 6:
        	return getString(R.string.tip_push_device_open);
			
		case 7:
			return getString(R.string.tip_push_device_close);
			
		case 8:
			return getString(R.string.tip_push_device_online);
			
		case 9:
			return getString(R.string.tip_push_device_offline);
			
		case 10:
			return getString(R.string.tip_push_firmware_update_success);
		
		case 11:
			return getString(R.string.tip_push_firmware_update_failed);
			
		case 12:
			return getString(R.string.tip_push_pir_light_sensor_trigger);
			
		case 13:
			return getString(R.string.tip_push_pir_light_dusk_trigger);
			
		case 14:
			return getString(R.string.tip_push_router_restart);
			
		case 15:
			return getString(R.string.tip_push_router_restart_success);
		}
		return "";
	}
	
	public File getTempDir(){
		return getOrCreateDir("/ruilian/temp/", true);
	}
	
	public String getVersionName() {
        String packageName=getPackageName();
        PackageManager pm=getPackageManager();
        PackageInfo pi;
        // Stays empty when the package lookup fails.
        String version="";
		try {
			pi = pm.getPackageInfo(packageName, 0);
			version=pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
    }
	
	public boolean isReady() {
		return ready;
	}

	public boolean isAppInForeground(){
        ActivityManager am =
                (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // No process list means not in the foreground.
        if (runningAppProcesses == null) {
            return false;
        }
        for (RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.processName.equals(packageName)
                    && processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
	public boolean isMainProcess(){
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
		String pkgName = getPackageName();
		int pid = android.os.Process.myPid();
		// Matches this pid with a process named exactly like the package, so secondary processes,
		// whose names differ, report false.
		for (RunningAppProcessInfo info : appProcessInfoList) {
			if(info.pid == pid && pkgName.equals(info.processName)){
				return true;
			}
		}
		return false;
	}
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first so code reached from the initializers below can already call getInstance.
		instance = this;
		
		DatabaseHelper.init(this);

		//初始化Firebase
		FirebaseApp.initializeApp(this);

		if(isMainProcess()){
			initNetLib();
			initServicesB();
			initServicesA();
		}

		ContextHolder.init(this);
		StartupTask.run();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
}
