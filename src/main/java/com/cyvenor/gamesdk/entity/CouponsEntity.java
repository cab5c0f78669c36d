/*
 * Describes one coupon and travels between screens as a Parcelable, including the client-side
 * selected flag, so a selection survives the trip. The CouponsStatus enum maps each coupon state
 * to the string code kept in status. The parcel constructor and writeToParcel move all seven
 * fields in one fixed order.
 */
package com.cyvenor.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon, amounts in fen: amountRemit off when the price reaches amountSill; selected is kept on the client only.
 */
public class CouponsEntity implements Parcelable {

    /**
     * Each constant carries its wire code, read back through stringValue. Because status holds the
     * raw string, matching a state means comparing it with stringValue; for example, "2" equals
     * USED.stringValue().
     */
    public enum CouponsStatus {
        NORMAL("1"), USED("2"), EXPIRED("3"), LOCKED("4");

        private final String value;

        CouponsStatus(String value) {
            this.value = value;
        }

        public String stringValue() {
            return value;
        }
    }

    public CouponsEntity() {
    }

    /**
     * Sets only id and name. The amounts stay 0, status and validDateStr stay null, and selected
     * stays false.
     */
    public CouponsEntity(String couponId, String name) {
        this.couponId = couponId;
        this.name = name;
    }

    private String couponId;
    private String name;
    /**
     * Both amounts are ints in fen, so 500 means 5.00 yuan. For example, amountRemit 500 with
     * amountSill 3000 takes 5.00 off a price of 30.00 or more.
     */
    private int amountRemit;
    private int amountSill;
    private String status;
    private String validDateStr;
    private boolean selected;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmountRemit() {
        return amountRemit;
    }

    public void setAmountRemit(int amountRemit) {
        this.amountRemit = amountRemit;
    }

    public int getAmountSill() {
        return amountSill;
    }

    public void setAmountSill(int amountSill) {
        this.amountSill = amountSill;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValidDateStr() {
        return validDateStr;
    }

    public void setValidDateStr(String validDateStr) {
        this.validDateStr = validDateStr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    protected CouponsEntity(Parcel in) {
        couponId = in.readString();
        name = in.readString();
        amountRemit = in.readInt();
        amountSill = in.readInt();
        status = in.readString();
        validDateStr = in.readString();
        // The boolean is stored as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<CouponsEntity> CREATOR = new Creator<CouponsEntity>() {
        @Override
        public CouponsEntity createFromParcel(Parcel in) {
            return new CouponsEntity(in);
        }

        @Override
        public CouponsEntity[] newArray(int size) {
            return new CouponsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(name);
        dest.writeInt(amountRemit);
        dest.writeInt(amountSill);
        dest.writeString(status);
        dest.writeString(validDateStr);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
