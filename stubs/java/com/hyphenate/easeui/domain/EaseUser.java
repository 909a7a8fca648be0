// Stand-in for EaseUI (com.hyphenate.easeui.domain), written from the app's calls.
package com.hyphenate.easeui.domain;

import android.text.TextUtils;

/**
 * Falls back to the username when no nickname is set.
 */
public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getNick() {
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
