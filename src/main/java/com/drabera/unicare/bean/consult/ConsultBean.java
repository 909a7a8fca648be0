/*
 * Models one chat message as a tree of static nested classes: routing fields at the top, then a
 * payload with sender extension data (ext, em_apns_ext, extern) and a list of bodies, each body
 * with an optional size. Any level may be null if nothing set it, so reads walk the tree with null
 * checks.
 */
package com.drabera.unicare.bean.consult;

import java.util.List;

/**
 * 会话
 */

public class ConsultBean {

    public String chat_type;
    public String msg_id;
    public String from;
    public String timestamp;
    public String direction;
    public String to;
    /**
     * payload.from and payload.to are fields of their own; this class does not tie them to the
     * top-level from and to.
     */
    public PayloadBean payload;

    public static class PayloadBean {

        public String from;
        public ExtBean ext;
        public String to;

        public List<BodiesBean> bodies;

        public static class ExtBean {
            public String avatar;//头像
            public String name;//姓名
            public EmApnsExtBean em_apns_ext;

            public static class EmApnsExtBean {
                public ExternBean extern;

                public static class ExternBean {
                    public String avatar;//头像
                    public String name;//姓名
                }
            }
        }

        /**
         * One BodiesBean type carries fields for every body kind, told apart by type; fields a
         * given body does not use keep Java defaults (null, 0, 0.0).
         */
        public static class BodiesBean {

            public String type;//txt文本类型
            public String msg;//文本内容

            public String secret;
            public String addr;
            public int file_length;
            public double lng;
            public double lat;
            public int length;//声音时长
            public String thumb;//缩略图地址
            public String thumb_secret;

            public SizeBean size;
            public String url;//文件的地址
            public String filename;//文件名称

            public static class SizeBean {

                public int width;
                public int height;
            }
        }
    }


}
