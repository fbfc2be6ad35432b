/*
 * Address-book entries are held here as DBRecord subclasses that are users, organizations or
 * sessions, told apart by emp_type. Map constructors copy known server keys into fields. Two of
 * them serialise the leftover keys as JSON into otherInfo, which getContent, getValue and putValue
 * read and rewrite. The long field-by-field constructor rebuilds an entry from stored columns. The
 * isOrg, isUser and isSession checks compare emp_type against the codes "O", "U" and "S".
 */
package creator.eamp.cc.contact.db.entity;

import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.db.entity.DBRecord;

import creator.eamp.cc.contact.support.utils.PinyinUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Contact extends DBRecord implements Serializable {
    private static final long serialVersionUID = 5231134212346077681L;
    /**
     * Public flag that no constructor here sets, so it starts false in every instance.
     */
    public boolean isSelected;
    private String emp_pk_id;// pid + "_" + id
    private String emp_id;
    private String emp_name;
    private String emp_sex;
    private String emp_head_img;
    private String emp_type;//U:User , O:organization, S:session
    private String emp_ref_id;//组织Id
    private String emp_sort_by;//在组织内员工的排序号
    private String emp_mob;
    private String emp_email;
    private String emp_work_num;
    private String emp_dept;
    private String emp_py;
    public Date update_time;
    public String otherInfo;
    /**
     * Only setSortLetters fills this; nothing here derives it from emp_py.
     */
    private String SortLetters; //显示数据拼音的首字母
    public int arrayIndexDisplay;

    public Contact() {

    }

    /**
     * Minimal build that reads only avatar, id, name, pid and sex. emp_type, otherInfo and
     * update_time stay null, and the caller's map is left unchanged.
     */
    public Contact(Map<String, Object> map) {
        this.emp_head_img = StrUtils.o2s(map.get("avatar"));
        this.emp_id = StrUtils.o2s(map.get("id"));
        this.emp_name = StrUtils.o2s(map.get("name"));
        // A blank pid is replaced by an empty string, so pid null with id "42" gives the key
        // "_42".
        this.emp_pk_id = (StrUtils.isBlank(map.get("pid")) ? "" : StrUtils.o2s(map.get("pid"))) + '_' + StrUtils.o2s(map.get("id"));
        this.emp_sex = StrUtils.o2s(map.get("sex"));
    }

    @SuppressWarnings("unchecked")
    public Contact(Map<String, Object> map, boolean isOrg, Map<String, Object> parent) {
        this.emp_head_img = StrUtils.o2s(map.get("avatar"));
        this.emp_id = StrUtils.o2s(map.get("id"));
        this.emp_name = StrUtils.o2s(map.get("name"));
        this.emp_py = PinyinUtils.toPinyin(this.emp_name);
        this.emp_type = isOrg ? "O" : "U";

        // An organization, or a user with no addressBookGroups, takes its ref id from pid. It
        // takes its dept from the parent's "class" when present, else from its own "dept".
        if(isOrg || map.get("addressBookGroups") == null) {
            this.emp_ref_id = StrUtils.o2s(map.get("pid"));//组织Id
            if (parent != null && parent.get("class") != null) {
                this.emp_dept = parent.get("class").toString();
            } else {
                this.emp_dept = StrUtils.o2s(map.get("dept"));
            }
        } else {
            // A user with groups takes both dept and ref id from the first group only, so each
            // element must be a map. An empty list leaves both fields null.
            List<Map> list = (List<Map>) map.get("addressBookGroups");
            if(list != null && list.size() > 0){
                Map one = list.get(0);
                this.emp_dept = StrUtils.o2s(one.get("name"));
                this.emp_ref_id = StrUtils.o2s(one.get("id"));
            }
        }

        this.emp_sex = StrUtils.o2s(map.get("sex"));
        this.emp_sort_by = StrUtils.o2s(map.get("state"));//使用state排序
        this.emp_mob = StrUtils.o2s(map.get("phone"));
        this.emp_email = StrUtils.o2s(map.get("email"));
        this.emp_work_num = StrUtils.o2s(map.get("identity"));
        // Unlike the minimal constructor, pid is not checked for blank here before the join.
        this.emp_pk_id = StrUtils.o2s(map.get("pid")) + '_' + StrUtils.o2s(map.get("id"));

        // The removal happens after every field is read. "addressBookGroups" and any other
        // unlisted keys are not removed and end up in otherInfo.
        map.remove("avatar");
        map.remove("id");
        map.remove("pid");
        map.remove("sex");
        map.remove("state");
        map.remove("phone");
        map.remove("email");
        map.remove("dept");
        map.remove("identity");
        map.remove("name");

        this.otherInfo = DBRecord.toJson(map);
        this.update_time = new Date();
    }

    /**
     * This build sets the type from the argument. It removes "emp_id" and "emp_name" rather than
     * the "id", "name", "avatar" and "pid" keys it read, so those stay in otherInfo.
     */
    public Contact(Map<String, Object> map, String emp_type) {
        this.emp_id = StrUtils.o2s(map.get("id"));
        this.emp_name = StrUtils.o2s(map.get("name"));
        this.emp_head_img = StrUtils.o2s(map.get("avatar"));
        this.emp_pk_id = StrUtils.o2s(map.get("pid")) + '_' + StrUtils.o2s(map.get("id"));
        this.emp_type = emp_type;

        map.remove("emp_id");
        map.remove("emp_name");
        this.otherInfo = DBRecord.toJson(map);
        this.update_time = new Date();
    }

    /**
     * Restores a stored entry column by column. isSelected, SortLetters and arrayIndexDisplay keep
     * their defaults.
     */
    public Contact(String emp_pk_id, String emp_type, String emp_id, String emp_ref_id, String emp_name, String emp_sex, String emp_head_img, String emp_mob, String emp_email, String emp_sort_by, String emp_dept, String emp_work_num, String emp_py, Date update_time, String otherInfo) {
        super();
        this.emp_pk_id = emp_pk_id;
        this.emp_type = emp_type;
        this.emp_id = emp_id;
        this.emp_ref_id = emp_ref_id;
        this.emp_name = emp_name;
        this.emp_sex = emp_sex;
        this.emp_head_img = emp_head_img;
        this.emp_mob = emp_mob;
        this.emp_email = emp_email;
        this.emp_sort_by = emp_sort_by;
        this.emp_dept = emp_dept;
        this.emp_work_num = emp_work_num;
        this.emp_py = emp_py;
        this.update_time = update_time;
        this.otherInfo = otherInfo;
    }

    public Map<String, Object> getContent() {
        return super.getOtherInfoContentMap(this.otherInfo);
    }

    public Object getValue(String name) {
        return this.getContent().get(name);
    }

    /**
     * Blank otherInfo starts a new map; otherwise the JSON is parsed with Gson into a raw HashMap.
     * One key is added or overwritten, and the whole map is reserialised, stored and returned.
     * Gson reads untyped numbers back as Double, so a stored 5 returns as 5.0.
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


    public boolean isOrg() {
        // The constant is the receiver, so a null emp_type gives false instead of throwing; the
        // same holds for isUser and isSession.
        return "O".equals(emp_type);
    }

    public boolean isUser() {
        return "U".equals(emp_type);
    }

    public boolean isSession() {
        return "S".equals(emp_type);
    }

    public void setSortLetters(String sortLetters) {
        SortLetters = sortLetters;
    }

    public String getSortLetters() {
        return SortLetters;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    /**
     * Returns the same field as getEmp_name.
     */
    public String getName() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getEmp_sex() {
        return emp_sex;
    }

    public void setEmp_sex(String emp_sex) {
        this.emp_sex = emp_sex;
    }

    /**
     * Returns the same field as getEmp_head_img.
     */
    public String getHeadImg() {
        return emp_head_img;
    }

    public void setEmp_head_img(String emp_head_img) {
        this.emp_head_img = emp_head_img;
    }

    public String getEmp_type() {
        return emp_type;
    }

    public void setEmp_type(String emp_type) {
        this.emp_type = emp_type;
    }


    public String getEmp_pk_id() {
        return emp_pk_id;
    }

    public void setEmp_pk_id(String emp_pk_id) {
        this.emp_pk_id = emp_pk_id;
    }

    public String getEmp_ref_id() {
        return emp_ref_id;
    }

    public void setEmp_ref_id(String emp_ref_id) {
        this.emp_ref_id = emp_ref_id;
    }


    public String getEmp_sort_by() {
        return emp_sort_by;
    }

    public void setEmp_sort_by(String emp_sort_by) {
        this.emp_sort_by = emp_sort_by;
    }

    public String getEmp_mob() {
        return emp_mob;
    }

    public void setEmp_mob(String emp_mob) {
        this.emp_mob = emp_mob;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public String getEmp_head_img() {
        return emp_head_img;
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

    public String getEmp_email() {
        return emp_email;
    }

    public void setEmp_email(String emp_email) {
        this.emp_email = emp_email;
    }

    public String getEmp_work_num() {
        return emp_work_num;
    }

    public void setEmp_work_num(String emp_work_num) {
        this.emp_work_num = emp_work_num;
    }

    public String getEmp_dept() {
        return emp_dept;
    }

    public void setEmp_dept(String emp_dept) {
        this.emp_dept = emp_dept;
    }

    public String getEmp_py() {
        return emp_py;
    }

    public void setEmp_py(String emp_py) {
        this.emp_py = emp_py;
    }


}
