/*
 * Tests ContactDaoHelper on the local database. The row helper builds the id, name, pid and phone
 * map that both Contact and initLocalDBContacts take. A list saved under "private" replaces the
 * previous private list. Search matches a name, a phone substring or a pinyin spelling, and a list
 * type can narrow it. Rows marked as organisations link people to their groups through pid, and
 * they give a person's path, a group's members and the ids missing from the table.
 */
package creator.eamp.cc.contact.db.dbhelper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import creator.eamp.cc.contact.db.entity.Contact;
import testing.WithBackend;

/** The local contact table: the friend list kept in step with the server, its search, and the organisation rows. */
public class ContactDaoHelperTest extends WithBackend {

    /**
     * The pid key holds the parent organisation's id and is empty at the top level. Phone is null
     * for rows that have none.
     */
    private static Map<String, Object> row(String id, String name, String pid, String phone) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", id);
        row.put("name", name);
        row.put("pid", pid);
        row.put("phone", phone);
        return row;
    }

    /**
     * Names keep the order the query returned them in, so the assertions also check ordering.
     */
    private static List<String> names(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        for (Contact c : contacts) {
            names.add(c.getEmp_name());
        }
        return names;
    }

    @Test
    public void aFriendListReplacesTheOldOneAndIsSearchedByNamePhoneOrPinyin() {
        ContactDaoHelper.insertOrReplaceContact(new ArrayList<>(Arrays.asList(new Contact(row("u10002", "李四", "", "13800000002"), false, null),
                new Contact(row("u10004", "赵敏", "", "13800000004"), false, null))), "private");
        // This list replaces the first: u10002 is gone, u10004 appears once and u10005 is added,
        // so the private search below lists two names.
        ContactDaoHelper.insertOrReplaceContact(new ArrayList<>(Arrays.asList(new Contact(row("u10004", "赵敏", "", "13800000004"), false, null),
                new Contact(row("u10005", "钱进", "", "13800000005"), false, null))), "private");
        // This row is added with the flag set to false, outside the private list, so only unscoped
        // searches find it.
        ContactDaoHelper.initLocalDBContacts(new ArrayList<>(Arrays.asList(row("u10006", "孙丽", "org-13", "13800000006"))), false, null);

        // An empty query scoped to "private" returns the whole private list.
        assertEquals(Arrays.asList("赵敏", "钱进"), names(ContactDaoHelper.getSearchResult("", "private")));
        // A latin query matches by a name's pinyin, and "00005" matches as a substring of a phone
        // number.
        assertEquals(Arrays.asList("赵敏"), names(ContactDaoHelper.getSearchResult("zhao")));
        assertEquals(Arrays.asList("钱进"), names(ContactDaoHelper.getSearchResult("00005")));
        assertEquals(Arrays.asList("孙丽"), names(ContactDaoHelper.getSearchResult("孙")));
        // The same query scoped to "private" finds nothing, because that row was never part of the
        // private list.
        assertEquals(Arrays.asList(), names(ContactDaoHelper.getSearchResult("孙", "private")));
    }

    @Test
    public void organisationRowsGiveAPersonsPathAndAGroupsMembers() {
        // The flag true marks these rows as organisations, with org-11 a child of org-1.
        ContactDaoHelper.initLocalDBContacts(new ArrayList<>(Arrays.asList(row("org-1", "湖南省政协", "", null),
                row("org-11", "经济委员会", "org-1", null))), true, null);
        ContactDaoHelper.initLocalDBContacts(new ArrayList<>(Arrays.asList(row("u10001", "张三", "org-11", null),
                row("u10004", "赵敏", "org-11", null))), false, null);

        // The path climbs pid links upward from u10004, nearest first: org-11, then org-1.
        assertEquals(Arrays.asList("经济委员会", "湖南省政协"), names(ContactDaoHelper.getRootPath("u10004")));
        // The ids come as one quoted, comma-separated string, and the spacing around the commas
        // varies. An id with no row, such as u-none, is simply absent from the result.
        assertEquals(Arrays.asList("张三", "赵敏"), names(ContactDaoHelper.getGroupMembers("'u10001', 'u10004','u-none'")));
        // Only ids that have no row in the table come back.
        assertEquals(Arrays.asList("u-none"), ContactDaoHelper.isTableNoContainIds(new ArrayList<>(Arrays.asList("u10001", "u-none"))));
        // With the flag true, only the two organisation rows are listed, in this order.
        assertEquals(Arrays.asList("湖南省政协", "经济委员会"), names(ContactDaoHelper.getContactByType(true)));
    }
}
