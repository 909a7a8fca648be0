package com.drabera.unicare.bean.article;

import java.io.Serializable;

public class ArticleDetail implements Serializable {

    /**
     * data : {"title":"iPhone 是一个很考验省电能力的手机。",
     * "details":"Cult of Mac 列出了 iPhone 手机 4 种最好的省电功能，希望能省则省。\n某些应用可以设置成\"省电模式\"(Low Power Mode).在设置(Setting)\u2014>电池(Battery)\u2015\u2015\n>");
     * "articId":"2222","summary":"iPhone 是一个很考验省电能力的手机","photoURL":"","createOn":"",
     * "author":"","collectstatus":true}
     * success : 1
     * errorCode :
     * errorInfo :
     */

    public Data data;
    public int success;
    public String errorCode;
    public String errorInfo;

    /**
     * Non-static inner class; field names mirror the keys of the sample above.
     */
    public class Data implements Serializable {
        /**
         * title : iPhone 是一个很考验省电能力的手机。
         * details : Cult of Mac 列出了 iPhone 手机 4 种最好的省电功能，希望能省则省。
         * 某些应用可以设置成"省电模式"(Low Power Mode).在设置(Setting)—>电池(Battery)―――>"
         * articId : 2222
         * summary : iPhone 是一个很考验省电能力的手机
         * photoURL :
         * createOn :
         * author :
         * collectstatus : true
         */

        public String title;
        public String details;
        public String articId;
        public String summary;
        /**
         * The sample sends an empty string here, so an empty value occurs as well as null.
         */
        public String photoURL;
        public String createOn;
        public String author;
        /**
         * boolean, so it reads false whenever it has not been set.
         */
        public boolean collectstatus;
    }
}
