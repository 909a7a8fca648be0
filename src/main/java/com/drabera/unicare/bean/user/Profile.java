package com.drabera.unicare.bean.user;

import java.io.Serializable;

public class Profile implements Serializable{

    public String easeID;
    public String name;
    public String avatar;

    /**
     * Two profiles are equal only when both are exactly Profile and their easeID, avatar and name
     * all match. A subclass instance never equals a Profile.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null)return false;
        if(obj == this)return true;
        if(this.getClass() != obj.getClass())return false;
        Profile profile = (Profile)obj;
        return easeID.equals(profile.easeID)&&avatar.equals(profile.avatar)&&name.equals(profile.name);
    }
}
