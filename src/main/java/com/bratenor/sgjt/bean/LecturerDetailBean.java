/*
 * The outer class only groups RowsBean, which exposes its three string fields through getters and
 * has no setters.
 */
package com.bratenor.sgjt.bean;

/**
 * 用户（讲师）信息：登录接口的 data 即一条 RowsBean。
 */
public class LecturerDetailBean {

    public static class RowsBean {
        private String id;
        private String userName;
        private String birthday;

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
