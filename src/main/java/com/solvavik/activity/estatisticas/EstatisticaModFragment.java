/*
 * Shows the statistics of one entry (an Estatistica.EstMod) as four sections: best attack, best
 * defence, up to five highlighted athletes and a two-column grid of markings. The entry is handed
 * in through setEstMod after newInstance and before the view exists. onViewCreated then runs each
 * binder against the inflated layout, and finally updateEmptyView, which reads the visibilities
 * the binders left. Tapping a grid cell calls back into onItemClick, which opens a
 * MarcacaoDialogFragment for that marking as a child dialog.
 */
package com.solvavik.activity.estatisticas;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.solvavik.cav2020.R;
import com.solvavik.helper.CacheCleaner;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.listeners.ItemClickListener;
import com.solvavik.models.Estatistica;
import com.solvavik.models.MarcacaoTO;
import com.solvavik.models.TipoMarcacao;
import com.solvavik.models.Universidade;
import com.solvavik.util.ImageLoader;

public class EstatisticaModFragment extends Fragment implements ItemClickListener {

	private static final String TAG = EstatisticaModFragment.class.getSimpleName();

	/**
	 * Set only through setEstMod, never through the arguments bundle, so a fragment rebuilt from
	 * saved state starts with it null. The attack and defence binders then return without touching
	 * their sections, while the highlights and grid binders hide theirs.
	 */
	private Estatistica.EstMod estMod;


	public EstatisticaModFragment() {
	}

