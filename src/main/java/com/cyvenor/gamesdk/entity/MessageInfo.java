/*
 * Plain holder for one user message. It implements Serializable, so it can be placed in an Intent
 * extra or Bundle. Every field is a string, and the class checks none of them.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * A message to the user; status "0" unread.
 */
public class MessageInfo implements Serializable {

    private String id;
    private String title;
    private String content;
    /**
     * Kept as the text received. Nothing here parses or formats the date.
     */
    private String createDate;
    /**
     * The read state is a string compared by value, not a boolean.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
