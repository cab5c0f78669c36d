/*
 * Collects what a game passes in to start a purchase: server and role details, the product's id,
 * name, description and type, the price, the order id, the callback URL and extension, and a
 * free-form string map for any extra key. The constructor sets a few string defaults and creates
 * the map; every other string stays null until its setter runs. Most accessors are plain field
 * reads and writes. getExtension and getNotifyUrl turn null into an empty string, and the map is
 * read and written under the object's own lock.
 */
package com.cyvenor.fusion.parameters;

import java.util.HashMap;

public class PaymentParameters {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleVipLevel;
    private String roleLevel;
    private String notifyUrl;
    private String extension;
    /**
     * Stored unchanged as a long and 0 until setPrice is called; no unit conversion or range check
     * happens here.
     */
    private long price;
    private String productId;
    private String productName;
    private String productDesc;
    private String orderId;
    private String productType;
    private String roleBalance;
    private String roleBattlePower;
    /**
     * Created in the constructor, so getAdditionalValue never meets a null map; a key that was
     * never set returns null.
     */
    private HashMap<String, String> additionalValues;

    public String getAdditionalValue(String key) {
        // Locking on this pairs reads with writes in setAdditionalValue; the plain fields are not
        // covered by this lock.
        synchronized (this) {
            return this.additionalValues.get(key);
        }
    }

    public String getExtension() {
        // An extension that was never set comes back as "" instead of null; getNotifyUrl below
        // does the same.
        return extension == null ? "" : extension;
    }

    public String getNotifyUrl() {
        return notifyUrl == null ? "" : notifyUrl;
    }

    public String getOrderId() {
        // Unlike getExtension, this returns null when no order id has been set.
        return orderId;
    }

    public long getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public String getRoleBattlePower() {
        return roleBattlePower;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVIPLevel() {
        return roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public boolean isFixedPayments() {
       // Reads the field declared below the constructor; it is false until setFixedPayments(true)
       // is called.
       return fixedPayments;
    }

    public PaymentParameters() {
        additionalValues = new HashMap<String, String>();
        // The defaults are productType "1" and "0" for VIP level, balance and battle power, so
        // those four getters return a value even when the caller sets nothing.
        productType = "1";
        roleVipLevel = "0";
        roleBalance = "0";
        roleBattlePower = "0";
    }

    private boolean fixedPayments;

    public void setAdditionalValue(String key, String value) {
        synchronized (this) {
            // A second put with the same key replaces the earlier value.
            this.additionalValues.put(key, value);
        }
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFixedPayments(boolean fixedPayments) {
        this.fixedPayments = fixedPayments;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleBattlePower(String roleBattlePower) {
        this.roleBattlePower = roleBattlePower;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVipLevel = roleVIPLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

}
