/*
 * Mutable holder of the role data the game submits, grouped as server, role, party and times.
 * Strings start empty and numbers start at 0, so a field the game never sets still prints cleanly
 * in toString. roleGender, roleCareer, partyId, partyLeaderId and partyLeaderName have setters but
 * no getters, so within this class their values are exposed only through toString.
 */
package com.cyvenor.fusion.parameters;

/**
 * Role data the game submits: dataType 2 create role, 3 enter game, 5 exit game.
 */
public class ExtraDataParameters {
    /**
     * Starts at 0, which is none of the listed kinds, until the game sets one.
     */
    private int dataType;
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * Level, VIP level, balance and battle power are kept as strings, so the game's values pass
     * through unparsed and need not be numeric.
     */
    private String roleLevel = "";
    private String roleGender = "";
    private String roleCareer = "";
    private String roleVIPLevel = "";
    private String roleBalance = "";
    private String roleBattlePower = "";
    private String partyId = "";
    private String partyName = "";
    private String partyLeaderId = "";
    private String partyLeaderName = "";
    /**
     * Both times are longs that stay 0 until set; they are stored exactly as the game gives them,
     * with no unit conversion.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleCareer(String roleCareer) {
        this.roleCareer = roleCareer;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleBattlePower() {
        return roleBattlePower;
    }

    public void setRoleBattlePower(String roleBattlePower) {
        this.roleBattlePower = roleBattlePower;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyLeaderId(String partyLeaderId) {
        this.partyLeaderId = partyLeaderId;
    }

    public void setPartyLeaderName(String partyLeaderName) {
        this.partyLeaderName = partyLeaderName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, including the ones that only have setters.
        // Strings are printed bare, without quotes, so an empty roleName shows as "roleName=," and
        // a null one as "roleName=null".
        return "ExtraDataParameters{dataType=" + dataType
                + ", serverId=" + serverId
                + ", serverName=" + serverName
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", roleGender=" + roleGender
                + ", roleCareer=" + roleCareer
                + ", roleVIPLevel=" + roleVIPLevel
                + ", roleBalance=" + roleBalance
                + ", roleBattlePower=" + roleBattlePower
                + ", partyId=" + partyId
                + ", partyName=" + partyName
                + ", partyLeaderId=" + partyLeaderId
                + ", partyLeaderName=" + partyLeaderName
                + ", roleCreateTime=" + roleCreateTime
                + ", roleLevelUpTime=" + roleLevelUpTime + "}";
    }
}
