/*
 * Pager adapter that serves fragments and tab titles from two raw lists held by reference, with
 * element i of each belonging to page i. The page count comes from the fragment list alone.
 */
package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    private List fragments;
    private List titles;
    public FragmentTabAdapter(FragmentManager supportFragmentManager, List fragments, List titles) {
        super(supportFragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Elements must be Fragments or this cast throws.
        return (Fragment) fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // titles needs an entry for every fragment position.
        return (CharSequence) titles.get(position);
    }


}
