/*
 * Holds one push message as public fields set once by the constructor, with isRead as the only
 * non-text field; no value is parsed or checked here.
 */
package com.gcm;

/**
 * A push message as the app keeps it.
 */
public class HSolutionPushItem {
    public String ID;
    public String theme;
    public String title;
    public String body;
    public String timestamp;
    public boolean isRead;

    public HSolutionPushItem(String ID, String theme, String title, String body, String timestamp, boolean isRead) {
        this.ID = ID;
        this.theme = theme;
        this.title = title;
        this.body = body;
        this.timestamp = timestamp;
        this.isRead = isRead;
    }
}
