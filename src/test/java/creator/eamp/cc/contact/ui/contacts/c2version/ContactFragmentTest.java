package creator.eamp.cc.contact.ui.contacts.c2version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import launcher.Drive;
import testing.WithContacts;

/**
 * The tabbed contacts page (联系人, 群组, 组织), which no screen of the app hosts: here an activity holds it as a
 * tab of a main screen would. Its 组织 tab browses the address books: the public one by its groups, the
 * user's private one by its people.
 */
public class ContactFragmentTest extends WithContacts {

    private static RecyclerView tab(AppCompatActivity host, int page) {
        return ((ViewPager) host.findViewById(R.id.viewpager_home)).getChildAt(page).findViewById(R.id.rv_main_list);
    }

    @Test
    public void theAddressBooksOpenByTheirGroupsAndTheGroupTabListsTheUsersGroups() throws Exception {
        signIn("13800000001", "Zxy@2024");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragment()).commitNow();
        backend.quiet();
        assertTrue(Drive.until(() -> rowOf(tab(host, 1), "经济委员会工作群") != null)); // 群组

        ((TabLayout) host.findViewById(R.id.tab_home_layout)).getTabAt(2).select(); // 组织
        open(host, tab(host, 2), "政协机关通讯录");
        assertEquals("8人", shown(rowOf(tab(host, 2), "湖南省政协"), R.id.contacts_other));
        open(host, tab(host, 2), "湖南省政协");
        assertTrue(Drive.until(() -> "2人".equals(shown(rowOf(tab(host, 2), "经济委员会"), R.id.contacts_other))));
        assertTrue(Drive.until(() -> rowOf(tab(host, 2), "刘强") != null));
        open(host, tab(host, 2), "经济委员会");
        assertTrue(Drive.until(() -> rowOf(tab(host, 2), "赵敏") != null));

        RecyclerView path = ((ViewPager) host.findViewById(R.id.viewpager_home)).getChildAt(2).findViewById(R.id.rv_contacts_navigation);
        Drive.tap(path.getChildAt(0)); // 组织机构, the books again
        open(host, tab(host, 2), "我的好友");
        assertTrue(Drive.until(() -> rowOf(tab(host, 2), "李四") != null));
        assertEquals(1, tab(host, 2).getAdapter().getItemCount());
    }
}
