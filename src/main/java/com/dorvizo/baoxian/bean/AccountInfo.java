/*
 * Carries one account's profile, session token, service period, location with radius, points and
 * sign-in state. Name, email, token, createTime and points can be set but have no getter here,
 * while signTime, signStatus and customerInfo can be read but are left out of toString. toString
 * joins decoded labels and field values in a fixed order, so its text includes the token.
 */
package com.dorvizo.baoxian.bean;

import com.dorvizo.baoxian.StringDecoder;

public class AccountInfo {

    private String name;

    private String email;

    /**
     * Timestamps are boxed Long, so an unset one is null: unboxing it to long throws, and toString
     * prints it as null.
     */
    private Long serviceStartTime;

    private String token;

    private Long createTime;

    private Coordinate location;

    /**
     * Primitive int fields stay 0 when never set, so 0 can't be told apart from a missing value.
     */
    private int radius;

    private int points;

    private Long lastLoginTime;

    private Long expireTime;

    private String signTime;

    private int signStatus;

    private AppConfig customerInfo;

    public Coordinate getLocation() {
        return location;
    }

    public int getRadius() {
        return radius;
    }

    public String getSignTime() {
        return signTime;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public Long getServiceStartTime() {
        return serviceStartTime;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public AppConfig getCustomerInfo() {
        return customerInfo;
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

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setServiceStartTime(Long serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCustomerInfo(AppConfig customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public String toString() {
        // String values are each followed by a closing quote character, numbers and the location
        // are not, and a final brace ends the text; Coordinate declares no toString, so location
        // prints in the default Object form.
        return StringDecoder.decode("") +
                name + '\'' +
                StringDecoder.decode("") +
                email + '\'' +
                StringDecoder.decode("") +
                serviceStartTime +
                StringDecoder.decode("") +
                token + '\'' +
                StringDecoder.decode("") +
                createTime +
                StringDecoder.decode("") +
                location +
                StringDecoder.decode("") +
                radius +
                StringDecoder.decode("") +
                points +
                StringDecoder.decode("") +
                lastLoginTime +
                StringDecoder.decode("") +
                expireTime +
                '}';
    }
}
