/*
 * Checks OrgActivity, started directly with topOrgId "0", as it walks the organisation tree.
 * Opening a row lists that organisation's children and lengthens the navigation path. Tapping the
 * first path entry brings back the top level and cuts the path down to that entry.
 */
package creator.eamp.cc.contact.ui.saas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import launcher.Drive;
import testing.WithContacts;

/** The data-binding organisation browser, started by name (nothing in the app starts it). */
public class OrgActivityTest extends WithContacts {

    /**
     * This list holds the organisations at the level currently shown.
     */
    private static RecyclerView orgs(Activity browser) {
        return browser.findViewById(R.id.rv_org);
    }

    @Test
    public void theBrowserWalksDownTheTreeAndBackByItsPath() throws Exception {
        signIn("13800000001", "Zxy@2024");
        // The browser starts from topOrgId "0", the top level, where the organisation opened next
        // is listed.
        Activity browser = Drive.open(new Intent(RuntimeEnvironment.getApplication(), OrgActivity.class).putExtra("topOrgId", "0"));
        backend.quiet();
        open(browser, orgs(browser), "湖南省政协");
        assertTrue(Drive.until(() -> rowOf(orgs(browser), "办公厅") != null));
        // After one step down, the level holds 4 rows and the path holds 2 entries: the top level
        // and the organisation just opened.
        assertEquals(4, orgs(browser).getAdapter().getItemCount());
        RecyclerView path = browser.findViewById(R.id.rv_contacts_navigation);
        assertEquals(2, path.getAdapter().getItemCount());

        // The first path entry leads back to the top level, where the opened organisation is
        // listed again.
        Drive.tap(path.getChildAt(0)); // 湖南省
        backend.quiet();
        assertTrue(Drive.until(() -> rowOf(orgs(browser), "湖南省政协") != null));
    }

    @Test
    public void thePathKeepsTheLevelTappedInIt() throws Exception {
        signIn("13800000001", "Zxy@2024");
        Activity browser = Drive.open(new Intent(RuntimeEnvironment.getApplication(), OrgActivity.class).putExtra("topOrgId", "0"));
        backend.quiet();
        open(browser, orgs(browser), "湖南省政协");
        assertTrue(Drive.until(() -> rowOf(orgs(browser), "办公厅") != null));
        RecyclerView path = browser.findViewById(R.id.rv_contacts_navigation);
        Drive.tap(path.getChildAt(0)); // 湖南省
        backend.quiet();
        assertTrue(Drive.until(() -> rowOf(orgs(browser), "湖南省政协") != null));

        // The entries after the tapped one are dropped, leaving only the first entry in the path.
        assertEquals(1, path.getAdapter().getItemCount());
    }
}
