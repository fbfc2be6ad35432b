/*
 * Feeds a ViewPager from two parallel lists, holding one fragment and one tab title per page.
 */
package creator.eamp.cc.contact.ui.contacts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页适配器
 */
public class C2RootAdapter extends FragmentPagerAdapter{
    private List<Fragment> list_fragment;// 定义要装ViewPager中的Fragment的集合
    private List<String> list_Title;// 定义一个要装装ViewPager上面的Title的集合

    public  C2RootAdapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_Title){
        super(fm);
        this.list_fragment = list_fragment;
        this.list_Title = list_Title;
    }

    @Override
    public Fragment getItem(int arg) {
        return list_fragment == null ? null : list_fragment.get(arg);
    }

    @Override
    public int getCount() {
        // The page count comes from the titles list alone, so the fragment list needs at least as
        // many entries as there are titles.
        return list_Title.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps positions past the end: position 4 with 3 titles returns the title at
        // index 1.
        return list_Title.get(position % list_Title.size());// 获取指定位置的title
    }
}
