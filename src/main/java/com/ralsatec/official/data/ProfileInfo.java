/*
 * Plain holder of a profile's id, name and token string.
 */
package com.ralsatec.official.data;

public class ProfileInfo {
    public String profileId;
    public String profileName;
    public String token;
}
