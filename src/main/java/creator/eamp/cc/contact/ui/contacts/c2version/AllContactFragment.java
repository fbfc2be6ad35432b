/*
 * Shows every locally stored contact in a pinyin-sorted list with an alphabet side bar. A tap
 * either opens the contact's detail screen or, in choose mode, toggles the contact in the
 * selection shared through C2SubOrganizAdapter. onCreateView reads the mode from the arguments
 * before initContactList builds the adapter chain, so the mode and the optional header are fixed
 * at creation. refreshContact loads and sorts the contacts on a background thread and hands the
 * list to mHandler, which swaps it into both the field and the adapter. The header wrapper, not
 * the inner adapter, is attached to the RecyclerView, and every notify call here goes through the
 * wrapper.
 */
package creator.eamp.cc.contact.ui.contacts.c2version;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.eamp.cc.base.ui.adapter.HeaderAndFooterWrapper;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.support.utils.PinyinComparator;
import creator.eamp.cc.contact.ui.basic.views.SideBar;
import creator.eamp.cc.contact.ui.contacts.activity.ChoseMyGroupActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @功能说明：我的联系人——加强版
 */
public class AllContactFragment extends BasicFragment {
    private SideBar mSideBar;
    private RecyclerView recyclerView;                                        //显示联系人列表
    private SwipeRefreshLayout swipeRefreshLayout;
    private C2AllContactAdapter c2AllContactAdapter;
    private List<Contact> contacts;    //联系人
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;//头尾视图

    /**
     * Set from the "isChoose" argument. It decides both whether the adapter shows checkboxes and
     * whether taps select a contact or open its details.
     */
    private boolean isChooseMode = false;

    private final int GET_REORDER_CONTACT_OK = 1010;

    /**
     * Set from the "chooseType" argument, and null when the bundle lacks that key. The equals
     * calls below put the constant on the left, so a null value is tolerated.
     */
    private String chooseType = "";

    /**
     * 获取联系人回调处理
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == GET_REORDER_CONTACT_OK) {
                // The message carries the list built by orderContactPingYing. Replacing the field
                // keeps the positions the click listener receives in step with what the adapter
                // shows.
                contacts = (List<Contact>) message.obj;
                if (c2AllContactAdapter != null) {
                    c2AllContactAdapter.setDatas(contacts);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    /**
     * 设置选中后的滚动预览监听
     */
    public void setOnAllUserClickChooseModelListener(OnAllUserClickChooseModelListener onAllUserClickChooseModelListener) {
        // Consulted only in choose mode, after a tap has already updated the shared selection.
        this.onAllUserClikcListener = onAllUserClickChooseModelListener;
    }

