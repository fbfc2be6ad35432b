/*
 * Shows the full contact list in a RecyclerView with an alphabet side bar, either for browsing or
 * for picking contacts. onCreateView reads the isChooseMode and chooseType arguments, registers
 * the FriendsHelperViewModel observer, builds C2AllContactAdapter wrapped in
 * HeaderAndFooterWrapper and then asks the view model for the address book. Each list the LiveData
 * delivers replaces the contacts field and the adapter data. Item clicks either update the
 * selection kept in C2SubOrganizAdapter and notify the listener, or open the contact detail
 * screen. The side bar scrolls to the first contact under the touched letter.
 */
package creator.eamp.cc.contact.ui.contacts.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import creator.eamp.cc.contact.ui.contacts.activity.ChoseMyGroupActivity;
import creator.eamp.cc.contact.ui.contacts.adapter.C2AllContactAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;
import creator.eamp.cc.contact.ui.saas.viewmodel.FriendsHelperViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllContactFragment extends BasicFragment {
    private RecyclerView recyclerView;
    private C2AllContactAdapter c2AllContactAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SideBar mSideBar;   //通讯录右侧排序栏
    private List<Contact> contacts;
    private FriendsHelperViewModel viewModel;
    /**
     * Called on each item click in choose mode only, after the shared selection has been updated.
     */
    private OnAllUserClickChooseModelListener onAllUserClikcListener;
    private boolean isChooseMode=false;

    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private final int GET_REORDER_CONTACT_OK=1010;

    /**
     * Reacts only to GET_REORDER_CONTACT_OK by pushing the current contacts into the adapter and
     * refreshing through the wrapper, which is the adapter attached to the RecyclerView. The null
     * check ignores messages that arrive before initContactList has created the adapter. Returning
     * false lets the Handler also run its own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == GET_REORDER_CONTACT_OK && c2AllContactAdapter != null) {
                c2AllContactAdapter.setDatas(contacts);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
            return false;
        }
    });

    public AllContactFragment(){
    }

    public void setOnAllUserClickChooseModelListener(OnAllUserClickChooseModelListener listener){
        this.onAllUserClikcListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.c2_layout_all_contact_fragment,null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main_list);
        mSideBar = (SideBar) view.findViewById(R.id.contact_sidebar);
        TextView mDialog = (TextView) view.findViewById(R.id.contact_dialog);
        mSideBar.setTextView(mDialog);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is switched off, so reloading happens only through refreshContact.
        swipeRefreshLayout.setEnabled(false);
        contacts = new ArrayList<>();

        // Without arguments the fragment stays in browse mode and chooseType keeps its field
        // default.
        Bundle bundle = getArguments();
        if(bundle!=null){
           isChooseMode = bundle.getBoolean("isChooseMode",false);
           chooseType = bundle.getString("chooseType");
        }

        // Order matters: the observer registered here uses c2AllContactAdapter and
        // mHeaderAndFooterWrapper, which initContactList creates next. LiveData delivers only once
        // the fragment is started, which is after onCreateView returns.
        initViewModel();
        initContactList();
        return view;
    }

    private void initViewModel() {
        //获取通讯录列表viewmodel
        viewModel = ViewModelProviders.of(this).get(FriendsHelperViewModel.class);
        //获取通讯录
        viewModel.getContactListLiveData().observe(this,contactList -> {
            // Replacing the field keeps the click handler indexing the same list the adapter
            // shows.
            contacts = contactList;
            c2AllContactAdapter.setDatas(contactList);
            c2AllContactAdapter.notifyDataSetChanged();
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        });
    }
    /**
     * Two values change behaviour: "forward" adds the group header and shifts side bar scrolling
     * by one, and "CHOOSE_TYPE_SINGLE" clears earlier picks before each new one.
     */
    private  String chooseType="";//选择类型
    private void initContactList() {

        View headViewTwo = LayoutInflater.from(getContext()).inflate(R.layout.c2_layout_all_contact_fragment_head_view,null);
        headViewTwo.findViewById(R.id.chose_group).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(getContext(), ChoseMyGroupActivity.class));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        c2AllContactAdapter = new C2AllContactAdapter();
        c2AllContactAdapter.setBind(getContext(),contacts);
        c2AllContactAdapter.setChooseMode(isChooseMode);
        mHeaderAndFooterWrapper  = new HeaderAndFooterWrapper(c2AllContactAdapter);
        // The header appears only when picking for forwarding; tapping it opens
        // ChoseMyGroupActivity.
        if(isChooseMode&&"forward".equals(chooseType)){//转发时候加
            mHeaderAndFooterWrapper.addHeaderView(headViewTwo);
        }
        recyclerView.setAdapter(mHeaderAndFooterWrapper);
        c2AllContactAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int position, boolean isDoubleClick) {
                // Ignores clicks while no list has been loaded yet.
                if(contacts.size()<=0)return;
                Contact contact = contacts.get(position);
                if(isChooseMode){//是否是选择模式
                    // The selection is static state in C2SubOrganizAdapter shared with other
                    // lists, so clearing it first drops picks made anywhere before this one is
                    // added.
                    if("CHOOSE_TYPE_SINGLE".equals(chooseType)){//如果是单选，那么提前清除集合
                        C2SubOrganizAdapter.getChoosedContactPKId().clear();
                    }
                    C2SubOrganizAdapter.addChoosedContactPKId(contact,!isDoubleClick);//如果是双击，则是否选中与此次相反
                    // Refreshes through the wrapper so the rows redraw their selected state.
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    if(onAllUserClikcListener!=null){
                        onAllUserClikcListener.onAllUserSomeOneClickChooseModel(contact,isDoubleClick);
                    }
                    // Returning here means choose mode never opens the detail screen.
                    return;
                }
                if(contact==null) return;
                Intent intent = new Intent();
                // The detail activity is started by the class name held in ContactConfig, with the
                // employee id under "userId".
                intent.setClassName(getContext(),ContactConfig.ContactDetialActivity);
                intent.putExtra("userId",contact.getEmp_id());
                startActivity(intent);
            }
        });
        mHeaderAndFooterWrapper.notifyDataSetChanged();

        // 设置右侧触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = c2AllContactAdapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no contact sorts under that letter, so the list does not
                // move.
                if (position != -1) {
                    // The extra 1 skips the header added under the same condition in
                    // initContactList; e.g. if the first "C" contact is at adapter position 4 and
                    // the header is present, the list scrolls to 5.
                    recyclerView.getLayoutManager().scrollToPosition(position + ((isChooseMode&&"forward".equals(chooseType)) ? 1 : 0));
                }

            }
        });
        refreshContact();
    }
   /**
    * Sets each contact's sort letter from the first character of its pinyin, then sorts the list
    * in place with PinyinComparator and returns the same list. E.g. "zhang" gives "Z", while
    * "3abc" or a blank pinyin fails the A-Z match and gives "#". A null or empty list is returned
    * untouched.
    */
   private List<Contact> orderContactPingYing(List<Contact> dataList){
        //给集合排序
       PinyinComparator pinyinComparator = new PinyinComparator();
        if (dataList!=null&&dataList.size()>0){
            for (Contact contact : dataList) {
              String pinyin = "";
            if(!StrUtils.isBlank(contact.getEmp_py())){
                pinyin = contact.getEmp_py().substring(0, 1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (pinyin.matches("[A-Z]")) {
              contact.setSortLetters(pinyin.toUpperCase());
             } else {
                 contact.setSortLetters("#");
             }
            }
          Collections.sort(dataList, pinyinComparator);
        }
     return dataList;
   }

   /**
    * Needs onCreateView to have run, since viewModel is null before; the result reaches the list
    * only through the observer set in initViewModel.
    */
   public void refreshContact(){
        viewModel.getAddressBook();
   }

   public interface OnAllUserClickChooseModelListener{
      void onAllUserSomeOneClickChooseModel(Contact contact,boolean exist);
   }

    /**
     * Redraws rows from the current adapter data without reloading; it also needs onCreateView to
     * have run first.
     */
    public void justRefreshListViewUI(){
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

}
