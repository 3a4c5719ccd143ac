/*
 * Pushes one locally changed device to the server according to its operation type: types 1 and 2
 * send the device's fields as an edit, and type 3 sends a delete by MAC address. Each request is
 * wrapped in a Runnable and submitted to the shared DeviceTaskQueue, so requests from all items
 * start one at a time on its single worker thread. When the server's JSON reply has success set to
 * true, the device is passed to DeviceDao.syncDevice; after an edit with type 1 it is also passed
 * to NetLibApi.lockDevice.
 */
package app.upload;

import android.util.Log;
import android.widget.Toast;

import app.store.DeviceDao;

import app.util.StringUtils;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSyncItem {
    private Device device;
    /**
     * A new DeviceDao is made for each item and is used only from the server callbacks.
     */
    private DeviceDao dataStore;

    public DeviceSyncItem(Device device) {
        this.device = device;
        this.dataStore = new DeviceDao();
    }

    /**
     * Only onSuccess is overridden here, so a failed delete goes to HttpCallback's own onError and
     * syncDevice is not called.
     */
    private void scheduleDelete(final Device device) {
        final Runnable delTask = new Runnable() {
            @Override
            public void run() {
                RecHttpApi.getInstance().deleteDevice(device.getMacAddr(),0L, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            // A blank reply is ignored, and a reply that is not valid JSON is only
                            // printed; in both cases the local record is not touched.
                            if (!StringUtils.isBlank(json)) {
                                JSONObject j = new JSONObject(json);

                                // optBoolean yields false when the key is missing, so such a reply
                                // is treated as a failure.
                                boolean success = j.optBoolean("success");
                                if(success)
                                {
                                    if(device!=null)
                                    {
                                        dataStore.syncDevice(device);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        DeviceTaskQueue.getInstance().execute(delTask);
    }

    /**
     * actionType is the operation type, 1 or 2, as sync passes it in; only 1 leads to the lock
     * call after success.
     */
    private void uploadDevice(final Device device, final int actionType) {
        final Runnable uploadTask = new Runnable() {
            @Override
            public void run() {
                RecHttpApi.getInstance().editDevice(device.getMacAddr(),
                        device.getDeviceType(),
                        device.getChildType(),
                        device.getCompanyCode(),
                        device.getAuthCode(),
                        device.getLongtitude(),
                        device.getLatitude(),
                        device.getGlobalName(),
                        device.getDeviceName(),
                        device.getDeviceName2(),
                        device.getImageName(),
                        device.getImageName2(),
                        device.getOrderNumber(),0L, new HttpUtils.HttpCallback() {

                    @Override
                    public void onError(String errorMsg) {
                        Log.d("DeviceUploadTask", "on error:" + errorMsg);

                        // Shows the MAC address, a failure note and the error text as a long
                        // toast, then lets the base callback handle the error as well.
                        Toast.makeText(MApplication.getInstance().getApplicationContext(), device.getMacAddr() +"上传失败："+ errorMsg, Toast.LENGTH_LONG).show();

                        super.onError(errorMsg);
                    }

                    @Override
                    public void onSuccess(String json) {
                        try {
                            Log.d("DeviceUploadTask", "json:" + json);
                            if (!StringUtils.isBlank(json)) {
                                JSONObject j = new JSONObject(json);

                                boolean success = j.optBoolean("success");
                                if(success)
                                {
                                    if(device!=null)
                                    {
                                        Toast.makeText(MApplication.getInstance().getApplicationContext(),device.getMacAddr() +"上传成功", Toast.LENGTH_LONG).show();
                                        dataStore.syncDevice(device);
                                        // For example, a device with operation type 1 is synced
                                        // and then locked, while type 2 is only synced.
                                        if(actionType==1){
                                               NetLibApi.getInstance().lockDevice(device);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("DeviceUploadTask", "error:" + e.toString());
                        }
                    }
                });
            }
        };

        DeviceTaskQueue.getInstance().execute(uploadTask);
    }

    public void sync() {
        // Type 0, and any value other than 1, 2 or 3, does nothing, because the switch has no
        // default.
        switch (device.getOperationType()){
            case 0:
                break;
            case 1:
                uploadDevice(device,device.getOperationType());
                break;
            case 2:
                uploadDevice(device,device.getOperationType());
                break;
            case 3:
                // delete device
                scheduleDelete(device);
                break;
        }
    }
}
