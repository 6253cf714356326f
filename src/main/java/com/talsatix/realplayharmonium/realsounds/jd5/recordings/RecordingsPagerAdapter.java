/*
 * Feeds the folder screen's ViewPager. getCount must stay in step with getItem, which maps 0 to
 * the harmonium page and every other position to the accordion page.
 */
package com.talsatix.realplayharmonium.realsounds.jd5.recordings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talsatix.realplayharmonium.realsounds.jd5.AccordianFragment;
import com.talsatix.realplayharmonium.realsounds.jd5.HarmoniumFragment;

/**
 * The folder screen's two pages, in tab order: harmonium recordings, then accordion recordings.
 */
public class RecordingsPagerAdapter extends FragmentPagerAdapter {
    public RecordingsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call. FragmentPagerAdapter calls getItem only when it
        // holds no fragment for that position yet.
        return position == 0 ? new HarmoniumFragment() : new AccordianFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