	/**
	 * The bundle stays empty; the entry has to be supplied with setEstMod before the view is
	 * created, or the binders find it null.
	 */
	public static EstatisticaModFragment newInstance() {

		Log.d(TAG, "Creating instance..");
		Bundle args = new Bundle();
		EstatisticaModFragment fragment = new EstatisticaModFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Must run after the four binders, because it only compares the visibilities they set. If any
	 * one section is visible, the empty view is hidden.
	 */
	private void updateEmptyView(View view) {

		final View mod_ataque = view.findViewById(R.id.estatistica_mod_ataque);
		final View mod_defesa = view.findViewById(R.id.estatistica_mod_defesa);
		final View mod_destaques = view.findViewById(R.id.estatistica_mod_destaques);
		final View mod_est_grid = view.findViewById(R.id.estatistica_mod_estatisticas_grid);

		final View emptyv = view.findViewById(R.id.estatistica_item_empty);

		int visibility = View.VISIBLE;

		// The empty view shows only when every section is hidden
		if (mod_ataque.getVisibility() == mod_defesa.getVisibility() &&
				mod_defesa.getVisibility() == mod_destaques.getVisibility() &&
				mod_defesa.getVisibility() == mod_est_grid.getVisibility() &&
				mod_ataque.getVisibility() == View.GONE) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		emptyv.setVisibility(visibility);
	}

	private void bindMelhorAtaque(View view) {
		if (view == null || estMod == null) {
			return;
		}
		View layout = view.findViewById(R.id.estatistica_mod_ataque);
		// Only the layout's visibility depends on the id; the point values below are still written
		// into its views when it is hidden.
		layout.setVisibility(TextUtils.isEmpty(estMod.getMelhorAtaqueId()) ? View.GONE : View.VISIBLE);
		// The logo loads only when the id resolves to a known university; otherwise the image
		// keeps what the layout gives it.
		Universidade universidade = UniversidadeHelper.getInstance().getUniversidade(estMod.getMelhorAtaqueId());
		if (universidade != null) {
			ImageView img = view.findViewById(R.id.estatistica_mod_ataque_img);
			ImageLoader.load(getContext(), universidade.mLogoUrl, img, R.drawable.jogo_no_icon);
		}
		TextView txtAtaqueMarcados = view.findViewById(R.id.estatistica_mod_ataque_marcados);
		// %.2f follows the default locale, so a comma decimal is turned into a point: 12.5 formats
		// as "12,50" under a comma locale and is shown as "12.50".
		txtAtaqueMarcados.setText(String.format("%.2f", estMod.getMelhorAtaquePts()).replace(",", "."));
		TextView txtAtaquePartida = view.findViewById(R.id.estatistica_mod_ataque_marcados_partida);
		txtAtaquePartida.setText(String.format("%.2f", estMod.getMelhorAtaquePtsMedia()).replace(",", "."));
	}

	private void bindMelhorDefesa(View view) {
		if (view == null || estMod == null) {
			return;
		}
		View layout = view.findViewById(R.id.estatistica_mod_defesa);
		// Same rules as bindMelhorAtaque, applied to the best-defence id and its two point values.
		layout.setVisibility(TextUtils.isEmpty(estMod.getMelhorDefesaId()) ? View.GONE : View.VISIBLE);
		Universidade universidade = UniversidadeHelper.getInstance().getUniversidade(estMod.getMelhorDefesaId());
		if (universidade != null) {
			ImageView img = view.findViewById(R.id.estatistica_mod_defesa_img);
			ImageLoader.load(getContext(), universidade.mLogoUrl, img, R.drawable.jogo_no_icon);
		}
		TextView txtDefesaSofridos = view.findViewById(R.id.estatistica_mod_defesa_sofridos);
		txtDefesaSofridos.setText(String.format("%.2f", estMod.getMelhorDefesaPts()).replace(",", "."));
		TextView txtDefesaPartida = view.findViewById(R.id.estatistica_mod_defesa_sofridos_partida);
		txtDefesaPartida.setText(String.format("%.2f", estMod.getMelhorDefesaPtsMedia()).replace(",", "."));
	}

	private void bindDestaques(View view) {
		if (view == null) {
			return;
		}
		LinearLayout layout = view.findViewById(R.id.estatistica_mod_destaques_layout);

		final LayoutInflater inflater = LayoutInflater.from(getContext());

		// A null or empty athlete list hides the whole highlights section and adds no rows.
		if (estMod == null || estMod.getAtletas() == null || estMod.getAtletas().size() <= 0) {
			view.findViewById(R.id.estatistica_mod_destaques).setVisibility(View.GONE);
			return;
		}

		// Caps the rows at five: a list of 8 athletes shows only its first 5, in list order.
		int limite = estMod.getAtletas().size();
		if (limite > 5) {
			limite = 5;
		}
		for (int i = 0; i < limite; ++i) {

			final Estatistica.EstAthlete athlete = estMod.getAtletas().get(i);
			// Inflated with the row container as parent for its layout params but not attached;
			// addView at the end of the loop attaches it.
			final View destaqueItem = inflater.inflate(R.layout.destaque_row, layout, false);

			ImageView img = destaqueItem.findViewById(R.id.destaque_row_img);
			if (img != null) {
				img.setVisibility(View.VISIBLE);
				Universidade universidade = UniversidadeHelper.getInstance().getUniversidade(athlete.getEventoUniversidadeID());
				if (universidade != null) {
					ImageLoader.load(getContext(), universidade.mLogoUrl, img, R.drawable.jogo_no_icon);
				}
			}

			TextView rank = destaqueItem.findViewById(R.id.destaque_row_rank);
			if (rank != null) {
				// The rank is the 1-based list position, so i = 0 shows "1".
				rank.setText(i + 1 + "");
			}

			TextView name = destaqueItem.findViewById(R.id.destaque_row_name);
			if (name != null) {
				final String nomeCompleto = athlete.getNome();
				if (nomeCompleto != null) {
					// Shows only the first and the last name
					final String[] nomeSplit = nomeCompleto.trim().split(" ");
					if (nomeSplit.length > 0) {
						StringBuilder nome = new StringBuilder();
						nome.append(nomeSplit[0]);
						// A single word such as "Ana" stays as is, while "Ana Maria Souza" becomes
						// "Ana Souza".
						if (nomeSplit.length > 1) {
							nome.append(" ").append(nomeSplit[nomeSplit.length - 1]);
						}
						name.setText(nome.toString());
					}
				}
			}

			TextView points = destaqueItem.findViewById(R.id.destaque_row_points);
			if (points != null) {
				points.setText(athlete.getEficiencia() + "");
			}
			layout.addView(destaqueItem);
		}
	}

	private void bindEstatisticasGrid(View view) {
		if (view == null) {
			return;
		}
		RecyclerView grid = view.findViewById(R.id.estatistica_mod_estatisticas_grid);
		if (grid == null) {
			return;
		}

		// The layout manager is set before the early return, so the grid has one even when it ends
		// up hidden.
		grid.setLayoutManager(new GridLayoutManager(getContext(), 2));

		// The grid also hides while CacheCleaner is not ready, because onItemClick looks up each
		// marking's type there.
		if (estMod == null || estMod.getMarcacoes() == null || estMod.getMarcacoes().size() <= 0 || !CacheCleaner.getInstance().isReady()) {
			grid.setVisibility(View.GONE);
			return;
		}

		// This fragment is the click listener, so grid taps arrive at onItemClick with the tapped
		// position.
		MarcacaoAdapter adapter = new MarcacaoAdapter(estMod.getMarcacoes(), this);
		grid.setAdapter(adapter);

		// The divider is transparent and 10 units wide, so it only spaces the cells apart.
		RecyclerViewDivider.with(getContext()).size(10).color(Color.TRANSPARENT).build().addTo(grid);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// updateEmptyView has to come last; the four binders do not depend on each other.
		bindDestaques(view);
		bindEstatisticasGrid(view);
		bindMelhorAtaque(view);
		bindMelhorDefesa(view);
		updateEmptyView(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.estatistica_item_fragment, container, false);
	}

	@Override
	public void onItemClick(View view, int position) {
		if (estMod == null || estMod.getMarcacoes() == null) {
			return;
		}
		// Positions are checked against the current list so a tap never indexes past it.
		if (position < 0 || position >= estMod.getMarcacoes().size()) {
			return;
		}
		final MarcacaoTO marcacaoTO = estMod.getMarcacoes().get(position);
		if (marcacaoTO != null) {
			// The marking's type supplies the dialog title. The marking id and this entry's id
			// travel alongside it under fixed string keys.
			TipoMarcacao tipoMarcacao = CacheCleaner.getInstance().getTipoMarcacao(marcacaoTO.id);
			MarcacaoDialogFragment dialog = new MarcacaoDialogFragment();

			Bundle args = new Bundle();
			args.putString("bundle_key_marcacao_id", marcacaoTO.id);
			args.putString("bundle_key_evt_mod_id", estMod.getId());
			args.putString("bundle_key_mod_title", tipoMarcacao.nome);
			dialog.setArguments(args);
			// Shown through the child fragment manager, so the dialog is attached under this
			// fragment.
			dialog.show(getChildFragmentManager(), "est_mod_dialog_tag");
		}
	}

	public void setEstMod(Estatistica.EstMod estMod) {
		this.estMod = estMod;
	}

	/**
	 * The entry MarcacaoDialogFragment reads its marking's total from.
	 */
	Estatistica.EstMod getEstMod() {
		return estMod;
	}
}
