/*
 * Holds one purchase the game requests and moves it between screens as a Parcelable. The game
 * fills it through IPaymentInfo; a coupon id and a reduced charge can be added later. The charged
 * amount uses -1 as an unset marker, so getAmount falls back to payable until setAmount stores a
 * real value. The parcel format keeps that marker, so copies made by createCopy behave the same.
 */
package com.cyvenor.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Payment of the game, handed to the pay screen.
 */
public class ImgoPaymentInfo implements IPaymentInfo, Parcelable {

    /**
     * Price in fen.
     */
    private int payable;
    /**
     * What is charged after a coupon; the price until one is chosen.
     */
    private int amount = -1;
    private String productId;
    private String productName;
    private String serverId;
    private String serverName;
    private String unionId;
    private String loginAccount;
    private String nickname;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVIPLevel;
    private String roleGuildName;
    private String roleBalance;
    private String roleBattlePower;
    private String ext;
    /**
     * Not declared in IPaymentInfo, so code holding only that interface cannot set it; it is null
     * until setCouponId is called.
     */
    private String couponId;

    public String getProductId() {
        return productId;
    }

    @Override
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    @Override
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUnionId() {
        return unionId;
    }

    @Override
    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    @Override
    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRoleId() {
        return roleId;
    }

    @Override
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    @Override
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    @Override
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    @Override
    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public String getRoleGuildName() {
        return roleGuildName;
    }

    @Override
    public void setRoleGuildName(String roleGuildName) {
        this.roleGuildName = roleGuildName;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    @Override
    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleBattlePower() {
        return roleBattlePower;
    }

    @Override
    public void setRoleBattlePower(String roleBattlePower) {
        this.roleBattlePower = roleBattlePower;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public int getPayable() {
        return payable;
    }

    @Override
    public void setPayable(int payable) {
        this.payable = payable;
    }

    public int getAmount() {
        // A negative amount means unset, and the price is returned instead. For example, payable
        // 3000 with amount -1 gives 3000, and after setAmount(2500) it gives 2500. Any negative
        // value falls back this way, while 0 is returned as a real charge of 0.
        return amount < 0 ? payable : amount;
    }

    public void setAmount(int amount) {
        // No check is made here: setAmount(-1) restores the fallback, and a value above payable is
        // stored as given.
        this.amount = amount;
    }

    public boolean isValid() {
        // All three conditions must hold: payable above 0, and productId and unionId neither null
        // nor empty, since TextUtils.isEmpty covers both. For example, payable 600 with productId
        // "p1" but unionId "" is invalid. amount and couponId are not checked.
        return payable > 0 && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(unionId);
    }

    /**
     * Returns a new object equal field by field to info by writing it to a pooled Parcel,
     * rewinding, and reading it back through the parcel constructor. It uses only info, never
     * this, and info must not be null. The finally block recycles the parcel even if reading
     * throws.
     */
    public ImgoPaymentInfo createCopy(ImgoPaymentInfo info) {
        Parcel parcel = Parcel.obtain();
        try {
            info.writeToParcel(parcel, 0);
            // Rewinding is required: after writing, the position sits at the end, and reading from
            // there would run past the written data.
            parcel.setDataPosition(0);
            return new ImgoPaymentInfo(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public ImgoPaymentInfo() {
    }

    protected ImgoPaymentInfo(Parcel in) {
        payable = in.readInt();
        // amount is read raw, so a -1 marker survives the trip, and getAmount still falls back to
        // payable.
        amount = in.readInt();
        productId = in.readString();
        productName = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        unionId = in.readString();
        loginAccount = in.readString();
        nickname = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        roleVIPLevel = in.readString();
        roleGuildName = in.readString();
        roleBalance = in.readString();
        roleBattlePower = in.readString();
        ext = in.readString();
        couponId = in.readString();
    }

    public static final Creator<ImgoPaymentInfo> CREATOR = new Creator<ImgoPaymentInfo>() {
        @Override
        public ImgoPaymentInfo createFromParcel(Parcel in) {
            return new ImgoPaymentInfo(in);
        }

        @Override
        public ImgoPaymentInfo[] newArray(int size) {
            return new ImgoPaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payable);
        // Writes amount as stored, not getAmount(), so the unset marker is kept and the copy keeps
        // following payable.
        dest.writeInt(amount);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(unionId);
        dest.writeString(loginAccount);
        dest.writeString(nickname);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(roleVIPLevel);
        dest.writeString(roleGuildName);
        dest.writeString(roleBalance);
        dest.writeString(roleBattlePower);
        dest.writeString(ext);
        // couponId goes last, matching the final readString in the parcel constructor; any new
        // field needs the same slot on both sides.
        dest.writeString(couponId);
    }
}
