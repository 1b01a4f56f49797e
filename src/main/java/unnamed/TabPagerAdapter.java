/*
 * Supplies fragment pages and their titles to a pager from two lists kept in parallel. Position i
 * serves pages.get(i) and titles.get(i), so titles must be at least as long as pages. setData
 * swaps both lists by reference without notifying the pager, and null titles fall back to the
 * default title.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{

    private List<Fragment> pages = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm)
    {
        super(fm);

    }

    @Override
    public Fragment getItem(int position)
    {
        return pages.get(position);
    }

    @Override
    public int getCount()
    {
        return pages.size();
    }

    public void setData(List<Fragment> pages, List<String> titles)
    {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null) {
            return titles.get(position);
        }

        return super.getPageTitle(position);
    }
}
