/*
 * Feeds a ViewPager a fixed number of header pages, each a new OnBoardingSliderFragment built for
 * its position.
 */
package fadfed.onboarding.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class OnBoardingPagerAdapter extends FragmentStatePagerAdapter {

    private int numPages;
    public OnBoardingPagerAdapter(int numPages,FragmentManager fragmentManager) {
        super(fragmentManager);
        this.numPages = numPages;
    }

    @Override
    public Fragment getItem(int position) {
        // The state adapter may destroy and recreate pages, so a fresh fragment is built for each
        // request.
        return OnBoardingSliderFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return this.numPages;
    }

}
