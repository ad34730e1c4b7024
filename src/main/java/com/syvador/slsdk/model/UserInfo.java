/*
 * Carries account fields and role fields in one type, with every field starting as "". The static
 * instance holds the logged-in account, and clear() resets only its account fields, leaving any
 * role fields set on it untouched. Role reports use separate objects, as the demo does, so the
 * SDK's current user is not overwritten.
 */
package com.syvador.slsdk.model;

/**
 * 当前登录的账号和游戏上报的角色信息。
 * getInstance() 是 SDK 持有的当前用户；游戏上报角色时自己 new 一个并填好角色字段。
 */
public class UserInfo {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same object.
     */
    private static final UserInfo instance = new UserInfo();

    // 账号
    private String username = "";
    private String userid = "";
    private String masterUserid = "";
    private String nickname = "";

    // 角色
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String vipLevel = "";
    private String serverID = "";
    private String serverName = "";
    private String name = "";
    private String extraInfo = "";

    /**
     * The public constructor lets callers build independent role objects alongside the shared
     * instance.
     */
    public UserInfo() {
    }

    public static UserInfo getInstance() {
        return instance;
    }

    // 退出登录时清空账号
    public void clear() {
        username = "";
        userid = "";
        masterUserid = "";
        nickname = "";
    }

    public String getUsername() {
        return username;
    }

    /**
     * Setters store null as given, so after a null is set the getters return null instead of "".
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMasterUserid() {
        return masterUserid;
    }

    public void setMasterUserid(String masterUserid) {
        this.masterUserid = masterUserid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    // 数字字符串，roleup 上报时会 parseInt
    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * The default is "", which is not a number, so roleup reports need this set first.
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
