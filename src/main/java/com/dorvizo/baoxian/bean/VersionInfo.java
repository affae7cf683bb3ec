/*
 * Describes an app version: where to download it, its code, name, message and whether the upgrade
 * is forced. It is Serializable, so it can be put in an Intent or Bundle. Equality and hashing
 * cover only the four strings, so two instances that differ just in force compare equal.
 */
package com.dorvizo.baoxian.bean;

import com.dorvizo.baoxian.StringDecoder;

import java.io.Serializable;
import java.util.Objects;

public class VersionInfo implements Serializable {

    public final static int FORCE_VERSION_UPGRADE=1;
    public final static int UNFORCE_VERSION_UPGRADE=0;

    /**
     * Starts at FORCE_VERSION_UPGRADE (1); with no setter, only a direct field write can change it
     * to UNFORCE_VERSION_UPGRADE (0).
     */
    public int force = FORCE_VERSION_UPGRADE;
    public String downloadUrl;
    public String versionCode;
    public String versionName;
    public String message;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getForce() {
        return force;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") +
                downloadUrl + '\'' +
                StringDecoder.decode("") +
                versionCode + '\'' +
                StringDecoder.decode("") +
                versionName + '\'' +
                StringDecoder.decode("") +
                message + '\'' +
                StringDecoder.decode("") +
                force +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance never equals a VersionInfo.
        if (o == null || VersionInfo.class != o.getClass()) return false;
        VersionInfo that = (VersionInfo) o;
        // Objects.equals counts two nulls as equal, so instances whose strings are all unset are
        // equal.
        return Objects.equals(downloadUrl, that.downloadUrl) &&
                Objects.equals(versionCode, that.versionCode) &&
                Objects.equals(versionName, that.versionName) &&
                Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal objects always get equal hashes.
        return Objects.hash(downloadUrl, versionCode, versionName, message);
    }
}
