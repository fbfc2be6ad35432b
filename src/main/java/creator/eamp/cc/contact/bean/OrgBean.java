package creator.eamp.cc.contact.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of GET /cp/v2/orgs/{id}/children: {"data":[{id, name, categoryOrgId, ...}]}.
 */
public class OrgBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One organisation. Serializable because the list is passed to OrgDataFragment in a Bundle.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String categoryOrgId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCategoryOrgId() {
            return categoryOrgId;
        }

        public void setCategoryOrgId(String categoryOrgId) {
            this.categoryOrgId = categoryOrgId;
        }
    }
}
