/*
 * Plain holder for one exchanged gift. Type and status are strings, not enums, so any code the
 * server sends is stored unchecked, and a missing one stays null.
 */
package com.cyvenor.gamesdk.entity;

/**
 * A gift the user exchanged: type "SW" is physical; status "1" under review, "2" sent, "3"/"4" done; ext1 the code, ext4 express company code, ext5 express number.
 */
public class ExchangeRecordInfo {

    private String giftId;
    private String name;
    private String icon;
    private String type;
    /**
     * Status stays a string, so "3" and "4" are two distinct values even though both count as
     * done.
     */
    private String status;
    /**
     * ext1, ext4 and ext5 are separate strings with no link between them in this class; each is
     * null until set.
     */
    private String ext1;
    private String ext4;
    private String ext5;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }
}
