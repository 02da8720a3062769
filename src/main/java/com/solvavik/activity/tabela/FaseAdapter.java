package com.solvavik.activity.tabela;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvavik.models.Fase;

import java.util.List;

/**
 * Provides one TabelaJogosFragment page per phase, titled by the phase's name.
 */
public class FaseAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<Fase> fases;
    private TabelaFragment tabelaFragment;

    public FaseAdapter(FragmentManager fm, List<Fase> fases, TabelaFragment tabelaFragment) {
        super(fm);

        this.fragmentManager = fm;
        this.fases = fases;
        this.tabelaFragment = tabelaFragment;
    }

    @Override
    public Fragment getItem(int index) {
        TabelaJogosFragment item = new TabelaJogosFragment();
        item.setFase(fases.get(index));
        return item;
    }

    @Override
    public int getCount() {
        return fases != null ? fases.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fases.get(position).mNome;
    }

    /**
     * Pushes the phases into the pages the fragment manager already holds; the pager reuses them
     * by FragmentPagerAdapter's tag "android:switcher:<pager id>:<position>" without getItem. Shown
     * pages make their views again, since a page decides its champion block only then.
     */
    public void refreshFragments() {
        for (int i = 0; i < getCount(); ++i) {
            Fragment item = fragmentManager.findFragmentByTag("android:switcher:" + tabelaFragment.viewPager.getId() + ":" + i);
            if (item instanceof TabelaJogosFragment) {
                ((TabelaJogosFragment) item).setFase(fases.get(i));
                if (!item.isDetached()) {
                    fragmentManager.beginTransaction().detach(item).attach(item).commitNowAllowingStateLoss();
                }
            }
        }
    }
}
