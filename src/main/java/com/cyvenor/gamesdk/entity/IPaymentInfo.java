/*
 * Setter-only contract the game fills to describe a purchase. ImgoPaymentInfo implements it and
 * adds getters, the coupon fields and Parcelable support.
 */
package com.cyvenor.gamesdk.entity;

/**
 * What the game pays for.
 */
public interface IPaymentInfo {

    /**
     * An int price, which ImgoPaymentInfo treats as fen and rejects in isValid unless it is above
     * 0.
     */
    void setPayable(int payable);

    void setProductId(String productId);

    void setProductName(String productName);

    void setServerId(String serverId);

    void setServerName(String serverName);

    void setUnionId(String unionId);

    void setLoginAccount(String loginAccount);

    void setNickname(String nickname);

    void setRoleId(String roleId);

    void setRoleName(String roleName);

    void setRoleLevel(String roleLevel);

    void setRoleVIPLevel(String roleVIPLevel);

    void setRoleGuildName(String roleGuildName);

    void setRoleBalance(String roleBalance);

    void setRoleBattlePower(String roleBattlePower);

    void setExt(String ext);
}
