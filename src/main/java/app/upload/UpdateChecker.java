/*
 * Fetches device images that are absent from the application's image directory. downloadAll reads
 * the active devices from DeviceDao and submits one task per non-null device to this instance's
 * own single-thread executor, so devices are checked one after another off the caller's thread.
 * Each task handles imageName and imageName2 in the same way, but only a successful download of
 * the second image posts the device to EventBus.
 */
package app.upload;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.entity.Device;

import app.store.DeviceDao;

import app.util.StringUtils;

import event.EventBus;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载设备缺失的图片
 */

public class UpdateChecker {
    /**
     * Each UpdateChecker owns its executor, so each instance has its own worker thread.
     */
    private ExecutorService executor;

    public UpdateChecker() {
        executor = Executors.newSingleThreadExecutor();
    }

    private void downloadImages(final Device device) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    File imgPath = MApplication.getInstance().getImageDir();
                    String imgName1 = device.getImageName();
                    if (!StringUtils.isEmpty(imgName1)) {
                        File img = new File(imgPath, imgName1);

                        // A zero-length file counts as missing: it is deleted so that the check
                        // below requests it again.
                        if(img.exists()&&img.length()==0)
                        {
                            img.delete();
                        }

                        // A file that has content is kept and is not downloaded again.
                        if (!img.exists()) {
                            RecHttpApi.getInstance().downloadImage(imgName1, imgPath.getAbsolutePath(), new HttpUtils.HttpCallback() {
                                // Success for the first image is not reported anywhere.
                                @Override
                                public void onSuccess(String json) {

                                }
                            });
                        }
                    }

                    // The second image is checked whether or not the first name is set.
                    String imgName2 = device.getImageName2();
                    if (!StringUtils.isEmpty(imgName2)) {
                        File img2 = new File(imgPath, imgName2);

                        if(img2.exists()&&img2.length()==0)
                        {
                            img2.delete();
                        }

                        if (!img2.exists()) {
                            RecHttpApi.getInstance().downloadImage(imgName2, imgPath.getAbsolutePath(), new HttpUtils.HttpCallback() {
                                @Override
                                public void onSuccess(String json) {
                                    // Listeners receive the Device itself; a device whose second
                                    // image already exists, or that has no second name, posts
                                    // nothing.
                                    EventBus.getInstance().post(device);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends only this device's task and is printed; the tasks for the
                    // remaining devices still run.
                    e.printStackTrace();
                }
            }
        };

        executor.submit(r);
    }

    public void downloadAll() {
        DeviceDao deviceDao = new DeviceDao();
        List<Device> all = deviceDao.getActiveDevices();
        for (Device device : all) {
            if (device != null) {
                downloadImages(device);
            }
        }
    }
}
