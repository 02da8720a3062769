/*
 * Hosts the statistics screen as three header tabs (modality, university and athlete) that swap a
 * child fragment into content_frame. onClick marks the tapped header selected, paints its text in
 * the header color and the others white. It then reuses a child found by its tag, or creates a new
 * one. onActivityCreated picks the first tab: the athlete tab when a "jogador" player was passed
 * in the arguments, otherwise the modality tab. The athlete and university headers hide when
 * EventoUtils reports them disabled.
 */
package com.solvavik.activity.estatisticas;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvavik.cav2020.R;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.models.JogadorBusca;
import com.solvavik.preferences.AppPreferences;
import com.solvavik.utils.ColorUtils;
import com.solvavik.util.EventoUtils;

public class EstatisticasTabsFragment extends Fragment implements View.OnClickListener {

	private int headerColor;
	private int unselectedColor;

	private View modalidadeHeader, universidadeHeader, atletaHeader;
	private TextView modalidadeText, universidadeText, atletaText;

	/**
	 * Player taken from the arguments. It is handed only to an athlete fragment created here, not
	 * to one reused from the manager.
	 */
	private JogadorBusca jogador;

	public EstatisticasTabsFragment() {
	}

	public static EstatisticasTabsFragment newInstance(Bundle bundle) {
		EstatisticasTabsFragment fragment = new EstatisticasTabsFragment();
		// A null bundle leaves the arguments unset, which makes onActivityCreated open the
		// modality tab.
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.estatistica_fragment, container, false);
		final String headerColorPref = AppPreferences.getThemeColor(getActivity().getApplicationContext());
		// An empty theme preference falls back to a fixed dark header color.
		headerColor = ColorUtils.parseColor(TextUtils.isEmpty(headerColorPref) ? "#2F3D4D" : headerColorPref);
		unselectedColor = Color.WHITE;

		view.findViewById(R.id.estatistica_header).setBackgroundColor(headerColor);
		modalidadeHeader = view.findViewById(R.id.header_modalidade);
		universidadeHeader = view.findViewById(R.id.header_universidade);
		atletaHeader = view.findViewById(R.id.header_atleta);
		if (!EventoUtils.isAtletaEnabled()) {
			atletaHeader.setVisibility(View.GONE);
		}
		if (!EventoUtils.isUniversidadeEnabled()) {
			universidadeHeader.setVisibility(View.GONE);
		}
		modalidadeText = (TextView) modalidadeHeader.findViewById(R.id.header_txt_modalidade);
		if (!ModalidadeHelper.getInstance().isEnabled(false)) {
			// When modalities are disabled, the first tab is relabelled as competition.
			modalidadeText.setText(R.string.estatistica_header_competicao);
		}
		universidadeText = (TextView) universidadeHeader.findViewById(R.id.header_txt_universidade);
		atletaText = (TextView) atletaHeader.findViewById(R.id.header_txt_atleta);

		atletaHeader.setOnClickListener(this);
		universidadeHeader.setOnClickListener(this);
		modalidadeHeader.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			jogador = (JogadorBusca) args.getSerializable("jogador");

			// Opens the athlete tab directly when a player was passed in
			if (jogador != null && atletaHeader != null) {
				// callOnClick goes straight to onClick, so selection and the fragment swap happen
				// exactly as for a user tap.
				atletaHeader.callOnClick();
				return;
			}
		}

		if (modalidadeHeader != null) {
			modalidadeHeader.callOnClick();
		}
	}


	@Override
	public void onClick(final View view) {

		// Hides any open soft keyboard, using the tapped header's window token, before switching
		// tabs.
		if (getActivity() != null && !getActivity().isFinishing()) {
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		Fragment fragment = null;
		String tag = null;

		switch (view.getId()) {

			case R.id.header_modalidade:
				atletaHeader.setSelected(false);
				universidadeHeader.setSelected(false);
				modalidadeHeader.setSelected(true);
				modalidadeText.setTextColor(headerColor);
				universidadeText.setTextColor(unselectedColor);
				atletaText.setTextColor(unselectedColor);

				// The tag lookup reuses the child already in the manager instead of building a new
				// one, whose newInstance would start another load.
				fragment = getChildFragmentManager().findFragmentByTag(EstatisticasModalidadeFragment.TAG);
				tag = EstatisticasModalidadeFragment.TAG;

				if (fragment == null) {
					fragment = EstatisticasModalidadeFragment.newInstance(null);
				}
				break;
			case R.id.header_universidade:
				atletaHeader.setSelected(false);
				universidadeHeader.setSelected(true);
				modalidadeHeader.setSelected(false);
				modalidadeText.setTextColor(unselectedColor);
				universidadeText.setTextColor(headerColor);
				atletaText.setTextColor(unselectedColor);

				fragment = getChildFragmentManager().findFragmentByTag(EstatisticasUniversidadeFragment.TAG);
				tag = EstatisticasUniversidadeFragment.TAG;

				if (fragment == null) {
					fragment = EstatisticasUniversidadeFragment.newInstance();
				}
				break;

			case R.id.header_atleta:
				atletaHeader.setSelected(true);
				universidadeHeader.setSelected(false);
				modalidadeHeader.setSelected(false);
				modalidadeText.setTextColor(unselectedColor);
				universidadeText.setTextColor(unselectedColor);
				atletaText.setTextColor(headerColor);

				fragment = getChildFragmentManager().findFragmentByTag(EstatisticasAtletaFragment.TAG);
				tag = EstatisticasAtletaFragment.TAG;

				if (fragment == null) {
					fragment = EstatisticasAtletaFragment.newInstance();
					((EstatisticasAtletaFragment) fragment).setJogador(jogador);
				}

				break;

			default:
				// Any other view id leaves the current child in place.
				return;
		}

		// Adding the fragment with its tag lets the next tap on this header find the same fragment
		// again.
		getChildFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
	}
}
