/*
 * Plain data holder for a list of friend-request records, where each inner DataBean carries one
 * request's fields through getters and setters that store and return values unchanged, with no
 * validation or shared state.
 */
package creator.eamp.cc.contact.bean;

import java.util.List;

public class FriendRequestBean {

    /**
     * Null until setData is called; getData returns this same list reference, so changes made
     * through it show up here.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Held as a double and passed through unchanged; no unit or format conversion happens in
         * this class.
         */
        private double createTime;
        private String explain;
        private String id;
        private String requestHeadImg;
        private String requestName;
        /**
         * Any string is accepted; the class checks no set of allowed states.
         */
        private String requestState;
        private String requestUserId;
        /**
         * Kept as a free string; no allowed values are enforced here.
         */
        private String sex;
        private String targetUserId;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public double getCreateTime() {
            return createTime;
        }

        public void setCreateTime(double createTime) {
            this.createTime = createTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRequestHeadImg() {
            return requestHeadImg;
        }

        public void setRequestHeadImg(String requestHeadImg) {
            this.requestHeadImg = requestHeadImg;
        }

        public String getRequestName() {
            return requestName;
        }

        public void setRequestName(String requestName) {
            this.requestName = requestName;
        }

        public String getRequestState() {
            return requestState;
        }

        public void setRequestState(String requestState) {
            this.requestState = requestState;
        }

        public String getRequestUserId() {
            return requestUserId;
        }

        public void setRequestUserId(String requestUserId) {
            this.requestUserId = requestUserId;
        }

        public String getTargetUserId() {
            return targetUserId;
        }

        public void setTargetUserId(String targetUserId) {
            this.targetUserId = targetUserId;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }
    }
}
