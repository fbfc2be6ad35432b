/*
 * Orders contacts for an indexed list: the frequent-contacts group first, then letter groups, then
 * "#" and missing letters last, breaking ties by sortLetters and then by getEmp_py.
 */
package creator.eamp.cc.contact.support.utils;

import creator.eamp.cc.contact.db.entity.Contact;

import java.util.Comparator;

/**
 * 按拼音首字母排序联系人："常用联系人"（★）组在最前，A–Z 居中，"#" 在最后；同一字母内按全拼排序。
 */
public class PinyinComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact o1, Contact o2) {
        int r1 = rank(o1.getSortLetters());
        int r2 = rank(o2.getSortLetters());
        if (r1 != r2) {
            // rank only returns 0, 1 or 2, so the subtraction cannot overflow.
            return r1 - r2;
        }
        String l1 = o1.getSortLetters() == null ? "" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "" : o2.getSortLetters();
        // Within one rank plain String order applies: "★" sorts before "常用联系人", and a null letter
        // (taken as "") before "#".
        int c = l1.compareTo(l2);
        if (c != 0) {
            return c;
        }
        String p1 = o1.getEmp_py() == null ? "" : o1.getEmp_py();
        String p2 = o2.getEmp_py() == null ? "" : o2.getEmp_py();
        return p1.compareTo(p2);
    }

    /**
     * 0：常用联系人组，1：字母组，2："#" 组
     */
    private int rank(String letters) {
        if ("常用联系人".equals(letters) || "★".equals(letters)) {
            return 0;
        }
        if (letters == null || "#".equals(letters)) {
            return 2;
        }
        return 1;
    }
}
