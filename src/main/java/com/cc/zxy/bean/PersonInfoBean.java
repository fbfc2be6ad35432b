/*
 * Gson target for a user detail response, wrapping one DataBean with sex, avatar, rank, two
 * position fields, a normalized org and a raw org attribute list, all read-only.
 */
package com.cc.zxy.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户详情（/app/v1/saasusers/{userId} 返回的 data）
 */
public class PersonInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sex;
        private String avatar;
        private String rank;
        /**
         * Both spellings are kept because the JSON may use either key; callers pick whichever is
         * non-null.
         */
        private String user_position;
        private String userPosition;
        private String userOrgNormal;
        /**
         * Maps the JSON key "$orgAttrs"; the raw List type means Gson fills it with untyped
         * elements the caller must cast.
         */
        @SerializedName("$orgAttrs")
        private List orgAttrs;

        public String getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRank() {
            return rank;
        }

        public String getUser_position() {
            return user_position;
        }

        public String getUserPosition() {
            return userPosition;
        }

        public String getUserOrgNormal() {
            return userOrgNormal;
        }

        public List getOrgAttrs() {
            return orgAttrs;
        }
    }
}
