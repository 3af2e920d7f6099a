/*
 * Models a list of company rows: an outer object holds the rows and a separately stored total, and
 * a nested RowsBean holds each company's fields. Both levels implement Serializable because
 * serializing the outer object also writes each RowsBean in the list. The list implementation
 * passed to setRows must itself be serializable for that to succeed.
 */
package com.bratenor.sgjt.bean.account;

import java.io.Serializable;
import java.util.List;

public class CompanyBean implements Serializable{

    /**
     * getRows and setRows share this reference directly with no copy. Changes made through either
     * side are therefore seen by every holder. The field is null until set.
     */
    private List<RowsBean> rows;
    /**
     * Independent of rows.size(). For example, setRows with 10 rows and setTotal(40) leaves
     * getTotal() at 40 while the list holds 10 entries; nothing here keeps the two in step.
     */
    private int total;

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static nested, so a RowsBean can be created without an outer CompanyBean. It needs its own
     * Serializable because its instances are elements of rows.
     */
    public static class RowsBean implements Serializable {

        private String compInfo;
        private String compName;
        private String compSerialNum;
        private String compWebsite;
        private String crtIp;
        private String crtTime;
        private String crtUser;
        private String id;
        private String imgUrl;
        /**
         * The only non-String field of a row; it reads 0 when never set.
         */
        private int state;
        /**
         * The crt and upd fields match those of CheckAccountBean: plain Strings, stored without
         * parsing.
         */
        private String updIp;
        private String updTime;
        private String updUser;

        public String getCompInfo() {
            return compInfo;
        }

        public String getCompName() {
            return compName;
        }

        public String getCompSerialNum() {
            return compSerialNum;
        }

        public String getCompWebsite() {
            return compWebsite;
        }

        public String getCrtIp() {
            return crtIp;
        }

        public String getCrtTime() {
            return crtTime;
        }

        public String getCrtUser() {
            return crtUser;
        }

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getState() {
            return state;
        }

        public String getUpdIp() {
            return updIp;
        }

        public String getUpdTime() {
            return updTime;
        }

        public String getUpdUser() {
            return updUser;
        }

        public void setCompInfo(String compInfo) {
            this.compInfo = compInfo;
        }

        public void setCompName(String compName) {
            this.compName = compName;
        }

        public void setCompSerialNum(String compSerialNum) {
            this.compSerialNum = compSerialNum;
        }

        public void setCompWebsite(String compWebsite) {
            this.compWebsite = compWebsite;
        }

        public void setCrtIp(String crtIp) {
            this.crtIp = crtIp;
        }

        public void setCrtTime(String crtTime) {
            this.crtTime = crtTime;
        }

        public void setCrtUser(String crtUser) {
            this.crtUser = crtUser;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setUpdIp(String updIp) {
            this.updIp = updIp;
        }

        public void setUpdTime(String updTime) {
            this.updTime = updTime;
        }

        public void setUpdUser(String updUser) {
            this.updUser = updUser;
        }
    }
}
