package com.dorvizo.baoxian.bean;

import com.dorvizo.baoxian.StringDecoder;

public class AccountInfo {

    private String name;

    private String email;

    private Long userId;

    private String token;

    private Long createTime;

    private Coordinate location;

    private int status;

    private int points;

    private Long lastLoginTime;

    private Long expireTime;

    private String signature;

    private int type;

    private AppConfig config;

    public Coordinate getLocation() {
        return location;
    }

    public int getStatus() {
        return status;
    }

    public String getSignature() {
        return signature;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public Long getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public AppConfig getConfig() {
        return config;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLocation(Coordinate location) {
        this.location = location;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCustomerInfo(AppConfig config) {
        this.config = config;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") +
                name + '\'' +
                StringDecoder.decode("") +
                email + '\'' +
                StringDecoder.decode("") +
                userId +
                StringDecoder.decode("") +
                token + '\'' +
                StringDecoder.decode("") +
                createTime +
                StringDecoder.decode("") +
                location +
                StringDecoder.decode("") +
                status +
                StringDecoder.decode("") +
                points +
                StringDecoder.decode("") +
                lastLoginTime +
                StringDecoder.decode("") +
                expireTime +
                '}';
    }
}
