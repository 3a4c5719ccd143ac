/*
 * Holds one feedback entry and the reply to it as plain mutable fields: the feedback text with its
 * long time value, the reply text with its own long time value, and a string id. There is no logic
 * here, and every member only reads or writes one field.
 */
package com.rallador.recpro.entity;

public class FeedbackInfo {
    private String content;
    private long feedbackTime;
    private String id;
    private String reply;
    private long replyTime;

    public String getContent() {
        return this.content;
    }

    public long getFeedbackTime() {
        return this.feedbackTime;
    }

    public String getId() {
        return this.id;
    }

    public String getReply() {
        return this.reply;
    }

    public long getReplyTime() {
        return this.replyTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFeedbackTime(long feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
