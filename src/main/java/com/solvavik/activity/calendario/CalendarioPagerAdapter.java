/*
 * Supplies the calendar ViewPager with one CalendarioItemFragment per Dia. Each tab shows the
 * day's formatted date, or the today string at todayPosition. CalendarioFragment makes a new
 * adapter on each load and then calls refreshFragments. That finds the page fragments the
 * FragmentManager already holds under the pager's tags and refills their games.
 */
package com.solvavik.activity.calendario;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvavik.cav2020.R;
import com.solvavik.utils.DateParser;
import com.solvavik.models.Dia;

import java.util.List;

/**
 * Provides one page per day of the calendar.
 */
public class CalendarioPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = CalendarioPagerAdapter.class.getSimpleName();

    private FragmentManager fragmentManager;
    private List<Dia> dias;
    private CalendarioFragment calendarioFragment;
    int todayPosition;


    public CalendarioPagerAdapter(FragmentManager fm, List<Dia> dias, CalendarioFragment calendarioFragment, int todayPosition) {
        super(fm);

        this.fragmentManager = fm;
        this.dias = dias;
        this.calendarioFragment = calendarioFragment;
        this.todayPosition = todayPosition;
    }

    /**
     * Runs only for pages the FragmentManager does not already hold, and returns null for an index
     * outside the list.
     */
    @Override
    public Fragment getItem(int index) {
        Log.d(TAG, "Get item : " + index);

        CalendarioItemFragment item = null;

        if (index >= 0 && index < dias.size()) {
            item = CalendarioItemFragment.newInstance();
            item.setJogos(dias.get(index).mJogos);
        }

        return item;
    }

    @Override
    public int getCount() {
        if (dias != null) {
            return dias.size();
        }

        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (dias != null) {
            if (position >= 0 && position < dias.size()) {
                // A todayPosition of -1 means no tab is titled today.
                if (todayPosition != -1 && position == todayPosition) {
                    return calendarioFragment.getString(R.string.calendario_today);
                }

                return DateParser.format(dias.get(position).mDateLong, DateParser.TAB_DATE_FORMAT);
            }
        }

        return "";
    }

    // Tag under which the pager keeps the fragment of a page
    private String makeFragmentTag(int position) {
        // Matches the tag FragmentPagerAdapter gives its pages, since getItemId is left at its
        // default of the position. It reads the pager's id through the calendar fragment's public
        // viewPager field.
        if (calendarioFragment != null) {
            return "android:switcher:" + calendarioFragment.viewPager.getId() + ":" + position;
        } else {
            return "";
        }
    }

    /**
     * Positions without a held fragment are skipped, and those pages get their games from getItem
     * when created.
     */
    public void refreshFragments() {
        for (int i = 0; i < getCount(); ++i) {
            String fragmentTag = makeFragmentTag(i);
            if (fragmentManager != null) {
                CalendarioItemFragment item = (CalendarioItemFragment) fragmentManager.findFragmentByTag(fragmentTag);
                if (item != null) {
                    item.updateJogos(dias.get(i).mJogos);
                }
            }
        }
    }
}
