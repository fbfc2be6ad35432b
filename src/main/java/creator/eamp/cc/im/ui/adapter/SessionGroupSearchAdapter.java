/*
 * Reuses all binding and click handling of SessionGroupAdapter and changes only the inflated
 * layout.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.R;

import java.util.List;

/**
 * 群成员搜索结果：与 SessionGroupAdapter 相同的数据和点击接口，按行显示。
 */
public class SessionGroupSearchAdapter extends SessionGroupAdapter {

    public SessionGroupSearchAdapter(Context context, List<Contact> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId() {
        // This layout must provide im_member_head, im_member_name and im_member_master, since
        // MemberHolder binds those ids.
        return R.layout.im_item_group_member_search;
    }
}
