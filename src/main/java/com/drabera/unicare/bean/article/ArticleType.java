/*
 * Holds the list of article categories. Each DataType gives a category id, a name and an integer
 * article count.
 */
package com.drabera.unicare.bean.article;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleType implements Serializable {

    /**
     * data : [{"articleTypeId":"12222","articleTypeName":"手机","articlecount":"10"},
     * {"articleTypeId":"1","articleTypeName":"科技","articlecount":"1"}]
     * success : 1
     * errorCode :
     * errorInfo :
     */

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<DataType> data;

    public class DataType implements Serializable{
        /**
         * articleTypeId : 12222
         * articleTypeName : 手机
         * articlecount : 10
         */

        public String articleTypeId;
        public String articleTypeName;
        /**
         * articlecount is an int while the sample above shows it quoted, as "10"; the id and name
         * stay strings.
         */
        public int articlecount;


    }
}
