/*
 * Shows paired bars comparing the game's two teams on each statistic. When the game has exactly
 * two teams, onActivityCreated builds an ItemEstatistica from it. populateStatistics then inflates
 * one row per marcacao into the progress container. Otherwise the loading view is hidden and an
 * empty message is shown. Each row scales both values against their sum, so the two bars show
 * shares out of 100.
 */
package com.solvavik.activity.jogo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.models.DetailedJogo;
import com.solvavik.models.ItemEstatistica;
import com.solvavik.utils.DateParser;
import com.solvavik.utils.GeneralUtils;

public class JogoEstatisticasFragment extends Fragment {

	private static final String LOG_TAG = JogoEstatisticasFragment.class.getSimpleName();

	/**
	 * Kept per fragment in its arguments, so a fragment the system makes again gets it back.
	 */
	private DetailedJogo jogo;
	/**
	 * Built in onActivityCreated from jogo, and only when the game has two teams.
	 */
	private ItemEstatistica estatisticas;

	public static JogoEstatisticasFragment newInstance(DetailedJogo information) {
		Log.d(LOG_TAG, "Creating instance..");
		JogoEstatisticasFragment fragment = new JogoEstatisticasFragment();
		Bundle args = new Bundle();
		args.putSerializable("jogo", information);
		fragment.setArguments(args);
		return fragment;
	}

	private void populateStatistics() {

		View view = getView();
		if(view != null) {
			hideLoading();
			View content = view.findViewById(R.id.jogo_estatistica_progress_content);
			if(content != null) {
				content.setVisibility(View.VISIBLE);

				// When there are no marcacoes, the content stays visible and the empty message is
				// added.
				if(estatisticas != null && !estatisticas.mMarcacoes.isEmpty()) {
					for(int i=0; i<estatisticas.mMarcacoes.size(); i++) {
						addMarcacaoView(estatisticas.mMarcacoes.get(i));
					}
				}
				else
					showEmptyMessage(R.string.estatistica_no_estatisticas);
			}
		}

	}


	@SuppressLint("InflateParams")
	private void addMarcacaoView(ItemEstatistica.MarcacaoEspecifica marcacao) {

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater != null) {
			// Inflated without a parent, so the row's layout params are set by hand before it is
			// added.
			View view = inflater.inflate(R.layout.jogo_estatistica_item_layout, null);
			// A row is skipped when either value is empty. Values are parsed with Integer.valueOf,
			// which throws NumberFormatException on non-numeric text.
			if(view != null && !TextUtils.isEmpty(marcacao.mAvalue) && !TextUtils.isEmpty(marcacao.mBvalue)) {

				// A sum of 0 becomes 1 so the divisions below cannot divide by zero, and both bars
				// then show 0. Example: A=3 and B=1 give a total of 4, so the bars show 75 and 25.
				int total = Integer.valueOf(marcacao.mAvalue) + Integer.valueOf(marcacao.mBvalue);
				if(total == 0)
					total = 1;

				ProgressBar progressBarA = (ProgressBar)view.findViewById(R.id.progressA);
				progressBarA.getProgressDrawable().setColorFilter(marcacao.mColorA, PorterDuff.Mode.MULTIPLY);
				if(progressBarA != null) {
					// Integer division truncates, so A=1 and B=2 give 33 and 66, which add up to
					// 99 rather than 100.
					int progressA = (Integer.valueOf(marcacao.mAvalue) * 100) / total;
					Log.d(LOG_TAG, "Value A : " + progressA);
					progressBarA.setProgress(progressA);
				}

				TextView valueA = (TextView)view.findViewById(R.id.item_valor_timeA);
				if(valueA != null)
					valueA.setText(String.valueOf(Integer.valueOf(marcacao.mAvalue)));

		    	TextView item = (TextView)view.findViewById(R.id.item);
		    	if(item != null)
		    		item.setText(marcacao.mNome);

		    	TextView valueB = (TextView)view.findViewById(R.id.item_valor_timeB);
		    	if(valueB != null)
		    		valueB.setText(String.valueOf(Integer.valueOf(marcacao.mBvalue)));

		    	ProgressBar progressBarB = (ProgressBar)view.findViewById(R.id.progressB);
		    	if(progressBarB != null) {
		    		progressBarB.getProgressDrawable().setColorFilter(marcacao.mColorB, PorterDuff.Mode.MULTIPLY);
			    	int progressB = (Integer.valueOf(marcacao.mBvalue) * 100) / total;
			    	Log.d(LOG_TAG, "Value B : " + progressB);
					progressBarB.setProgress(progressB);
		    	}

		    	View fragmentView = getView();
	        	if(fragmentView != null) {
	        		LinearLayout progressContent = (LinearLayout)fragmentView.findViewById(R.id.jogo_estatistica_progress_content);
	        		if(progressContent != null) {
	        			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	        		            LinearLayout.LayoutParams.MATCH_PARENT,  // width, height
	        		            LinearLayout.LayoutParams.WRAP_CONTENT);
	        			// Adds a 15dp top margin to separate consecutive rows.
	        			params.setMargins(0, (int)GeneralUtils.dpToPx(15, getActivity()), 0, 0);
	        			view.setLayoutParams(params);

	        			progressContent.addView(view);
	        		}
	        	}
			}
		}

	}

	private void hideLoading() {
		Activity activity = getActivity();
		if(activity != null) {
			View loading = activity.findViewById(R.id.jogo_estatistica_loading);
			if(loading != null)
				loading.setVisibility(View.GONE);
		}
	}

	/**
	 * The message argument is not read here. The text changes only for a game dated in the future;
	 * otherwise the view keeps the text from its layout.
	 */
	private void showEmptyMessage(int message) {
    	if(getActivity() != null) {
	    	TextView empty = (TextView)getActivity().findViewById(R.id.jogo_estatistica_empty);
	    	if(empty != null) {
	    		if(jogo != null && DateParser.toMillis(jogo.mData) > System.currentTimeMillis())
	    			empty.setText(getString(R.string.jogo_estatistica_not_started));
	    		empty.setVisibility(View.VISIBLE);
	    	}
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	jogo = (DetailedJogo) getArguments().getSerializable("jogo");
    	Activity activity = getActivity();
    	if(activity != null && !activity.isFinishing())
    		((KnApplication)activity.getApplication()).logEvent(getActivity(), "JogoEstatistica");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.jogo_especifico_estatistica, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    	Log.d(LOG_TAG, "populateView..");

    	// Needs exactly two teams, because each row compares a value for team A against a value
    	// for team B.
    	if(jogo != null && jogo.mTimes != null && jogo.mTimes.size() == 2) {
    		estatisticas = ItemEstatistica.fromJogo(jogo);
    		populateStatistics();
    	}
    	else {
    		hideLoading();
    		showEmptyMessage(R.string.estatistica_no_estatisticas);
    	}

    	super.onActivityCreated(savedInstanceState);
    }

}
