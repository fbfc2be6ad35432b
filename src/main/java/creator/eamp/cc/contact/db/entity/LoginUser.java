/*
 * The signed-in user's record: id, name and avatar sit in fields, and every other server key is
 * kept as JSON in otherInfo. getContent and getValue read that JSON, while putValue and putValues
 * rewrite it.
 */
package creator.eamp.cc.contact.db.entity;

import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.db.entity.DBRecord;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginUser extends DBRecord {
    private String userId;
    private String userName;
    private String headImg;
    public Date update_time;
    public String otherInfo;

    /**
     * Removes the three consumed keys from the caller's map before serialising, so otherInfo holds
     * only the remainder, and the caller sees the smaller map.
     */
    public LoginUser(Map<String, Object> map) {
        this.userId = StrUtils.o2s(map.get("id"));
        this.userName = StrUtils.o2s(map.get("name"));
        this.headImg = StrUtils.o2s(map.get("avatar"));

        map.remove("id");
        map.remove("name");
        map.remove("avatar");

        this.otherInfo = DBRecord.toJson(map);
        this.update_time = new Date();
    }

    /**
     * Restores a stored record with fields in column order.
     */
    public LoginUser(String userId, String userName, String headImg, Date update_time, String otherInfo) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.headImg = headImg;
        this.update_time = update_time;
        this.otherInfo = otherInfo;
    }

    public LoginUser() {
    }

    public Map<String, Object> getContent() {
        return super.getOtherInfoContentMap(this.otherInfo);
    }

    public Object getValue(String name) {
        return this.getContent().get(name);
    }

    /**
     * Parses otherInfo, or starts empty when blank, then sets one key and reserialises. The new
     * JSON is both stored and returned.
     */
    public String putValue(String name, Object obj) {
        Map<String, Object> content;
        if (StrUtils.isBlank(this.otherInfo)) {
            content = new HashMap<String, Object>();
        } else {
            content = gson.fromJson(this.otherInfo, HashMap.class);
        }
        content.put(name, obj);
        this.otherInfo = gson.toJson(content);
        return this.otherInfo;
    }

    /**
     * A null map returns null and leaves otherInfo untouched. Otherwise incoming keys overwrite
     * existing ones: content {"a":1} merged with {"a":2,"b":3} gives {"a":2,"b":3}. An empty map
     * just reserialises the current content, or gives "{}" when otherInfo was blank.
     */
    public String putValues(Map<String, Object> map) {
        if (map == null) return null;
        Map<String, Object> content;
        if (StrUtils.isBlank(this.otherInfo)) {
            content = new HashMap<String, Object>();
        } else {
            content = gson.fromJson(this.otherInfo, HashMap.class);
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            content.put(entry.getKey(), entry.getValue());
        }
        this.otherInfo = gson.toJson(content);
        return this.otherInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

}
