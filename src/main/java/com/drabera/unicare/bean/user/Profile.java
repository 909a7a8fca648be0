/*
 * Value type whose equals and hashCode both use easeID, name and avatar, with null allowed in
 * each.
 */
package com.drabera.unicare.bean.user;

import java.io.Serializable;

public class Profile implements Serializable{

    public String easeID;
    public String name;
    public String avatar;

    @Override
    public boolean equals(Object obj) {
        if(obj == null)return false;
        if(obj == this)return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Profile.
        if(this.getClass() != obj.getClass())return false;
        Profile profile = (Profile)obj;
        return same(easeID, profile.easeID)&&same(avatar, profile.avatar)&&same(name, profile.name);
    }

    @Override
    public int hashCode() {
        // With all three fields null the hash is 0; with easeID "a" (hash 97) and the other two
        // null it is 97*31*31 = 93217.
        int result = easeID == null ? 0 : easeID.hashCode();
        result = 31 * result + (avatar == null ? 0 : avatar.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
