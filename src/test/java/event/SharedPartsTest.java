/*
 * Checks three shared pieces of app state. An event posted from a worker thread through one bus
 * name reaches a subscriber registered through another, on the main thread. A network-library
 * reply passed to NetLibCallbackImpl reaches a listener only while it is registered on
 * DeviceEventHub. Login values written by one AccountPrefs can be read by a new instance.
 */
package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rallador.rec.netlib.result.CmdGetDeviceIpResult;
import com.rallador.recpro.api.NetLibCallbackImpl;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.AccountPrefs;
import listener.ApiResultListener;
import listener.DeviceEventHub;

/** The shared parts every screen rests on: one bus under four names, one listener hub, the saved login. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    /**
     * Collects what the subscribers see. The bus test adds the delivering thread and then the
     * progress; the hub test adds "mac/apiId" strings.
     */
    private final List<Object> received = new ArrayList<>();

    /**
     * Otto finds this method by its annotation and parameter type, not by its name.
     */
    @Subscribe
    public void subscribeEvent(DownloadProgressEvent event) {
        received.add(Thread.currentThread());
        received.add(event.getProgress());
    }

    @Test
    public void workerThreadPostReachesSubscriberOfAnotherBusNameOnMainThread() throws InterruptedException {
        BusProvider.getInstance().register(this);
        Thread worker = new Thread(() -> {
            DownloadProgressEvent event = new DownloadProgressEvent();
            event.setProgress(40);
            EventDispatcher.getDefault().post(event);
        });
        worker.start();
        worker.join();
        // Nothing has arrived after the worker has finished, so the post was queued for the main
        // thread rather than delivered on the worker.
        assertEquals(0, received.size());

        // Runs the tasks queued on the paused Robolectric main looper, which delivers the event.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(Looper.getMainLooper().getThread(), received.get(0));
        assertEquals(40, received.get(1));
        // Unregistering through a third name works only if it is the same bus instance, since Otto
        // rejects unregistering an object it does not hold.
        AppEventBus.getDefault().unregister(this);
    }

    @Test
    public void libraryReplyThroughCallbackReachesHubListener() {
        ApiResultListener listener = (mac, apiId) -> received.add(mac + "/" + apiId);
        DeviceEventHub.getInstance().register(listener);
        CmdGetDeviceIpResult reply = new CmdGetDeviceIpResult();
        reply.setApiID(28);
        reply.setMacAddr("ACCF23000001");

        new NetLibCallbackImpl().onCmdGetDeviceIpCallback(reply);
        DeviceEventHub.getInstance().unregister(listener);
        // This reply comes after unregister, so it must add nothing. That leaves exactly one entry
        // to match below.
        new NetLibCallbackImpl().onCmdGetDeviceIpCallback(reply);

        assertEquals(List.of("ACCF23000001/28"), received);
    }

    @Test
    public void savedLoginOutlivesThePrefsObject() {
        Context context = RuntimeEnvironment.getApplication();
        AccountPrefs prefs = new AccountPrefs(context);
        prefs.setUserName("ann@example.io");
        prefs.setPassword("pw123456");
        prefs.setAutoLogin(true);

        // A fresh instance sees the values, so they live in persistent storage rather than in
        // fields. Both getter spellings return the same user name.
        AccountPrefs later = new AccountPrefs(context);
        assertEquals("ann@example.io", later.getUserName());
        assertEquals("ann@example.io", later.getUsername());
        assertEquals("pw123456", later.getPassword());
        assertEquals(true, later.isAutoLogin());
    }
}
