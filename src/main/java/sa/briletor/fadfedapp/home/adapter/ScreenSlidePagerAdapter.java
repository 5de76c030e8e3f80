/*
 * Feeds a fragment pager a fixed number of slider pages. Each page is a SliderPagerFragment built
 * for its position.
 */
package sa.briletor.fadfedapp.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sa.briletor.fadfedapp.home.fragment.SliderPagerFragment;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    private int numPages;

    public ScreenSlidePagerAdapter(int numPages, FragmentManager fm) {
        super(fm);
        this.numPages = numPages;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call, and the position is passed to it unchanged.
        return SliderPagerFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Fixed at construction and never changed afterwards.
        return numPages;
    }
}
