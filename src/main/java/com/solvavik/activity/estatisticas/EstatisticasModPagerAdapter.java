/*
 * Feeds a ViewPager with one EstatisticaModFragment per entry of a list, ordered by each entry's
 * numeric id. The constructor sorts the given list in place, so the caller's list changes order
 * too. getItem builds a fresh fragment for a position. getPageTitle joins the sex and division
 * names that the helpers allow.
 */
package com.solvavik.activity.estatisticas;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.SexoHelper;
import com.solvavik.models.Estatistica;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EstatisticasModPagerAdapter extends FragmentStatePagerAdapter {

	private static final String TAG = EstatisticasModPagerAdapter.class.getSimpleName();
	private List<Estatistica.EstMod> mods;

	public EstatisticasModPagerAdapter(FragmentManager fm, List<Estatistica.EstMod> mods) {
		super(fm);
		this.mods = mods;
		// Highest numeric id first; ids that are not numbers count as Integer.MAX_VALUE
		Collections.sort(this.mods, new Comparator<Estatistica.EstMod>() {
			@Override
			public int compare(Estatistica.EstMod m1, Estatistica.EstMod m2) {

				Integer id1 = Integer.MAX_VALUE;
				Integer id2 = Integer.MAX_VALUE;

				try {
					// Integer.valueOf throws for null or non-numeric ids. The exception is
					// swallowed and MAX_VALUE is kept, so ids "3", "10" and "x" end up ordered
					// "x", "10", "3".
					id1 = Integer.valueOf(m1.getId());
				} catch (Exception e) {
				}
				try {
					id2 = Integer.valueOf(m2.getId());
				} catch (Exception e) {
				}

				// Comparing id2 to id1 reverses the natural order, giving descending ids.
				return id2.compareTo(id1);
			}
		});
	}

	@Override
	public Fragment getItem(int position) {

		Log.d(TAG, "Get item : " + position);

		EstatisticaModFragment fragment = null;
		// Positions outside the list return null instead of a fragment.
		if (position >= 0 && position < mods.size()) {
			final Estatistica.EstMod mod = mods.get(position);
			fragment = EstatisticaModFragment.newInstance();
			fragment.setEstMod(mod);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mods != null ? mods.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (mods == null || position < 0 || position >= mods.size()) {
			return "";
		}
		final Estatistica.EstMod mod = mods.get(position);
		final StringBuilder desc = new StringBuilder();

		// The division name follows the sex name after " - ", or stands alone when the sex name is
		// not shown. With both helpers disabled, the title is empty.
		if (SexoHelper.getInstance().isEnabled()) {
			desc.append(mod.getmSexoName());
		}
		if (DivisaoHelper.getInstance().isEnabled(false)) {
			desc.append(desc.length() > 0 ? " - " : "");
			desc.append(mod.getmDivisaoName());
		}
		return desc.toString();
	}
}
