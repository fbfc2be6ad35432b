/*
 * A public account or app entry is kept as a DBRecord subclass, written to storage by
 * PublicAccountLogic. The map constructor copies server keys into fields, choosing among fallback
 * keys for id, url and icon, and parses sort. It stores leftover keys as JSON in otherInfo, then
 * puts the removed keys back into the caller's map. getContent, getValue and putValue work on that
 * JSON. getIcon2 and getDescription read from the JSON when the fields are not enough.
 */
package creator.eamp.cc.contact.db.entity;

import android.text.TextUtils;

import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.db.entity.DBRecord;

import creator.eamp.cc.contact.config.ContactConfig;

import java.util.HashMap;
import java.util.Map;

public class PublicAccount extends DBRecord {

    public String id;
    public String appId;
    public String appName;
    public String appType;
    public String type;
    /**
     * Whole number taken from the server's "sort" value; PublicAccountLogic orders rows by it,
     * highest first.
     */
    public long sort;
    public String url;
    public String funcDesc;
    public String reMark;
    public String headImg;
    public String sn;
    public String groupId;
    public String groupName;
    public String otherInfo;
    public String appCode;


    /**
     * Written by setDescription, but getDescription reads the value from otherInfo rather than
     * from this field.
     */
    private String description;
    /**
     * Existing comment says this flags vibration; it and tip are set only through setters and
     * never go into otherInfo.
     */
    private boolean shaking = false;// 是否震动
    private boolean tip = false;
    public String userName;
    public String dataTime;
    private String icon2;

    public PublicAccount() {

    }

    /**
     * Restores a stored row by column. icon2, description, shaking, tip, userName and dataTime
     * keep their defaults.
     */
    public PublicAccount(String id, String appId, String appName, String appType, String type, long sort, String url, String funcDesc, String reMark, String headImg, String sn, String groupId, String groupName, String otherInfo, String appCode) {
        super();
        this.id = id;
        this.appId = appId;
        this.appName = appName;
        this.appType = appType;
        this.type = type;
        this.sort = sort;
        this.url = url;
        this.funcDesc = funcDesc;
        this.reMark = reMark;
        this.headImg = headImg;
        this.sn = sn;
        this.groupId = groupId;
        this.groupName = groupName;
        this.otherInfo = otherInfo;
        this.appCode = appCode;
    }

