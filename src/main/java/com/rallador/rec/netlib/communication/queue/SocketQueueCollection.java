/*
 * Keeps one process-wide map from a device MAC address, held as a long, to its SocketQueue.
 * newInstance creates the shared instance on first use, and addDevice replaces any queue already
 * stored for that address.
 */
package com.rallador.rec.netlib.communication.queue;

import java.util.HashMap;
import java.util.Map;

public class SocketQueueCollection {

    private Map<Long,SocketQueue> socketQueueMap;
    private  static SocketQueueCollection instance;

    public static SocketQueueCollection newInstance(){
        if (instance==null){
            instance=new SocketQueueCollection();
        }
        return instance;
    }
    public SocketQueueCollection() {
        socketQueueMap=new HashMap<>();
    }

    public void addDevice(long mac,SocketQueue socketQueue){
        socketQueueMap.put(mac,socketQueue);
    }

}
