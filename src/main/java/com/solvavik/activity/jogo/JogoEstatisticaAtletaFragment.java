/*
 * Shows per-player statistics for whichever of a game's two teams is selected. onCreateView reads
 * the game and puts the university names on the two team tabs, with this fragment as their click
 * listener. onViewCreated simulates a tap on the first tab. onClick then toggles the selection,
 * swapping the player list adapter and recolouring the tabs. onActivityCreated sorts the game's
 * mTipoMarcacao by ID and hides the loading view, or shows an empty message when the game or that
 * list is missing.
 */
package com.solvavik.activity.jogo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.helper.UniversidadeHelper;
import com.solvavik.models.DetailedJogo;
import com.solvavik.models.Jogador;
import com.solvavik.models.TipoMarcacao;
import com.solvavik.models.Universidade;
import com.solvavik.utils.ColorUtils;
import com.solvavik.utils.DateParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JogoEstatisticaAtletaFragment extends Fragment implements View.OnClickListener {

	private static final String LOG_TAG = JogoEstatisticaAtletaFragment.class.getSimpleName();
	
	/**
	 * Kept per fragment in its arguments, so a fragment the system makes again gets it back.
	 */
	private DetailedJogo jogo;
	/**
	 * The divider decoration is added once per list view, because showPlayers runs on every tab
	 * tap.
	 */
	private boolean dividerAdded = false;
	/**
	 * Holds -1 for no team, 0 for the first team and 1 for the second. onClick compares against it
	 * to choose between selecting and clearing.
	 */
	private int selectedTeam = -1;
	
	public static JogoEstatisticaAtletaFragment newInstance(DetailedJogo information) {
    	Log.d(LOG_TAG, "Creating instance..");
    	JogoEstatisticaAtletaFragment fragment = new JogoEstatisticaAtletaFragment();
    	Bundle args = new Bundle();
    	args.putSerializable("jogo", information);
    	fragment.setArguments(args);
        return fragment;
    }
    
    public JogoEstatisticaAtletaFragment() {
        // Required empty public constructor
    }

    /**
     * Searches the whole activity window, which also covers this fragment's views once they are
     * attached.
     */
    private void hideLoading() {
    	Activity activity = getActivity();
    	if(activity != null) {
    		View loading = activity.findViewById(R.id.jogo_estatistica_atleta_loading);
    		if(loading != null)
    			loading.setVisibility(View.GONE);
    	}
    }
    
    /**
     * The selected tab gets the team colour and the other tab turns grey. With View.NO_ID as team1ResId,
     * findViewById returns null, so only team2ResId is recoloured.
     */
    private void setTabColors(int team1ResId, int team2ResId, String hexColor) {

    	int accentColor = ColorUtils.parseColor(hexColor);

    	View view = getView();
    	if(view != null) {
	    	View team1 = view.findViewById(team1ResId);
	    	if(team1 != null)
	    		team1.setBackgroundColor(accentColor);

			View team2 = view.findViewById(team2ResId);
			if(team2 != null)
				team2.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.grey));
    	}
    }
    
    /**
     * Each call sets a new layout manager and a new adapter. The adapter also gets the activity's
     * fragment manager and the whole game.
     */
    private void showPlayers(List<Jogador> jogadores) {
    	View view = getView();
    	if(view != null) {
	        RecyclerView playersList = (RecyclerView)view.findViewById(R.id.jogo_estatistica_atletas_list);
	        if(playersList != null) {
		        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
	    		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	    		playersList.setLayoutManager(layoutManager);

		        if(!dividerAdded) {
		        	// A transparent divider of size 10 serves only as spacing between rows.
		        	com.fondesa.recyclerviewdivider.RecyclerViewDivider.with(getContext()).color(Color.TRANSPARENT).size(10).build().addTo(playersList);
			        dividerAdded = true;
		        }

	        	playersList.setAdapter(new JogadorStatsAdapter(jogadores, getActivity().getSupportFragmentManager(), jogo));
	        }
    	}
    }
    
    /**
     * Fills the tabs only when the game has exactly two teams: tab 1 maps to mTimes[0] and tab 2
     * to mTimes[1]. A tab whose university is not found gets empty text and no listener, so it
     * cannot be selected.
     */
    private void setupUniversidades(View container) {
    	if(jogo != null && jogo.mTimes != null && jogo.mTimes.size() == 2) {
    		TextView uni1 = (TextView)container.findViewById(R.id.jogo_estatistica_atleta_uni_1);
	        if(uni1 != null) {
	        	Universidade universidade = UniversidadeHelper.getInstance().getUniversidade(jogo.mTimes.get(0).mId);
	        	if(universidade != null) {
	        		uni1.setText(universidade.mNome);
	        		uni1.setOnClickListener(this);
        		}
	        	else
	        		uni1.setText("");
        	}
	        
	        TextView uni2 = (TextView)container.findViewById(R.id.jogo_estatistica_atleta_uni_2);
	        if(uni2 != null) {
	        	Universidade universidade = UniversidadeHelper.getInstance().getUniversidade(jogo.mTimes.get(1).mId);
	        	if(universidade != null) {
	        		uni2.setText(universidade.mNome);
	        		uni2.setOnClickListener(this);
        		}
	        	else
	        		uni2.setText("");
        	}
    	}
    }
    
    /**
     * For a game dated in the future, the not-started text replaces whatever message is passed in.
     */
    private void showEmptyMessage(int message) {
    	if(getActivity() != null) {
	    	TextView empty = (TextView)getActivity().findViewById(R.id.jogo_estatistica_atleta_empty);
	    	if(empty != null) {
	    		if(jogo != null && DateParser.toMillis(jogo.mData) > System.currentTimeMillis())
	    			empty.setText(getString(R.string.jogo_estatistica_atleta_not_started));
	    		else
	    			empty.setText(message);
	    		
	    		empty.setVisibility(View.VISIBLE);
	    	}
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The game comes back from the Serializable stored by newInstance.
    	jogo = (DetailedJogo) getArguments().getSerializable("jogo");
    	Activity activity = getActivity();
    	if(activity != null && !activity.isFinishing())
    		((KnApplication)activity.getApplication()).logEvent(getActivity(), "JogoEstatisticaJogador");

    	View view = inflater.inflate(R.layout.jogo_estatistica_atleta, container, false);	  
    	
	    setupUniversidades(view);
	    
	    return view;
    }
    
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
    	// Simulates a tap so the first team starts selected. This only works if setupUniversidades
    	// attached the listener, which needs the first universidade to be found. A view made again
    	// starts with no team and a list without the divider.
    	selectedTeam = -1;
    	dividerAdded = false;
    	TextView uni1 = (TextView)view.findViewById(R.id.jogo_estatistica_atleta_uni_1);
    	if(uni1 != null)
    		uni1.callOnClick();
        super.onViewCreated(view, savedInstanceState);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
        super.onActivityCreated(savedInstanceState);

        if(jogo != null && jogo.mTipoMarcacao != null) {
        	// Orders by ascending ID. The comparator returns 1 for equal IDs as well as for
        	// greater ones, and never returns 0.
        	class MarcacaoComparator implements Comparator<TipoMarcacao> {
        		int compareMarcacoes(TipoMarcacao marcacao1, TipoMarcacao marcacao2) {
        			if(marcacao1.ID < marcacao2.ID)
        				return -1;
        			else return 1;
        		}

        		@Override
        		public int compare(TipoMarcacao marcacao1, TipoMarcacao marcacao2) {
        			return compareMarcacoes(marcacao1, marcacao2);
        		}
        	}
        	// Sorts the game's own list in place. This runs after onViewCreated has already handed
        	// the game to the first adapter.
        	Collections.sort(jogo.mTipoMarcacao, new MarcacaoComparator());
        	hideLoading();
        }
        else  {
        	hideLoading();
        	showEmptyMessage(R.string.jogo_estatistica_atleta_empty);
        }
	}

	// Tapping the selected team again clears the list and deselects it
	@Override
    public void onClick(View view) {
    	// Example: with selectedTeam at -1, a tap on tab 1 sets it to 0, lists team 0's players,
    	// colours tab 1 and greys tab 2. A second tap on tab 1 shows an empty list, greys tab 1
    	// and sets -1. A tap on tab 2 while 0 is selected switches straight to 1.
    	if(view.getId() == R.id.jogo_estatistica_atleta_uni_1) {
    		if(jogo != null && jogo.mTimes != null && jogo.mTimes.size() > 0) {
    			if(selectedTeam != 0) {
    				selectedTeam = 0;
    				showPlayers(jogo.mTimes.get(0).mJogadores);
    				setTabColors(R.id.jogo_estatistica_atleta_uni_1, R.id.jogo_estatistica_atleta_uni_2, jogo.mTimes.get(0).mCor);
    			}
    			else {
    				showPlayers(new ArrayList<Jogador>());
    				// Passing View.NO_ID means no tab receives the team colour, so after a
    				// deselection both tabs are grey.
    				setTabColors(View.NO_ID, R.id.jogo_estatistica_atleta_uni_1, jogo.mTimes.get(0).mCor);
    				selectedTeam = -1;
    			}
    		}
    	}
    	else if(view.getId() == R.id.jogo_estatistica_atleta_uni_2) {
    		if(jogo != null && jogo.mTimes != null && jogo.mTimes.size() > 1) {
    			if(selectedTeam != 1) {
    				selectedTeam = 1;
    				showPlayers(jogo.mTimes.get(1).mJogadores);
    				setTabColors(R.id.jogo_estatistica_atleta_uni_2, R.id.jogo_estatistica_atleta_uni_1, jogo.mTimes.get(1).mCor);
    			}
    			else {
    				showPlayers(new ArrayList<Jogador>());
    				setTabColors(View.NO_ID, R.id.jogo_estatistica_atleta_uni_2, jogo.mTimes.get(1).mCor);
    				selectedTeam = -1;
    			}
    		}
    	}
		
	}
	
}
