/*
 * Bean for the role data the game submits. ApiService.submitRole sends each of its ten fields as
 * one submit_role parameter with a snake-case name, so roleID becomes role_id.
 */
package com.talvinix.vvsdk.open;

/**
 * The game's role data, submitted to the SDK as "EXTRA_INFO".
 */
public class UserExtraData {
    /**
     * Boxed, so it may be null; submitRole turns it into text with String.valueOf.
     */
    private Integer dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * The create and level-up times are plain strings passed through as given; this class checks
     * no format.
     */
    private String roleCreateTime;
    private String roleLevelUpTime;
    /**
     * Kept as text like the level; the server gets it unchanged as money_num.
     */
    private String moneyNum;
    private String vip;

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // String fields print in single quotes, so null shows as 'null'; dataType prints bare.
        return "UserExtraData{dataType=" + dataType
                + ", serverID='" + serverID + "'"
                + ", serverName='" + serverName + "'"
                + ", roleID='" + roleID + "'"
                + ", roleName='" + roleName + "'"
                + ", roleLevel='" + roleLevel + "'"
                + ", roleCreateTime='" + roleCreateTime + "'"
                + ", roleLevelUpTime='" + roleLevelUpTime + "'"
                + ", moneyNum='" + moneyNum + "'"
                + ", vip='" + vip + "'"
                + '}';
    }
}
