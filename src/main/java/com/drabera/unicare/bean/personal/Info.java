/*
 * Holds a status code, error code and error text, plus one Data object with an account's profile,
 * card, points and wallet figures as public fields with no logic.
 */
package com.drabera.unicare.bean.personal;

import java.io.Serializable;

public class Info implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    public class Data implements Serializable{
        public String appUserId;
        public int cardCount;
        public String cardKindId;
        public int level;
        public int integrationSum;
        /**
         * walletSum is a double here but a float in EaseUserInfo.Data, so copying it into that
         * field needs a cast and can lose precision.
         */
        public double walletSum;
        public int existWalletPW;
        public String kindName;
        public String mobile;
        public String name;
        public int gender;
        public String headPortrait;
        public int age;
        public String certificateId;
        public int certificateType;
        public int maritalStatus;
        public String nationality;
        public String userPasswd;
        public String qq;
        public String weChat;
        public String weibo;
        public String platform;
        public String token;
    }
}
