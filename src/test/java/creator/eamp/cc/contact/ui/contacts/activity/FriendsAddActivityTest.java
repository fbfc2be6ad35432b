/*
 * Opens FriendsAddActivity directly by its class, searches a name on the server and opens the only
 * person found. The card that opens receives that person's userId in its intent.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import launcher.Drive;
import testing.WithContacts;

/** 添加好友 by name, started by name (nothing in the app starts it): people found on the server, then a card. */
public class FriendsAddActivityTest extends WithContacts {

    @Test
    public void aNameFindsPeopleWhoseCardsOpen() throws Exception {
        signIn("13800000001", "Zxy@2024");
        Activity search = Drive.open(new Intent(RuntimeEnvironment.getApplication(), FriendsAddActivity.class));
        EditText name = search.findViewById(R.id.edt_search);
        Drive.type(name, "钱");
        // The search runs on the keyboard's search action after the typing, as a user pressing
        // that key would trigger it.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.contact_recyclerview);
        open(search, found, "钱进");
        // Exactly one person matches the query, so the opened row is the only one.
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("u10005", Drive.next(search).getIntent().getStringExtra("userId"));
    }
}
