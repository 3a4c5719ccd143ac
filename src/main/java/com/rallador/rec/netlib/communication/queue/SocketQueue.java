/*
 * Runs socket tasks for one device one at a time on a Handler. addTask wraps each task in a
 * Runnable and queues it, unless a task with the same command is still pending. startQueue posts
 * the head of the queue after 300 ms. Each Runnable runs its task, removes itself from the queue,
 * frees its command and posts the next one, so tasks run 300 ms apart.
 */
package com.rallador.rec.netlib.communication.queue;

import android.os.Handler;
import android.util.Log;

import com.rallador.rec.netlib.communication.network.util.NetUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SocketQueue {

    private static final String TAG = SocketQueue.class.getSimpleName();

    private long DELAY_TIME = 300;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this queue, so every
     * task runs on that thread.
     */
    private Handler mHandler;

    private long lastInitDeviceTime;
    private long lastInitGroupTime;

    private void doSocketOperation(boolean execute, String tag) {

        if(execute) {
            // When execute is false the head stays in the queue, so performNext posts the same
            // Runnable again as a retry.
            sendQueue.poll();
        }
        performNext();

        Log.d("MyQueue", "Device:" + NetUtil.macLongToStringAddress(macAddress) + ":" + tag + "-- 我执行了--" + execute);
    }

    private void doSocketOperation(String translateType, boolean isGroup, int basicCommand) {
        sendQueue.poll();
        if (key.contains(basicCommand)) {
            // The Integer cast selects remove(Object); a plain int such as 1007 would be taken as
            // a list index.
            key.remove((Integer) basicCommand);
            Log.d(TAG, "Device:" + NetUtil.macLongToStringAddress(macAddress) + "---" + (isGroup ? "组" : "") + translateType + "=--出列");
        }
        performNext();
    }

    public void startQueue() {
        // Cancels a head that is already posted, so calling startQueue again does not run it
        // twice.
        mHandler.removeCallbacks(sendQueue.peek());
        performNext();
    }

    List<Integer> key = new ArrayList<>();
    private Queue<Runnable> sendQueue;
    private long macAddress;

    public SocketQueue() {
        sendQueue = new LinkedList<>();
        mHandler = new Handler();
    }

    public void setMacAddress(long macAddress) {
        this.macAddress = macAddress;
    }

    public void addTask(final SocketTask socketTask) {
        // A command stays in key until its Runnable has run, so a second task with the same
        // command is dropped while the first is pending; the task is dequeued after execute()
        // whatever that call returns.
        if (!key.contains(socketTask.command)) {
            key.add(socketTask.command);
            sendQueue.offer(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Device:" + NetUtil.macLongToStringAddress(macAddress) + "---" + (socketTask.isGroup ? "组" : "") + socketTask.mTag + "--入队列");
                    socketTask.execute();
                    doSocketOperation(socketTask.mTag, socketTask.isGroup, socketTask.command);
                }
            });
        }
    }

    private void performNext() {
        // The head is read with peek, not poll, so it is removed from the queue only after it has
        // run.
        if (sendQueue.size() > 0) {
            mHandler.postDelayed(sendQueue.peek(), DELAY_TIME);
        }
    }

    /**
     * Allows at most one call per 4000 ms for devices and one for groups, and records the time
     * only when it allows a call. The timestamps start at 0, so the first call returns true; a
     * call 3000 ms after that returns false.
     */
    public boolean initState(boolean isGroup) {
        if (!isGroup) {
            if(System.currentTimeMillis() - lastInitDeviceTime < 4000) {
                return false;
            }
        }else {
            if(System.currentTimeMillis() - lastInitGroupTime < 4000) {
                return false;
            }
        }

        if(!isGroup) {
            lastInitDeviceTime = System.currentTimeMillis();
        }else {
            lastInitGroupTime = System.currentTimeMillis();
        }

        return true;
    }

    public long getMacAddress() {
        return macAddress;
    }
}
