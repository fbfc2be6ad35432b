/*
 * Exposes the contacts pager adapter under this package name by passing the fragment manager,
 * fragment list and title list straight to the parent adapter, with no change in behavior.
 */
package creator.eamp.cc.contact.ui.contacts.c2version;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 分页适配器，同 adapter 包里的 C2RootAdapter
 */
public class C2RootAdapter extends creator.eamp.cc.contact.ui.contacts.adapter.C2RootAdapter {

    public C2RootAdapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_Title) {
        super(fm, list_fragment, list_Title);
    }
}
