/*
 * Gson target for a news list response: a channel id and the list of items, each item holding
 * display text, ids, links, source, timing, counts and images. Items can be passed between screens
 * because they are Serializable, while the outer wrapper is not. Most item fields are read-only;
 * only title, document id, detail URL, content, doctype and type have setters, so an item can be
 * built locally for one article.
 */
package com.cc.zxy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表（/rest/rumsService/remotePubDocList/{channelId}/szxapp 返回的 data）
 */
public class HomeNewsBean {

    /**
     * Only a setter exists; callers tag the list with the channel it was requested for, and
     * nothing here reads it back.
     */
    private String channelId;
    /**
     * May be null when the response carries no data array, so callers should check before
     * iterating.
     */
    private List<DataBean> data;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条资讯；作为 newsBean 附加数据在页面间传递
     */
    public static class DataBean implements Serializable {
        private String title;
        private String subtitle;
        private String documentId;
        private String oldId;
        private String detailUrl;
        private String content;
        /**
         * Held as a double, unlike the String channelId of the outer class, so comparing the two
         * needs a conversion.
         */
        private double channelId;
        private String channelName;
        private String docSource;
        private String docsourceName;
        private String author;
        private String time;
        private String docwtime;
        private String viewCount;
        private String isTop;
        private String ext_1;
        private String picpath;
        private String imageUrls;
        /**
         * 0 普通资讯，1 外链
         */
        private double doctype;
        /**
         * Write-only here; nothing in this class reads it back.
         */
        private double type;

        public String getTitle() {
            return title;
        }

        /**
         * This and the other setters let a single item be built by hand, for example from a link,
         * without a full list response.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getDocumentId() {
            return documentId;
        }

        public void setDocumentId(String documentId) {
            this.documentId = documentId;
        }

        public String getOldId() {
            return oldId;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public double getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getDocSource() {
            return docSource;
        }

        public String getDocsourceName() {
            return docsourceName;
        }

        public String getAuthor() {
            return author;
        }

        public String getTime() {
            return time;
        }

        public String getDocwtime() {
            return docwtime;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getIsTop() {
            return isTop;
        }

        public String getExt_1() {
            return ext_1;
        }

        public String getPicpath() {
            return picpath;
        }

        public String getImageUrls() {
            return imageUrls;
        }

        public double getDoctype() {
            return doctype;
        }

        public void setDoctype(double doctype) {
            this.doctype = doctype;
        }

        public void setType(double type) {
            this.type = type;
        }
    }
}