    @SuppressWarnings("unchecked")
    public PublicAccount(Map<String, Object> map) {
        this.id = StrUtils.o2s(map.get("id"));
        this.icon2 = StrUtils.o2s(map.get("icon2"));
        // The platform flag decides whether appId comes from "appId" or from "id"; on the newer
        // path, id and appId hold the same value.
        if (ContactConfig.IS_OLD_PLATFORM) {
            this.appId = StrUtils.o2s(map.get("appId"));
        } else {
            this.appId = StrUtils.o2s(map.get("id"));
        }
        this.appName = StrUtils.o2s(map.get("name"));

        this.type = StrUtils.o2s(map.get("type"));
        this.appType = StrUtils.o2s(map.get("mobileAppType"));
        this.funcDesc = StrUtils.o2s(map.get("funcDesc"));
        this.reMark = StrUtils.o2s(map.get("reMark"));

        // The url takes "appUrl" first, then "url"; when both are blank it stays null.
        if (!StrUtils.isBlank(map.get("appUrl"))) {
            this.url = StrUtils.o2s(map.get("appUrl"));
        } else if (!StrUtils.isBlank(map.get("url"))) {
            this.url = StrUtils.o2s(map.get("url"));
        }

        // The head image tries "icon", then "icon1", then "avatar"; when all three are blank it
        // stays null.
        if (!StrUtils.isBlank(map.get("icon"))) {
            this.headImg = StrUtils.o2s(map.get("icon"));
        } else if (!StrUtils.isBlank(map.get("icon1"))) {
            this.headImg = StrUtils.o2s(map.get("icon1"));
        } else if (!StrUtils.isBlank(map.get("avatar"))) {
            this.headImg = StrUtils.o2s(map.get("avatar"));
        }

        this.sn = StrUtils.o2s(map.get("sn"));
        this.groupId = StrUtils.o2s(map.get("groupId"));
        this.appCode = StrUtils.o2s(map.get("code"));
        this.groupName = StrUtils.o2s(map.get("groupName"));
        if (!StrUtils.isBlank(map.get("sort"))) {
            // The value is parsed as a Double and truncated, so "12" gives 12 and "2.9" gives 2. A
            // non-numeric string throws NumberFormatException, which PublicAccountLogic rethrows
            // to its caller.
            this.sort = new Double(StrUtils.o2s(map.get("sort"))).longValue();
        } else {
            this.sort = 0;
        }
        // Each consumed key's value is saved before removal so otherInfo gets only the other keys,
        // such as "avatar". Saved keys that were absent are kept with null values.
        Map<String, Object> old = new HashMap();
        old.put("icon2", map.get("icon2"));
        map.remove("icon2");
        old.put("id", map.get("id"));
        map.remove("id");
        old.put("code", map.get("code"));
        map.remove("code");
        old.put("appId", map.get("appId"));
        map.remove("appId");
        old.put("name", map.get("name"));
        map.remove("name");
        old.put("type", map.get("type"));
        map.remove("type");
        old.put("icon", map.get("icon"));
        map.remove("icon");
        old.put("icon1", map.get("icon1"));
        map.remove("icon1");
        old.put("mobileAppType", map.get("mobileAppType"));
        map.remove("mobileAppType");
        old.put("funcDesc", map.get("funcDesc"));
        map.remove("funcDesc");
        old.put("reMark", map.get("reMark"));
        map.remove("reMark");
        old.put("url", map.get("url"));
        map.remove("url");
        old.put("appUrl", map.get("appUrl"));
        map.remove("appUrl");
        old.put("sn", map.get("sn"));
        map.remove("sn");
        old.put("groupId", map.get("groupId"));
        map.remove("groupId");
        old.put("groupName", map.get("groupName"));
        map.remove("groupName");
        old.put("sort", map.get("sort"));
        map.remove("sort");
        this.otherInfo = DBRecord.toJson(map);
        // Restores the removed keys so the caller's map can be reused. Any key that was absent
        // comes back mapped to null.
        map.putAll(old);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }


    public boolean isShaking() {
        return shaking;
    }

    public void setShaking(boolean shaking) {
        this.shaking = shaking;
    }


    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public Object getValue(String name) {
        return this.getContent().get(name);
    }

    public Map<String, Object> getContent() {
        return super.getOtherInfoContentMap(this.otherInfo);
    }

    /**
     * Works as in Contact: blank otherInfo starts a new map, one key is set, and the whole map is
     * reserialised, stored and returned.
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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFuncDesc() {
        return funcDesc;
    }

    public void setFuncDesc(String funcDesc) {
        this.funcDesc = funcDesc;
    }

    public String getReMark() {
        return reMark;
    }

    public void setReMark(String reMark) {
        this.reMark = reMark;
    }


    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }


    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    /**
     * Resolved lazily and cached. The field is used first, then the "icon2" value in otherInfo,
     * then headImg when the result is null or empty, so an account with only an icon still yields
     * that icon.
     */
    public String getIcon2() {
        if (this.icon2 == null) {
            this.icon2 = (String) this.getValue("icon2");
        }
        if (this.icon2 == null || TextUtils.isEmpty(this.icon2)) {
            this.icon2 = headImg;
        }
        return this.icon2;
    }

    public String getDescription() {
        // Reads from otherInfo, so the value set by setDescription survives storage of otherInfo.
        return (String) this.getValue("description");
    }

    /**
     * Writes the value into otherInfo as well as the field, so otherInfo is rewritten on every
     * call.
     */
    public void setDescription(String description) {
        this.putValue("description", description);
        this.description = description;
    }
}
