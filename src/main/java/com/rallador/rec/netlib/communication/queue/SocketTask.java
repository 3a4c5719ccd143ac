/*
 * Socket work for SocketQueue. A group task gets 1000 added to its command, so command 7 becomes
 * 1007 and stays distinct from the device task with the same command.
 */
package com.rallador.rec.netlib.communication.queue;

public abstract class SocketTask {

    public int command;
    public boolean isGroup;
    public String mTag = "";

    public SocketTask(int command, boolean isGroup, String tag){
        this.command = command + (isGroup ? 1000 : 0);
        this.mTag = tag;
        this.isGroup = isGroup;
    }

    public abstract boolean execute();

}
