/*
 * Inflates the shared statistics tab layout and sets no text on it, so the layout's own content
 * shows. newInstance just calls the public no-argument constructor, which the fragment framework
 * also uses when it recreates the fragment.
 */
package com.solvavik.activity.estatisticas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solvavik.cav2020.R;

/**
 * The university tab. It is handed nothing to show, so it shows the empty text.
 */
public class EstatisticasUniversidadeFragment extends Fragment {

    public static final String TAG = EstatisticasUniversidadeFragment.class.getSimpleName();

    public EstatisticasUniversidadeFragment() {
    }

    public static EstatisticasUniversidadeFragment newInstance() {
        return new EstatisticasUniversidadeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the caller adds the returned view to container itself.
        return inflater.inflate(R.layout.estatistica_tab_fragment, container, false);
    }
}
