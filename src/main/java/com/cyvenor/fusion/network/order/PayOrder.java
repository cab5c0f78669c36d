/*
 * Holds one payment order as plain mutable state: the merchant's and the payment platform's order
 * ids, the user, the product and its amount, the game server and role the purchase is for, and the
 * callback and signing fields. Every field starts non-null, as an empty string, zero, false, or
 * "CNY" for the currency. The setters store whatever they are given, null included, and check
 * nothing. No method derives a value or depends on another, so getters and setters can be called
 * in any order.
 */
package com.cyvenor.fusion.network.order;

public class PayOrder {
    private String orderId = "";                    //商户家家生成的订单号
    private String userId = "";                     //商户用户唯一id
    private String transactionId = "";              //支付平台生成的订单号
    /**
     * Stays 0 until setTimestamp is called; the unit is whatever the caller passes, since nothing
     * here converts it.
     */
    private long timestamp = 0;                     //时间戳
    private String payType = "";                    //支付方式

    private String subject = "";                    //产品名称或订单描述
    /**
     * Only this field has a non-empty default, so an order built without setCurrency still reports
     * "CNY".
     */
    private String currency = "CNY";				   //货币单位
    /**
     * A long amount kept exactly as passed to setAmount; this class neither scales it nor rejects
     * zero or negative values.
     */
    private long amount = 0;                      //价格

    private String description = "";                //商品描述
    private String merchantId = "";					   //商户号
    private String serverId = "";                   //游戏服务器id
    private String serverName = "";                 //游戏服务器名称
    private String roleId = "";                     //角色id
    private String roleName = "";                   //角色名称
    private String roleLevel = "";                  //角色等级

    private String notifyUrl = "";                  //通知url
    private String extension = "";                  //扩展参数
    private String sign = "";                       //签名参数
    private String signType = "";                   //签名方式
    private String version = "";                 //插件方式

    private boolean paid = false;					   //是否支付成功
    @Deprecated
    private String remark = "";					       //备注
    private int quantity = 0;
    private int retryCount = 0;					   //自动补单次数
    private float ratio = 0.0f;
    private int level = 0;
    private float score = 0.0f;

    /**
     * 产品名称或订单描述
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 订单号
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 商品描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 在这里定义开发者提供的服务器id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 在这里定义开发者提供的服务器名称
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * 角色id
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 角色名称
     */
    public String getRoleName() {
        // The only getter that maps null to "": after setRoleName(null) it returns "", while for
        // example getRoleId returns null after setRoleId(null).
        return roleName == null ? "" : roleName;
    }

    /**
     * 角色等级
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * 通知url
     */
    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * 扩展参数
     */
    public String getExtension() {
        return extension;
    }

    /**
     * 签名参数
     */
    public String getSign() {
        return sign;
    }

    /**
     * 签名方式
     */
    public String getSignType() {
        return signType;
    }

    /**
     * 插件方式
     */
    public String getVersion() {
        return version;
    }

    /**
     * set order id
     */
    public void setOrderId(String itemId) {
        // Whatever is passed here is what getOrderId returns; there is no format or empty-string
        // check.
        this.orderId = itemId;
    }

    /**
     * set paid state
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * set user id
     */
    public void setUserId(String id) {
        this.userId = id;
    }

    /**
     * get user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * set transaction id
     */
    public void setTransactionId(String token) {
        // Stored as given and returned unchanged by getTransactionId, so an empty string and null
        // both read back as passed.
        this.transactionId = token;
    }

    /**
     * get transaction id
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * set timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * get timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setPayType(String type) {
        this.payType = type;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * 商品名称或订单描述
     */
    public void setSubject(String subject) {
        // Overwrites the subject with no length or null check, so getSubject can return null after
        // this call.
        this.subject = subject;
    }

    public void setCurrency(String currency) {
        // Replaces the "CNY" default outright; passing null makes getCurrency return null rather
        // than falling back to the default.
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * 商品描述
     */
    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * 在这里定义开发者提供的服务器id
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 在这里定义开发者提供的服务器名称
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * 角色id
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * 角色名称
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 角色等级
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * 通知url
     */
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * 扩展参数
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 签名参数
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 签名方式
     */
    public void setSignType(String type) {
        this.signType = type;
    }

    /**
     * 插件方式
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public void setAmount(long amount) {
        // No range check, so a caller that needs a positive amount must enforce it before this
        // call.
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public void setMerchantId(String merchantId) {
        // Like the other setters, it replaces the initial empty string and may leave null in the
        // field.
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }
}
