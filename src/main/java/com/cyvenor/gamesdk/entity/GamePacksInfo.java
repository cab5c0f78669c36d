/*
 * Plain holder for one game pack: id, name, icon, content text and the code the user receives.
 */
package com.cyvenor.gamesdk.entity;

/**
 * A game pack; code is blank until the user has received it.
 */
public class GamePacksInfo {

    private String id;
    private String name;
    private String icon;
    private String content;
    /**
     * Null until set, so a test for a received pack has to treat null and an empty string alike,
     * as TextUtils.isEmpty does.
     */
    private String code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
