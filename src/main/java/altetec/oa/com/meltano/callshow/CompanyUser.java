/*
 * Holds one contact matched to an incoming phone number: the number is fixed at construction,
 * while name, department and position are filled in later; only the name can be read back.
 */
package altetec.oa.com.meltano.callshow;

/**
 * 来电号码对应的单位联系人
 */
public class CompanyUser {
    private String phone;
    private String name;
    private String orgName;  //部门
    private String zhiwei;   //职位

    public CompanyUser(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setZhiwei(String zhiwei) {
        this.zhiwei = zhiwei;
    }
}
