/*
 * Uploads one stored device image and then removes its DeviceImage record. upload picks imageName,
 * or imageName2 if the first is empty, and looks for that file in the application's image
 * directory. A missing file just drops the record. An existing file is queued on ImageTaskQueue
 * for upload, and the record is deleted once the upload callback reports success.
 */
package app.upload;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.entity.DeviceImage;

import app.store.DeviceImageDao;

import app.util.StringUtils;

import java.io.File;

public class ImageSyncItem {
    private DeviceImage image;
    private DeviceImageDao imageStore;

    public ImageSyncItem(DeviceImage image) {
        this.image = image;
        this.imageStore = new DeviceImageDao();
    }

    private void queueUpload(final String path, final String fileName,final int imageId)
    {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                RecHttpApi.getInstance().uploadImage(fileName, path, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // The record is removed only on success; on failure the default
                        // HttpCallback handling applies and the record stays.
                        imageStore.deleteImage(image.getId());
                    }
                });
            }
        };

        ImageTaskQueue.getInstance().execute(task);
    }

    public void upload() {
        if (image != null) {
            String fullName = image.getImageName();
            if (StringUtils.isEmpty(fullName)) {
                fullName = image.getImageName2();
                if (StringUtils.isEmpty(fullName)) {
                    // When both names are empty, the record is left as it is.
                    return;
                }
            }
            File imgRoot = MApplication.getInstance().getImageDir();
            if(!new File(imgRoot,fullName).exists())
            {
                imageStore.deleteImage(image.getId());
                return;
            }

            queueUpload(imgRoot.getAbsolutePath(),fullName,image.getId());
        }
    }
}
