/*
 * Carries one account record as plain mutable fields, each with a getter and setter. No method
 * validates, converts or derives anything, so each getter returns exactly what the last setter
 * stored. Implementing Serializable lets an instance go through Java serialization. Every field is
 * a primitive or a String, so serializing needs no other types.
 */
package com.bratenor.sgjt.bean.account;

import java.io.Serializable;

public class CheckAccountBean implements Serializable{

    /**
     * accountType, isTeacher and state are int, so an instance whose setters were never called
     * reads back 0 for them. That 0 cannot be told apart from an explicitly set 0.
     */
    private int accountType;
    private String companyId;
    /**
     * The crt and upd fields, including crtTime and updTime, are kept as String. No date parsing
     * or format check happens here, so any text is accepted and returned unchanged.
     */
    private String crtIp;
    private String crtTime;
    private String crtUser;
    private String email;
    private String id;
    /**
     * Typed int rather than boolean, so it can hold any integer. Under JavaBeans naming,
     * getIsTeacher and setIsTeacher expose it as the property isTeacher.
     */
    private int isTeacher;
    private String orgName;
    /**
     * password and token are stored and returned exactly as given, with no transformation in this
     * class. Like every other field they are not transient, so they are part of the serialized
     * form.
     */
    private String password;
    private String serialNum;
    private int state;
    private String token;
    private String updIp;
    private String updTime;
    private String updUser;
    private String userHeadImg;
    private String userName;
    private String userRealName;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCrtIp() {
        return crtIp;
    }

    public void setCrtIp(String crtIp) {
        this.crtIp = crtIp;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public String getCrtUser() {
        return crtUser;
    }

    public void setCrtUser(String crtUser) {
        this.crtUser = crtUser;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUpdIp() {
        return updIp;
    }

    public void setUpdIp(String updIp) {
        this.updIp = updIp;
    }

    public String getUpdTime() {
        return updTime;
    }

    public void setUpdTime(String updTime) {
        this.updTime = updTime;
    }

    public String getUpdUser() {
        return updUser;
    }

    public void setUpdUser(String updUser) {
        this.updUser = updUser;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRealName() {
        return userRealName;
    }

    /**
     * Like every setter here it overwrites without checks, so passing null simply clears the
     * value.
     */
    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }
}
