package com.drabera.unicare.bean.carecenter;

import java.io.Serializable;
import java.util.ArrayList;

public class BundleDetail implements Serializable {

    public Data data;
    public int success;
    public String errorCode;
    public String errorInfo;

    /**
     * Detail view of one bundle; storeName has no key in the sample above.
     */
    public class Data implements Serializable {

        /**
         * integral : 10
         * commodityName : AIM-2000 High Intensity Focused Ultrasound System
         * team : ["1","2"]
         * endTime : 2019-1-17 22:00
         * singleitem : [["饮食符合","绝对空腹12小时","不穿过紧衣物，禁浓茶，况咖啡"],["1","2","3"]]
         * itemjg : []
         * discountlist : [{"dataId":"670980","version":"0","orgId":15,"fullOrgId":"15","status":1,
         * "enableStatus":1,"createBy":null,"updateBy":null,"createOn":"20568-08-28 04:33:43.698",
         * "updateOn":"","remark":"","kindName":"","cardKindId":"552612","commodityDiscountId":"21",
         * "commodityId":"500606375988007612","cardDiscount":1,
         * "obtainIntegralQuota":2,"availableIntegralQuota":3}]
         * oldPrice : 10000.0
         * price : 200.0
         * startTime : 2018-9-14 12:00
         * validityTime : 10
         * applicablesex : 3
         * productId : 1000005128982
         * storeId : 500606178138007009
         * attention : 需空腹检查
         * physicaltype : 呼吸科
         * remark :
         * commodNum : 10
         * pictureID :
         * comIntegral : 2
         */

        public String commodityId;// 检查项目标识
        public String pictureID;// 赠送图片
        public double price;// 优惠价
        public int comIntegral;// 赠送积分
        public String startTime;// 项目开始时间
        /**
         * String, though the sample carries a number in quotes.
         */
        public String validityTime;// 有效期
        public String applicablesex;//适用性别
        public String productId;// 绑定产品
        public String storeId;// 检验机构
        public String attention;// 注意事项
        public String physicaltype;// 生理类型
        public String remark;// 备注
        public int commodNum;// 销售量
        public String storeName;// 机构名称
        public String commodityName;// 检验名称
        public int integral;// 销售积分
        public String endTime;// 项目结束时间
        public double oldPrice;// 原价
        /**
         * String list; the sample sends quoted numbers.
         */
        public ArrayList<String> team;// 团队
        /**
         * Each inner list is one group of strings; the sample has two groups of three.
         */
        public ArrayList<ArrayList<String>> singleitem;// 子项目
        /**
         * Raw Object list; PhyDetail types the same key as a Phy list.
         */
        public ArrayList<Object> itemjg;// 子项目价格
        public ArrayList<Discount> discountlist;// 优惠
    }
    /**
     * Same fields as PhyDetail.Discount but a separate type, so values cannot pass between the two
     * without copying. createByName and updateByName do not appear in the sample.
     */
    public class Discount implements Serializable {
        /**
         * dataId : 670980
         * version : 0
         * orgId : 15
         * fullOrgId : 15
         * status : 1
         * enableStatus : 1
         * createBy : null
         * updateBy : null
         * createOn : 20568-08-28 04:33:43.698
         * updateOn :
         * remark :
         * kindName :
         * cardKindId : 552612
         * commodityDiscountId : 21
         * commodityId : 500606375988007612
         * cardDiscount : 1.0
         * obtainIntegralQuota : 2.0
         * availableIntegralQuota : 3.0
         */

        public String dataId;
        public String version;
        public int orgId;
        public String fullOrgId;
        public int status;
        public int enableStatus;
        public String createBy;
        public String updateBy;
        public String createOn;
        public String updateOn;
        public String remark;
        public String kindName;
        public String cardKindId;
        public String commodityDiscountId;
        public String commodityId;
        public double cardDiscount;
        public double obtainIntegralQuota;
        public double availableIntegralQuota;
        public String createByName;
        public String updateByName;
    }

}
