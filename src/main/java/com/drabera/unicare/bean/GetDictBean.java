package com.drabera.unicare.bean;

import java.util.List;

/**
 * Unlike most response classes here, this one has no errorCode field and is not Serializable.
 */
public class GetDictBean {

    /**
     * success : 1
     * errorInfo : null
     * data : [{"dataId":"3920","version":"0","orgId":-1,"fullOrgId":"-1",
     * "status":1,"enableStatus":1,"createBy":"-1","updateBy":"-1",
     * "createOn":null,"updateOn":null,"remark":null,"code":"IncomeLevel",
     * "codeValue":"I_C_INCOME_LEVEL","cDictName":"收入水平",
     * "eDictName":"","parentId":0,"isLeaf":0,"resourceId":"173","isMaintenance":0,
     * "flag":1,"orderNum":0,"dictFullId":"173","id":173,"createName":null,
     * "updateName":null}]
     */

    public int success;
    public String errorInfo;
    public List<DataBean> data;

    /**
     * Static nested, so it holds no reference to a GetDictBean. The sample's dataId, orgId,
     * fullOrgId and remark keys have no field here.
     */
    public static class DataBean {
        /**
         * version : 0
         * status : 1
         * enableStatus : 1
         * createBy : -1
         * updateBy : -1
         * createOn : null
         * updateOn : null
         * code : IncomeLevel
         * codeValue : I_C_INCOME_LEVEL
         * cDictName : 收入水平
         * eDictName :
         * parentId : 0
         * isLeaf : 0
         * resourceId : 173
         * isMaintenance : 0
         * flag : 1
         * orderNum : 0
         * dictFullId : 173
         * id : 173
         * createName : null
         * updateName : null
         */

        public String version;
        public int status;
        public int enableStatus;
        public String createBy;
        public String updateBy;
        /**
         * Typed Object because the sample sends null here; no date type is assumed.
         */
        public Object createOn;
        public Object updateOn;
        public String code;
        public String codeValue;
        public String cDictName;
        public String eDictName;
        public int parentId;
        public int isLeaf;
        public String resourceId;
        public int isMaintenance;
        public int flag;
        public int orderNum;
        public String dictFullId;
        public int id;
        public String createName;
        public String updateName;
    }
}