    private OnAllUserClickChooseModelListener onAllUserClikcListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c2_layout_all_contact_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main_list);
        mSideBar = (SideBar) view.findViewById(R.id.contact_sidebar);
        TextView dialog = (TextView) view.findViewById(R.id.contact_dialog);
        mSideBar.setTextView(dialog);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is switched off, so the list reloads only through refreshContact.
        swipeRefreshLayout.setEnabled(false);
        Bundle arguments = getArguments();
        if (null != arguments) {
            isChooseMode = arguments.getBoolean("isChoose", false);
            chooseType = arguments.getString("chooseType");
        }
        initContactList();
        return view;
    }

    /**
     * @功能说明：初始化联系人列表
     */
    private void initContactList() {
        // The header is inflated for every list but attached only in forward choose mode. Its
        // button opens ChoseMyGroupActivity.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.c2_layout_all_contact_fragment_head_view, null);
        headView.findViewById(R.id.chose_group).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(getContext(), ChoseMyGroupActivity.class));
            }
        });

        // Starts empty so the adapter has a list before the background load finishes.
        contacts = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置适配器
        c2AllContactAdapter = new C2AllContactAdapter();
        c2AllContactAdapter.setBind(getContext(), contacts);
        c2AllContactAdapter.setChooseMode(isChooseMode);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(c2AllContactAdapter);
        // Only a forward choose-mode list gets the header, which shifts every wrapper position by
        // one. The side bar scroll below adds that offset back.
        if (isChooseMode && "forward".equals(chooseType)) {
            mHeaderAndFooterWrapper.addHeaderView(headView);
        }
        recyclerView.setAdapter(mHeaderAndFooterWrapper);
        c2AllContactAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View v, int pos, boolean isCheck) {
                // pos is the inner adapter's position, so it indexes contacts directly, without
                // the header offset.
                final Contact contact = contacts.get(pos);
                if (isChooseMode) {
                    // In single choose mode the shared selection is emptied first, so at most one
                    // contact stays chosen.
                    if ("CHOOSE_TYPE_SINGLE".equals(chooseType)) {
                        C2SubOrganizAdapter.getChoosedContactPKId().clear();
                    }
                    // isCheck is the checkbox state at tap time, so !isCheck is the new state. The
                    // whole wrapper is then redrawn so every checkbox matches the shared map.
                    C2SubOrganizAdapter.addChoosedContactPKId(contact, !isCheck);//选中数据通知
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    if (onAllUserClikcListener != null) {
                        onAllUserClikcListener.onAllUserSomeOneClickChooseModel(contact, !isCheck);//跳转到预览界面
                    }
                } else {
                    if (contact != null) {
                        Intent intent = new Intent();
                        // The detail screen is started by the class name held in ContactConfig,
                        // with the contact's emp_id passed as the "userId" extra.
                        intent.setClassName(getContext(), ContactConfig.ContactDetialActivity);
                        intent.putExtra("userId", contact.getEmp_id());
                        startActivity(intent);
                    }
                }
            }
        });
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        /**
         * 设置右侧SideBar触摸监听
         */
        mSideBar.setOnTouchingLetterChangedListener
                (new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //点浮层点击效果
                        int position = c2AllContactAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            recyclerView.getLayoutManager().scrollToPosition(position + ((isChooseMode && "forward".equals(chooseType)) ? 1 : 0));
                        }
                    }
                });
        // The first load is started here, at creation. Callers can call refreshContact again later
        // to reload.
        refreshContact();
    }

    /**
     * @功能说明：联系人排序
     */
    private List<Contact> orderContactPingYing() {
        // Loads contacts from ContactDaoHelper with the false type flag. Each bean's sort letter
        // is set in place before the list is sorted.
        List<Contact> datas = ContactDaoHelper.getContactByType(false);
        PinyinComparator pinyinComparator = new PinyinComparator();
        if (datas != null && datas.size() > 0) {
            for (Contact bean : datas) {
                String pinyin = "";
                if (!StrUtils.isBlank(bean.getEmp_py())) {
                    // Takes the first character of emp_py in upper case. For example, "zhang"
                    // gives "Z", while a blank value, or one starting with a digit such as "3x",
                    // falls through to "#".
                    pinyin = bean.getEmp_py().substring(0, 1).toUpperCase();
                }
                if (pinyin.matches("[A-Z]")) {
                    bean.setSortLetters(pinyin.toUpperCase());
                } else {
                    bean.setSortLetters("#");
                }
            }
            // Skipped for a null or empty result, which is returned unchanged.
            Collections.sort(datas, pinyinComparator);
        }
        return datas;
    }

    //刷新联系人列表
    public void refreshContact() {
        // Each call starts a new thread. If calls overlap, their lists arrive in whatever order
        // the threads finish, and the last one delivered wins.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<Contact> contacts = orderContactPingYing();
                // The click listener indexes the field, so the handler sets it on its own thread
                // together with setDatas.
                mHandler.obtainMessage(GET_REORDER_CONTACT_OK, contacts).sendToTarget();
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Redraws with the current data and the current shared selection maps, without reloading from
     * the database.
     */
    public void justRefreshListViewUI() {
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * Implemented by the host to react to choose-mode taps. It receives the contact and its new
     * chosen state.
     */
    public interface OnAllUserClickChooseModelListener {
        void onAllUserSomeOneClickChooseModel(Contact contact, boolean isChoose);
    }

}
