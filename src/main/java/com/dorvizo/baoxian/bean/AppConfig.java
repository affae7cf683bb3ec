/*
 * Holds a name and a phone string through plain getters and setters, with no checks; both start
 * null.
 */
package com.dorvizo.baoxian.bean;

public class AppConfig {

    private String name;

    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
