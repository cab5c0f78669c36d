/*
 * Setter-only contract the game fills with its role data. ExtraDataInfo implements it and adds the
 * getters, so code holding only this interface can write the values but not read them.
 */
package com.cyvenor.gamesdk.entity;

/**
 * Role data the game submits; times in seconds.
 */
public interface IExtraDataInfo {

    void setDataType(int dataType);

    void setServerId(String serverId);

    void setServerName(String serverName);

    void setRoleId(String roleId);

    void setRoleName(String roleName);

    void setRoleLevel(String roleLevel);

    void setRoleVIPLevel(String roleVIPLevel);

    void setRoleGuildName(String roleGuildName);

    void setRoleBalance(String roleBalance);

    void setRoleBattlePower(String roleBattlePower);

    void setRoleCreateTime(long roleCreateTime);

    void setRoleLevelUpTime(long roleLevelUpTime);
}
