/*
 * Implements IExtraDataInfo, the setter-only view the game fills, and adds the getters the SDK
 * reads back. Every setter just stores its argument, so no value is checked or converted. The two
 * times are longs in seconds, and the remaining role fields are strings even when they hold
 * numbers.
 */
package com.cyvenor.gamesdk.entity;

/**
 * Role data the game submits; times in seconds.
 */
public class ExtraDataInfo implements IExtraDataInfo {

    /**
     * The only int field. It stays 0 if the game never calls setDataType, and the class puts no
     * range on it.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level, VIP level, balance and battle power are strings, so a value such as "10" is passed on
     * as text and never parsed.
     */
    private String roleLevel;
    private String roleVIPLevel;
    private String roleGuildName;
    private String roleBalance;
    private String roleBattlePower;
    /**
     * Seconds, not the milliseconds System.currentTimeMillis returns; for example,
     * 1,700,000,000,000 ms must be passed as 1,700,000,000.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    @Override
    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    @Override
    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    @Override
    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
