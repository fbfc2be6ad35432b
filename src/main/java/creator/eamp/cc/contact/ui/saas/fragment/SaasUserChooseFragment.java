/*
 * Shows the user's contacts as a list sorted by pinyin, with a fixed header row and a letter side
 * bar, so that people can be picked or a contact's detail page opened. onCreateView reads the mode
 * from the arguments, asks FriendsHelperViewModel for the address book and builds the adapter
 * chain. Each list the view model publishes is sorted, stored in contacts and pushed into
 * SaasAllContactAdapter, which sits inside a HeaderAndFooterWrapper. Item taps look up the same
 * contacts field, so it must stay the list the adapter shows. In choose mode, picks go into the
 * selection held statically by SaasSubOrgAdapter and are passed on to an optional listener.
 */
package creator.eamp.cc.contact.ui.saas.fragment;

import android.arch.lifecycle.ViewModelProviders;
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
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.support.utils.PinyinComparator;
import creator.eamp.cc.contact.ui.basic.views.SideBar;
import creator.eamp.cc.contact.ui.saas.activity.SaasChoseMyGroupActivity;
import creator.eamp.cc.contact.ui.saas.adapter.SaasAllContactAdapter;
import creator.eamp.cc.contact.ui.saas.adapter.SaasSubOrgAdapter;
import creator.eamp.cc.contact.ui.saas.viewmodel.FriendsHelperViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SaasUserChooseFragment extends BasicFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SideBar mSideBar;
    private FriendsHelperViewModel viewModel;
    private SaasAllContactAdapter c2AllContactAdapter;
    private List<Contact> contacts;
    private boolean isChooseMode = false; //是否是选择模式
    private String chooseType = "";//CHOOSE_TYPE_SINGLE 单选

    /**
     * Optional; taps in choose mode are forwarded here only when it is non-null.
     */
    private OnAllUserClickChooseModelListener onAllUserClikcListener;

    public void setOnAllUserClickChooseModelListener(OnAllUserClickChooseModelListener o) {
        this.onAllUserClikcListener = o;
    }

    /**
     * Wraps c2AllContactAdapter and adds the header as row 0, so every inner row appears one
     * position lower; redraws go through this wrapper so the offset is kept.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fg = inflater.inflate(R.layout.c2_layout_all_contact_fragment, null);
        recyclerView = fg.findViewById(R.id.rv_main_list);
        //字母导航
        mSideBar = fg.findViewById(R.id.contact_sidebar);
        //中间首字母
        TextView mDialogTv = fg.findViewById(R.id.contact_dialog);
        mSideBar.setTextView(mDialogTv);
        //swipeRefreshLayout
        swipeRefreshLayout = fg.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh stays off; a reload is requested through refreshContact.
        swipeRefreshLayout.setEnabled(false);
        //初始化联系人列表
        contacts = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null) {
            isChooseMode = args.getBoolean("isChooseMode", false);
            // May be null when absent; the single-choice check compares from the constant's side,
            // so a null value just means multi-choice.
            chooseType = args.getString("chooseType");
        }
        // The view model is wired first, but its observer only runs once the fragment is started,
        // after initContactList below has created the adapter and wrapper the observer uses.
        initViewModel();
        initContactList();
        return fg;
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(FriendsHelperViewModel.class);
        // Only starts the request; the result arrives later through the observed LiveData.
        viewModel.getAddressBook();
        viewModel.getContactListLiveData().observe(this, contactList -> {
            // The sorted list replaces the contacts field, so the click handler's position lookup
            // stays in step with what the adapter shows.
            contacts = orderContactPingYing(contactList);
            c2AllContactAdapter.setDatas(contacts);
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        });
    }

    protected View initHeadView() {
        View hView = LayoutInflater.from(getContext()).inflate(R.layout.c2_layout_all_contact_fragment_head_view, null);
        hView.findViewById(R.id.chose_group).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent i = new Intent(getActivity(), SaasChoseMyGroupActivity.class);
                i.putExtra("isChooseMode", true);
                startActivity(i);
            }
        });
        return hView;
    }

    private void initContactList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        c2AllContactAdapter = new SaasAllContactAdapter();
        c2AllContactAdapter.setBind(getContext(), contacts);
        c2AllContactAdapter.setChooseMode(isChooseMode);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(c2AllContactAdapter);
        mHeaderAndFooterWrapper.addHeaderView(initHeadView());
        recyclerView.setAdapter(mHeaderAndFooterWrapper);
        c2AllContactAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position, boolean isDeleted) {
                Contact c = contacts.get(position);
                if (isChooseMode) { //选择模式
                    // In single choice the shared selection is emptied first, so only the tapped
                    // contact remains chosen.
                    if ("CHOOSE_TYPE_SINGLE".equals(chooseType)) {
                        SaasSubOrgAdapter.getChoosedContactPKId().clear();
                    }
                    // Passes !isDeleted, which is true for a selection and false for a
                    // deselection.
                    SaasSubOrgAdapter.addChoosedContactPKId(c, !isDeleted);
                    // Redraws through the wrapper so checked states refresh on every row.
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    if (onAllUserClikcListener != null) {
                        onAllUserClikcListener.onAllUserSomeOneClickChooseModel(c, isDeleted);
                    }
                } else {//非选择模式 查看详情
                    if (c != null) {
                        Intent intent = new Intent();
                        // The detail screen is started by the class name kept in ContactConfig and
                        // receives the contact's emp_id as userId.
                        intent.setClassName(getContext(), ContactConfig.ContactDetialActivity);
                        intent.putExtra("userId", c.getEmp_id());
                        startActivity(intent);
                    }
                }
            }
        });
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; -1 means no contact is
                // in that section, and the list is left where it is.
                int position = c2AllContactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.getLayoutManager().scrollToPosition(position + 1);//头部视图占第0行
                }
            }
        });
    }

    //按拼音首字母排序
    private List<Contact> orderContactPingYing(List<Contact> contacts) {
        PinyinComparator pinyinComparator = new PinyinComparator();
        if (contacts != null && contacts.size() > 0) {
            for (Contact ct : contacts) {
                // Takes the first pinyin character in upper case; a blank value gives an empty
                // string, which then fails the A to Z test below.
                String sortLetter = StrUtils.isBlank(ct.getEmp_py()) ? "" : ct.getEmp_py().substring(0, 1).toUpperCase();
                // Examples: "zhang" gives Z, while "3a", any non-Latin first character or a blank
                // value gives #.
                if (sortLetter.matches("[A-Z]")) {
                    ct.setSortLetters(sortLetter.toUpperCase());
                } else {
                    ct.setSortLetters("#");
                }
            }
            // Sorts the given list in place and returns that same list; a null or empty input is
            // returned as it came.
            Collections.sort(contacts, pinyinComparator);
        }
        return contacts;
    }

    /**
     * Re-fetches the address book; the observer set in initViewModel then re-sorts the list and
     * redraws.
     */
    public void refreshContact() {
        viewModel.getAddressBook();
    }

    private final int GET_REORDER_CONTACT_OK = 1010;

    /**
     * Redraws the current data without reloading it.
     */
    public void justRefreshListViewUI() {
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == GET_REORDER_CONTACT_OK) {
                if (c2AllContactAdapter != null) {
                    c2AllContactAdapter.setDatas(contacts);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                }
            }
            return false;
        }
    });

    /**
     * Implemented by the host to learn of each pick; isDeleted carries the adapter's flag
     * unchanged.
     */
    public interface OnAllUserClickChooseModelListener {
        void onAllUserSomeOneClickChooseModel(Contact c, boolean isDeleted);
    }
}
