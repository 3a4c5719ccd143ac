/*
 * Receives Firebase Cloud Messaging callbacks, logging lifecycle events, message origin, token
 * refreshes and payloads under one log tag. For a message carrying a notification payload, the
 * string under the "data" key of its data map is handed to NetLibApi's cmdAnalysisPushMsg. A
 * single message may pass through both the data branch and the notification branch, with the data
 * branch first.
 */
package com.rallador.recpro.message;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rallador.recpro.api.NetLibApi;

/**
 * FCM推送服务
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("MyFirebaseMsgService", "onCreate");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d("MyFirebaseMsgService", "onDeletedMessages");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MyFirebaseMsgService", "onDestroy");
    }

    /**
     * Called when message is received.
     * 当收到信息时响应的回调方法
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            handleDataMessage();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification before");
            // Map.get returns null when the data map has no "data" key, and that null is logged
            // and passed on below as is.
            String message = remoteMessage.getData().get("data");
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + message);
            Log.d("MyFirebaseMsgService", "Message Notification after");

            // 分析推送消息
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getData().get("data"));
            // Runs after showNotification returns, on each message with a notification payload.
            NetLibApi.getInstance().cmdAnalysisPushMsg(remoteMessage.getData().get("data"));
        }
    }

    @Override
    public void onNewToken(String token) {
        // The refreshed token is logged in full before being passed to sendRegistrationToServer.
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void showNotification(String title, String message) {
    }

    private void sendRegistrationToServer(String token) {

    }

    private void handleDataMessage() {

    }

}
