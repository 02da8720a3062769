/*
 * Drives a ViewPager whose pages are bare Page fragments. getItem only creates them;
 * instantiateItem gives each its adapter and position, records it in pages and binds it. Binding
 * sets the item's name, and gives the page at currentPosition the selected scale and full alpha. A
 * Page's view may not exist yet when instantiateItem runs, so Page.onViewCreated binds again, and
 * setCurrentPosition rebinds every live page. The adapter must be registered as the pager's page
 * change listener for a selection to restyle the pages and reach the listener.
 */
package com.solvavik.activity.setup;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvavik.cav2020.R;
import com.solvavik.listeners.PageSelectionListener;
import com.solvavik.models.Estatistica;

import java.util.List;

/**
 * Pages one item's name each. The selected page's name is scaled up by selectedScale, the others
 * are faded to unselectedAlpha. Registered as the pager's page change listener, it reports the
 * selected position to the listener, and a tap on a name (when clickable) the item.
 */
public class ScalingPageAdapter<T> extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * What the items are, which decides how their name is read.
     */
    public enum Types {
        MOD
    }

    private List<T> items;
    private PageSelectionListener<T> listener;
    private float selectedScale;
    private float unselectedAlpha;
    private Types type;
    private boolean clickable;
    /**
     * This starts at 0, so page 0 is styled as selected until setCurrentPosition or onPageSelected
     * moves it.
     */
    private int currentPosition;
    /**
     * Live pages keyed by position, added in instantiateItem and removed in destroyItem, so
     * setCurrentPosition touches only pages the pager still holds.
     */
    private SparseArray<Page> pages = new SparseArray<>();

    public ScalingPageAdapter(FragmentManager fm, List<T> items, PageSelectionListener<T> listener, float selectedScale,
                              float unselectedAlpha, Types type, boolean clickable) {
        super(fm);
        this.items = items;
        this.listener = listener;
        this.selectedScale = selectedScale;
        this.unselectedAlpha = unselectedAlpha;
        this.type = type;
        this.clickable = clickable;
    }

    /**
     * MOD items are read through EstMod.getNome. Any other type falls back to String.valueOf,
     * which gives "null" for a null item.
     */
    private String getNome(T item) {
        switch (type) {
            case MOD:
                return ((Estatistica.EstMod) item).getNome();
        }
        return String.valueOf(item);
    }

    /**
     * Shows the page's item on its view; does nothing until the view exists.
     */
    private void bind(Page page) {
        final View view = page.getView();
        if (view == null) {
            return;
        }
        final T item = items.get(page.position);
        // Example: with currentPosition 2 and selectedScale 1.2, page 2 is drawn at 1.2 times its
        // size with alpha 1, and pages 1 and 3 at size 1 with unselectedAlpha.
        final boolean selected = page.position == currentPosition;
        TextView nome = (TextView) view.findViewById(R.id.scaling_page_nome);
        nome.setText(getNome(item));
        nome.setScaleX(selected ? selectedScale : 1f);
        nome.setScaleY(selected ? selectedScale : 1f);
        nome.setAlpha(selected ? 1f : unselectedAlpha);
        // The click listener is set on every bind and each bind replaces the last one, so a tap
        // reports the item bound most recently. When clickable is false, no listener is set here.
        if (clickable) {
            nome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener must be non-null when clickable is true, since it is called here
                    // without a check, as it is in onPageSelected.
                    listener.onItemClick(item);
                }
            });
        }
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        for (int i = 0; i < pages.size(); i++) {
            bind(pages.valueAt(i));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Creates an empty page, which learns its position only in instantiateItem.
        return new Page();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the pager already holds rather than a new one from getItem,
        // and setting adapter and position here covers both cases.
        Page page = (Page) super.instantiateItem(container, position);
        page.adapter = this;
        page.position = position;
        pages.put(position, page);
        bind(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry first keeps setCurrentPosition from binding a page that is being torn
        // down.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pages are restyled before the listener hears of the new position.
        setCurrentPosition(position);
        listener.onPositionChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * One page; its adapter binds it once its view exists.
     */
    public static class Page extends Fragment {
        /**
         * These fields are not saved, so a Page rebuilt by the framework has a null adapter until
         * instantiateItem sets it, which is why onViewCreated checks for it.
         */
        private ScalingPageAdapter<?> adapter;
        private int position;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.scaling_page, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (adapter != null) {
                adapter.bind(this);
            }
        }
    }
}
