package com.drabera.unicare.bean.article;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleList implements Serializable {

    /**
     * data : [{"title":"iPhone 是一个很考验省电能力的手机。",
     * "summary":"iPhone 是一个很考验省电能力的手机","articId":"2222","photoURL":"","createOn":""},
     * {"title":"苹果 CEO Tim Cook 内部信件长文","summary":"苹果 CEO Tim Cook 内部信件长文","articId":"6869",
     * "photoURL":"http://p3.pstatp.com/large/pgc-image/3b5ab282003842bcbcd0f5842efff4f3","createOn":""},
     * {"title":"传iPhone将搭载3D视频录制功能，不是人都能拥有哦？","summary":"传iPhone将搭载3D视频录制功能，不是人都能拥有哦？",
     * "articId":"6164","photoURL":"http://p3.pstatp.com/large/pgc-image/adf7503133554660a083d3861f11bf8e",
     * "createOn":""}]
     * success : 1
     * errorCode :
     * errorInfo :
     */

    public int success;
    public String errorCode;
    public String errorInfo;
    /**
     * Summary entries only; the details text sits in ArticleDetail.Data, which repeats title,
     * summary, articId, photoURL and createOn.
     */
    public ArrayList<Data> data;

    public class Data implements Serializable {


        /**
         * title : iPhone 是一个很考验省电能力的手机。
         * summary : iPhone 是一个很考验省电能力的手机
         * articId : 2222
         * photoURL :
         * createOn :
         */

        public String title;
        public String summary;
        public String articId;
        /**
         * Empty in the first sample entry and a full link in the others, so both forms occur.
         */
        public String photoURL;
        public String createOn;


    }
}
