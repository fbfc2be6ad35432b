/*
 * Lets Android data binding create this module's binding objects. A layout resource id is first
 * mapped to a small local constant. The inflated root view's tag is then checked against the
 * expected "layout/<name>_0" string before the matching binding class is built. The reverse
 * lookups turn a tag back into a layout id and a BR variable id back into its name. Layout ids,
 * tags and BR ids that are not registered here give null or 0.
 */
package creator.eamp.cc.contact;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import creator.eamp.cc.contact.databinding.ContactActivityOrgBindingImpl;
import creator.eamp.cc.contact.databinding.FgOrgDataBindingImpl;

import java.util.HashMap;

/**
 * Maps this module's data-binding layouts (found by the root tag "layout/<name>_0") to their
 * binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_CONTACTACTIVITYORG = 1;

    private static final int LAYOUT_FGORGDATA = 2;

    /**
     * Holds only the two layouts above. Any other layout id misses this table.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_activity_org, LAYOUT_CONTACTACTIVITYORG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fg_org_data, LAYOUT_FGORGDATA);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an unknown id, which is why the local constants start
        // at 1 and the test is > 0.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // For a known layout id, a view without a tag is an error, not a null result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The tag must match exactly. Any other suffix, such as "_1", falls through to the
            // IllegalArgumentException.
            switch (localizedLayoutId) {
                case LAYOUT_CONTACTACTIVITYORG: {
                    if ("layout/contact_activity_org_0".equals(tag)) {
                        return new ContactActivityOrgBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for contact_activity_org is invalid. Received: " + tag);
                }
                case LAYOUT_FGORGDATA: {
                    if ("layout/fg_org_data_0".equals(tag)) {
                        return new FgOrgDataBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fg_org_data is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // 本模块没有 merge 根布局
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Keys are the full tag strings, and an unknown tag gives 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for any id other than the two registered BR values.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * The nested holder classes are initialised only on first use, so their maps are built lazily
     * and only if a reverse lookup is ever made.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.viewModel, "viewModel");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

        static {
            sKeys.put("layout/contact_activity_org_0", R.layout.contact_activity_org);
            sKeys.put("layout/fg_org_data_0", R.layout.fg_org_data);
        }
    }
}
