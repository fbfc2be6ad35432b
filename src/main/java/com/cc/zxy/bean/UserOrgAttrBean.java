package com.cc.zxy.bean;

import java.util.List;

/**
 * Top-level wrapper. Nothing initializes data, so it stays null until it is set or parsed, and
 * callers must check for null before iterating.
 */
public class UserOrgAttrBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry pairing an org with the user's attributes. Neither field is initialized, so either
     * may be null when the source omits it.
     */
    public static class DataBean {
        /**
         * attrs : {"orgInstanceId":"C6E47BB1-E07A-4932-87EA-5AAF0614CBA0","sn":0.001,"user_zhiwu":"","user_circles":"","user_bout":"","user_party":"","user_organize":"","user_ActivityGroup":"","if_routine":"是","user_position":"陆生学院","user_unit":"陆生部","user_department":"部门","user_Sector":"部门领导","user_certificate":"","site_id":"1","rank":"5"}
         */

        private OrgBean org;
        private AttrsBean attrs;

        public OrgBean getOrg() {
            return org;
        }

        public void setOrg(OrgBean org) {
            this.org = org;
        }

        public AttrsBean getAttrs() {
            return attrs;
        }

        public void setAttrs(AttrsBean attrs) {
            this.attrs = attrs;
        }

        public static class OrgBean {
            /**
             * orgId : rootnode
             * globalsn : 0.0
             */

            private String orgName;
            private String orgId;
            /**
             * globalsn is a primitive double, 0.0 in the sample. When unset it also reads 0.0, so
             * a real zero cannot be told apart from a missing value.
             */
            private double globalsn;

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public double getGlobalsn() {
                return globalsn;
            }

            public void setGlobalsn(double globalsn) {
                this.globalsn = globalsn;
            }

            public String getOrgId() {
                return orgId;
            }

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }
        }

        /**
         * Field names match the sample keys exactly, including mixed case such as
         * user_ActivityGroup and user_Sector. Renaming a field changes the key it corresponds to.
         */
        public static class AttrsBean {
            /**
             * orgInstanceId : C6E47BB1-E07A-4932-87EA-5AAF0614CBA0
             * sn : 0.001
             * user_zhiwu :
             * user_circles :
             * user_bout :
             * user_party :
             * user_organize :
             * user_ActivityGroup :
             * if_routine : 是
             * user_position : 陆生学院
             * user_unit : 陆生部
             * user_department : 部门
             * user_Sector : 部门领导
             * user_certificate :
             * site_id : 1
             * rank : 5
             */

            private String orgInstanceId;
            /**
             * sn is a primitive double such as 0.001, and it reads 0.0 when absent.
             */
            private double sn;
            private String user_zhiwu;
            private String user_circles;
            private String user_bout;
            private String user_party;
            private String user_organize;
            private String user_ActivityGroup;
            private String if_routine;
            private String user_position;
            private String user_unit;
            private String user_department;
            private String user_Sector;
            private String user_certificate;
            /**
             * site_id and rank hold numbers as strings, e.g. "1" and "5". Parse them before
             * comparing, because as text "10" sorts before "5".
             */
            private String site_id;
            private String rank;

            public String getUser_certificate() {
                return user_certificate;
            }

            public void setUser_certificate(String user_certificate) {
                this.user_certificate = user_certificate;
            }

            public String getUser_Sector() {
                return user_Sector;
            }

            public void setUser_Sector(String user_Sector) {
                this.user_Sector = user_Sector;
            }

            public String getUser_department() {
                return user_department;
            }

            public void setUser_department(String user_department) {
                this.user_department = user_department;
            }

            public String getUser_unit() {
                return user_unit;
            }

            public void setUser_unit(String user_unit) {
                this.user_unit = user_unit;
            }

            public String getUser_position() {
                return user_position;
            }

            public void setUser_position(String user_position) {
                this.user_position = user_position;
            }

            public String getIf_routine() {
                return if_routine;
            }

            public void setIf_routine(String if_routine) {
                this.if_routine = if_routine;
            }

            public String getUser_ActivityGroup() {
                return user_ActivityGroup;
            }

            public void setUser_ActivityGroup(String user_ActivityGroup) {
                this.user_ActivityGroup = user_ActivityGroup;
            }

            public String getUser_organize() {
                return user_organize;
            }

            public void setUser_organize(String user_organize) {
                this.user_organize = user_organize;
            }

            public String getOrgInstanceId() {
                return orgInstanceId;
            }

            public void setOrgInstanceId(String orgInstanceId) {
                this.orgInstanceId = orgInstanceId;
            }

            public String getUser_party() {
                return user_party;
            }

            public void setUser_party(String user_party) {
                this.user_party = user_party;
            }

            public String getUser_bout() {
                return user_bout;
            }

            public void setUser_bout(String user_bout) {
                this.user_bout = user_bout;
            }

            public String getUser_circles() {
                return user_circles;
            }

            public void setUser_circles(String user_circles) {
                this.user_circles = user_circles;
            }

            public String getUser_zhiwu() {
                return user_zhiwu;
            }

            public void setUser_zhiwu(String user_zhiwu) {
                this.user_zhiwu = user_zhiwu;
            }

            public String getSite_id() {
                return site_id;
            }

            public void setSite_id(String site_id) {
                this.site_id = site_id;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public double getSn() {
                return sn;
            }

            public void setSn(double sn) {
                this.sn = sn;
            }
        }
    }
}
