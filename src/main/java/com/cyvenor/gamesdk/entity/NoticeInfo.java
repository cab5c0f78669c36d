/*
 * Plain holder for a notice. The class itself does not enforce the once-per-id rule. That is up to
 * the code that records which ids were shown.
 */
package com.cyvenor.gamesdk.entity;

/**
 * Notice shown once per id.
 */
public class NoticeInfo {

    /**
     * The key by which a notice counts as already shown.
     */
    private String id;
    private String title;
    private String content;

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
}
