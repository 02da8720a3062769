/*
 * Builds the list of phases (Fase) for one event modalidade in the background and hands it to a
 * FaseListener. doInBackground runs its steps in a fixed order over the shared fields resultados,
 * jogos and fases. First it fetches results and keeps the games that have no group, sorted. It
 * then links each game to the games whose mPaiId points at it and copies the final's two names
 * onto the third-place game. Next it adds the group classification as one phase. Last it files
 * each game under the phase matching its mNivel and sorts the phases by type.
 */
package com.solvavik.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvavik.listeners.FaseListener;
import com.solvavik.helper.FaseHelper;
import com.solvavik.network.ApiClient;
import com.solvavik.models.DisplayJogo;
import com.solvavik.models.Fase;
import com.solvavik.models.JogoFaseGrupo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FasesTask extends AsyncTask<String, Void, Void> {

    private final static String TAG = FasesTask.class.getSimpleName();

    private List<DisplayJogo> jogos = new ArrayList<>();
    private List<Fase> fases = new ArrayList<>();
    private JSONArray resultados;
    private FaseListener listener;
    private String evtModalidadeId;

    public FasesTask(FaseListener listener, String evtModalidadeId) {
        Log.d(TAG, "Creating task..");
        this.listener = listener;
        this.evtModalidadeId = evtModalidadeId;
    }

    /**
     * Returns null for an empty url or when ApiClient yields null, and logs the outcome in both
     * cases.
     */
    private JSONArray fetchJson(String url) {
        JSONArray result = null;
        Log.d(TAG, "Loading data : " + url);
        if(!TextUtils.isEmpty(url)) {
            ApiClient apiClient = new ApiClient();
            result = apiClient.getJsonArray(url);
            if(result!=null)
                Log.d(TAG, "Response : " + result.toString());
            else
                Log.d(TAG, "Response null!");
        }
        return result;
    }

    /**
     * Adds at most one Fase, built from FaseHelper's phase "7", holding every group sorted by
     * JogoFaseGrupoComparator with each group's universidades sorted. Nothing is added when the id
     * is empty or the response is null or empty.
     */
    private void fetchGroups() {
        if(!TextUtils.isEmpty(evtModalidadeId)) {
            String endpoint = "https://app.example/?r=eventoModalidade/getClassificacaoGrupos&json={\"ID\":{ID}}";
            JSONArray response = new ApiClient().getJsonArray(endpoint.replace("{ID}",evtModalidadeId));
            if(response!=null && response.length()>0) {
                final Gson gson = new Gson();
                Type listType = new TypeToken<List<JogoFaseGrupo>>(){}.getType();
                final List<JogoFaseGrupo> groups = gson.fromJson(response.toString(), listType);
                Collections.sort(groups, new JogoFaseGrupo.JogoFaseGrupoComparator());

                if(groups.size()>0) {

                    for(JogoFaseGrupo grupo : groups) {
                        grupo.sortUniversidades();
                    }

                    // The group phase is already in fases when buildFases runs, so a game whose
                    // mNivel equals its mId is filed into it instead of creating a second phase.
                    Fase fase = new Fase(FaseHelper.getInstance().getFase("7"));

                    fase.addGrupoJogos(groups);

                    fases.add(fase);
                }
            }
        }
    }

    private void buildFases() {

        Log.d(TAG, "buildFases..");

        if(jogos!=null) {
            for(DisplayJogo jogo : jogos) {
                if(fases!=null) {
                    boolean found = false;
                    // Linear search: a game joins the first phase whose mId equals its mNivel. For
                    // two games at level "3", the first creates the phase and the second is added
                    // to it.
                    for(int i=0;i<fases.size();i++) {
                        Fase f = fases.get(i);
                        if(jogo.mNivel.equals(f.mId)) {
                            Log.d(TAG, "Found fase :  " + i);
                            f.addJogo(jogo);
                            found = true;
                            break;
                        }
                    }
                    if(!found) {
                        Log.d(TAG, "Creating new fase..");
                        // The new phase takes its mId from FaseHelper's definition for that level,
                        // and later games are matched against that mId.
                        Fase fase = new Fase(FaseHelper.getInstance().getFase(jogo.mNivel));
                        fase.addJogo(jogo);
                        fases.add(fase);
                    }
                }
            }
        }

        if(fases!=null) {
            // Orders phases by ascending ordinal of their FaseType.
            Collections.sort(fases, new Comparator<Fase>() {
                public int compare(Fase left, Fase right) {
                    if(left!=null && right!=null) {
                        if(left.mType!=null && right.mType!=null) {
                            if(left.mType.ordinal() < right.mType.ordinal())
                                return -1;
                            else
                                return 1;
                        }
                    }
                    return 1;
                }
            });

            Log.d(TAG, "Fases size : " + fases.size());
        }
    }

    /**
     * Fills resultados. It stays null when evtModalidadeId is empty or the fetch yields null, and
     * buildJogos then adds no games.
     */
    private void fetchResultados() {

        Log.d(TAG, "buildJogos : " + evtModalidadeId);

        if(!TextUtils.isEmpty(evtModalidadeId)) {
            String endpoint = "https://app.example/index.php?r=site/resultados&evtModID={ID}&json_=true";
            resultados = fetchJson(endpoint.replace("{ID}",evtModalidadeId));
        }
    }

    private void buildJogos() {
        if(resultados!=null && jogos!=null) {
            for(int i=0;i<resultados.length();i++) {
                DisplayJogo jogo = null;
                try {
                    jogo = DisplayJogo.fromJson(resultados.getJSONObject(i));
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
                // Skips entries that failed to parse and games with a non-empty mGrupo; group play
                // reaches the phases only through fetchGroups.
                if(jogo!=null && TextUtils.isEmpty(jogo.mGrupo)) {
                    jogos.add(jogo);
                }
            }

            if(jogos!=null) {
                // Games with names sort by name, before the games without one. Those sort by
                // numeric mJogoId, higher id first, and a non-numeric id comes last.
                Collections.sort(jogos, new Comparator<DisplayJogo>() {
                    public int compare(DisplayJogo left, DisplayJogo right) {
                        if(!TextUtils.isEmpty(left.mJogoNome) && !TextUtils.isEmpty(right.mJogoNome))
                            return left.mJogoNome.compareTo(right.mJogoNome);
                        else if(!TextUtils.isEmpty(left.mJogoNome) || !TextUtils.isEmpty(right.mJogoNome))
                            return TextUtils.isEmpty(left.mJogoNome) ? 1 : -1;
                        else {
                            int id1 = Integer.MIN_VALUE;
                            int id2 = Integer.MIN_VALUE;
                            try {
                                id1 = Integer.valueOf(left.mJogoId);
                            } catch (Exception e) {
                                Log.e(TAG, "Error on tabela task : " + e.toString());
                            }
                            try {
                                id2 = Integer.valueOf(right.mJogoId);
                            } catch (Exception e) {
                                Log.e(TAG, "Error on tabela task : " + e.toString());
                            }
                            // Arguments are reversed to get descending ids: for left 12 and right
                            // 5, Integer.compare(5, 12) is -1, so 12 sorts first.
                            return Integer.compare(id2, id1);
                        }
                    }
                });

                Log.d(TAG, "Jogos size : " + jogos.size());
            }
        }
    }

    /**
     * For every game, scans every game for children whose mPaiId equals its mJogoId. The first
     * child found fills slot 1 and the second fills slot 2, each marking its mJogoAdv defined and
     * copying the child's name; any further child is ignored. Scan order follows the sort in
     * buildJogos, which decides which child lands in slot 1.
     */
    private void linkChildGames() {
        if(jogos!=null) {
            for(DisplayJogo parent : jogos) {
                for (DisplayJogo child : jogos) {
                    if(parent.mJogoId.equals(child.mPaiId)) {
                        if(!parent.mJogoAdv1.isDefined()) {
                            parent.mJogoAdv1.setDefined(true);
                            parent.mJogoChildNome1 = child.mJogoNome;
                        }
                        else if(!parent.mJogoAdv2.isDefined()) {
                            parent.mJogoAdv2.setDefined(true);
                            parent.mJogoChildNome2 = child.mJogoNome;
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds games whose level maps to the FINAL and TERCEIROEQUARTO phase types; when several
     * match, the last one in list order wins. When both exist, the final's two child names are
     * copied onto the third-place game and both of its slots are marked defined. This must run
     * after linkChildGames, whose names it reads.
     */
    private void propagateThirdPlace() {

        if(jogos!=null) {
            DisplayJogo terceiroGame = null;
            DisplayJogo finalGame = null;
            for(DisplayJogo jogo : jogos) {
                Fase fase = FaseHelper.getInstance().getFase(jogo.mNivel);
                if(fase!=null) {
                    if(fase.mType==Fase.FaseType.FINAL)
                        finalGame = jogo;
                    else if(fase.mType==Fase.FaseType.TERCEIROEQUARTO)
                        terceiroGame = jogo;
                }
            }

            if(finalGame != null && terceiroGame != null) {
                terceiroGame.mJogoAdv1.setDefined(true);
                terceiroGame.mJogoChildNome1 = finalGame.mJogoChildNome1;
                terceiroGame.mJogoAdv2.setDefined(true);
                terceiroGame.mJogoChildNome2 = finalGame.mJogoChildNome2;
            }
        }
    }

    protected Void doInBackground(String... urls) {
        Log.d(TAG, "doInBackground..");

        // The call order matters: each step reads the fields that the steps before it filled.
        fetchResultados();

        buildJogos();

        linkChildGames();

        propagateThirdPlace();

        fetchGroups();

        buildFases();

        return null;
    }

    protected void onPostExecute(Void feed) {
        Log.d(TAG, "onPostExecute..");

        // Runs on the UI thread; the listener gets the list even when it is empty.
        if(listener!=null)
            listener.onFasesLoaded(fases);

        super.onPostExecute(feed);
    }
}
