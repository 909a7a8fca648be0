/*
 * Shared constants: request codes, consult, order and message states, complaint codes, message
 * type names, and the keys under which login, profile and message-center values are stored.
 * Several groups reuse the same small numbers, so a value only has meaning together with the group
 * of fields it is compared against.
 */
package com.drabera.unicare.util;

/**
 * 常用常量类.
 */
public class Constants {

    private Constants() {
        // prevents instance
    }

    // 与咨询相关的类型
    public static final int REQ_CODE_CAMERA = 61;
    public static final int CONSULT_TYPE_PHONE = 1;
    public static final int CONSULT_TYPE_VIDEO = 2;
    public static final int CONSULT_STATE_NONE = 0;
    public static final int CONSULT_STATE_ACTIVE = 1;
    /**
     * Defined as CONSULT_STATE_ACTIVE, so a paid consult and an active one carry the same value 1.
     */
    public static final int CONSULT_STATE_PAID = CONSULT_STATE_ACTIVE;
    public static final int CONSULT_STATE_CLOSED = 0;
    public static final int CONSULT_STATE_INVALID = -1;
    /**
     * Order statuses run 0 none, 1 paid, 2 pending, an order unlike the consult states above, so
     * values from the two groups must not be compared with each other.
     */
    public static final int ORDER_STATUS_PENDING = 2;
    public static final int ORDER_STATUS_PAID = 1;
    public static final int ORDER_STATUS_NONE = 0;

    // 投诉类型的代码
    public static final String COMPLAINT_CODE_ONE = "1";
    public static final String COMPLAINT_CODE_TWO = "2";
    public static final String COMPLAINT_CODE_THREE = "3";
    public static final String COMPLAINT_CODE_FOUR = "4";
    public static final String COMPLAINT_CODE_FIVE = "5";
    public static final String COMPLAINT_CODE_SIX = "6";
    public static final String COMPLAINT_CODE_SEVEN = "7";
    public static final String COMPLAINT_CODE_EIGHT = "8";
    public static final String COMPLAINT_CODE_NINE = "9";
    public static final String COMPLAINT_CODE_TEN = "10";

    // 消息发送状态
    public static final int MSG_SEND_PENDING = 0;
    public static final int MSG_SEND_SUCCESS = 1;
    public static final int MSG_SEND_FAILED = 2;

    /**
     * 255 is the largest value an 8-bit colour channel can hold.
     */
    public static final int MAX_CHANNEL_VALUE = 255;

    /**
     * Paging counts from 1, not 0.
     */
    public static final int PAGE_START_INDEX = 1;
    /**
     * The same 255 ceiling, applied to the alpha channel.
     */
    public static final int MAX_ALPHA_VALUE = 255;
    public static final int LIST_EMPTY_COUNT = 0;

    //默认页数2
    public static final int PAGE_SIZE_DEFAULT = 2;

    /**
     * Message type names as short strings; code that matches on them must use exactly these
     * spellings.
     */
    public static final String MSG_TYPE_TEXT = "txt";
    public static final String MSG_TYPE_IMAGE = "img";
    public static final String MSG_TYPE_LOCATION = "loc";
    public static final String MSG_TYPE_AUDIO = "audio";
    public static final String MSG_TYPE_VIDEO = "video";
    public static final String MSG_TYPE_FILE = "file";
    public static final String MSG_TYPE_CMD = "cmd";

    public static final int REQ_CODE_ALBUM = 170;

    /*
     *LoginActivity的key
     */
    // 用于标记用户的登陆状态
    public static final String KEY_IS_LOGIN = "isLogin";
    // 账号id
    public static final String KEY_USER_ID = "userID";
    // 登录手机号码
    public static final String KEY_MOBILE = "mobile";
    // token，用于每次请求
    public static final String KEY_TOKEN = "token";
    // 用于存储获取的deviceToken
    public static final String KEY_DEVICE_TOKEN = "device_token";
    // 环信的用户名
    public static final String KEY_EASE_NAME = "ease_name";
    // 环信的密码
    public static final String KEY_EASE_PWD = "ease_pwd";
    // 购物车数据
    public static final String KEY_SHOPPING_CART = "shopping_cart";
    // 问诊word
    public static final String KEY_CONSULT_SETTING = "consultSetting";
    // 钱包页word
    public static final String KEY_WALLET_SETTING = "walletSetting";

    /*
     * profile（个人信息更新）的key
     */
    public static final String KEY_PROFILE_DATA = "profile_data";
    public static final String KEY_PROFILE_AVATAR = "profile_avatar";
    public static final String KEY_PROFILE_NAME = "profile_name";
    public static final String KEY_PROFILE_WALLET_PW_EXIST = "profile_exist_wallet_pw";

    public static final String KEY_LAST_CONSULT_DOC_ID = "last_consult_doc_id";

    //消息中心已读消息数
    public static final String KEY_MSG_CENTER_READ_COUNT = "msg_center_read_count";
    //消息中心所有消息数
    public static final String KEY_MSG_CENTER_TOTAL_COUNT = "msg_center_total_count";

    public static final String LOGOUT_MARK = "!!!logout!!!";
    public static final String NO_VIP_MARK = "$#@%_NO_VIP_%@#$";
    public static final int CONSULT_MODE_ONE = 1;
    public static final int CONSULT_MODE_TWO = 2;

    public static final String FLAG_ONE = "1";
    public static final String FLAG_TWO = "2";
    /**
     * Parallel to COMPLAINT_TYPE_CODES: the reason at index i goes with the code at the same
     * index, so both arrays must change together.
     */
    public static final String[] COMPLAINT_REASONS = {"服务不满意", "态度不好"};
    public static final String[] COMPLAINT_TYPE_CODES = {"1" , "2"};
    public static final int CONSULT_MODE_THREE = 2;

    /**
     * Four case status labels, ordered from pending handling to closed; an index from 0 to 3
     * selects the label.
     */
    public static final String[] CASE_STATUS_NAMES = {"待处理", "待回访", "待结案", "已结案"};
}
