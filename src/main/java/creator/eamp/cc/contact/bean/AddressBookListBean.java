package creator.eamp.cc.contact.bean;

import java.util.List;

/**
 * Response of GET /cp/v2/addressbooks: {"data":[{id, ...}]}. Only the book ids are read.
 */
public class AddressBookListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One address book.
     */
    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
