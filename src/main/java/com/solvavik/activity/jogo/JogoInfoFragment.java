/*
 * Shows the fixed information card of one game: modality, phase, sex, date, venue, time, status
 * and division. newInstance puts the DetailedJogo and the hide-card flag in the arguments,
 * onCreateView reads them back and logs an analytics event, and onActivityCreated fills the text
 * views from that game. Without a game, the loading indicator is hidden and an internet error
 * message is shown; both of those views are looked up in the activity's hierarchy, not the
 * fragment's. getJogo and isNotStarted give the host access to the game.
 */
package com.solvavik.activity.jogo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.models.DetailedJogo;
import com.solvavik.models.Modalidade;
import com.solvavik.utils.DateParser;
import com.solvavik.helper.DivisaoHelper;

import java.text.DateFormat;

public class JogoInfoFragment extends Fragment {
    private static final String TAG = JogoInfoFragment.class.getSimpleName();
    /**
     * Kept per fragment in its arguments, so a fragment the system makes again gets them back.
     */
    private DetailedJogo jogo;
    /**
     * When true, the match card is GONE; it is applied on every onActivityCreated.
     */
    private boolean hideCard;

    public static JogoInfoFragment newInstance(DetailedJogo jogoParam, boolean hideCardParam) {
        Log.d(TAG, "Creating instance..");
        JogoInfoFragment fragment = new JogoInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("jogo", jogoParam);
        args.putBoolean("hide_card", hideCardParam);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Searches the whole activity, so it hides the loading view wherever that view sits; with no
     * activity attached it does nothing.
     */
    private void hideLoading() {
        Activity a = getActivity();
        if (a != null) {
            View loading = a.findViewById(R.id.jogo_info_loading);
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
        }
    }

    private void showEmptyMessage(int resourceId) {
        if (getActivity() != null) {
            TextView emptyText = (TextView) getActivity().findViewById(R.id.jogo_info_empty);
            if (emptyText != null) {
                emptyText.setText(resourceId);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Expects the arguments written by newInstance under "jogo" and "hide_card".
        jogo = (DetailedJogo) getArguments().getSerializable("jogo");
        hideCard = getArguments().getBoolean("hide_card");
        Activity activity = getActivity();

        // The event is logged only while the activity exists and is not finishing; the cast
        // assumes the application is a KnApplication.
        if (null != activity && !activity.isFinishing()) {
            ((KnApplication) activity.getApplication()).logEvent(getActivity(), "JogoInfo");
        }
        return inflater.inflate(R.layout.jogo_especifico_info, container, false);
    }

    /**
     * Returns false when the game or its status is missing, so a false result does not prove the
     * game has started.
     */
    public boolean isNotStarted() {
        return jogo != null && jogo.mStatus != null && jogo.mStatus.isGameNotStarted();
    }

    public DetailedJogo getJogo() {
        return jogo;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated..");
        View view = getView();

        if (view != null) {
            TextView modalidadeText = (TextView) view.findViewById(R.id.modalidade_desc);
            TextView faseText = (TextView) view.findViewById(R.id.fase_desc);
            TextView sexoText = (TextView) view.findViewById(R.id.sexo_desc);
            TextView dataText = (TextView) view.findViewById(R.id.data_desc);
            TextView localText = (TextView) view.findViewById(R.id.local_desc);
            TextView horarioText = (TextView) view.findViewById(R.id.horario_desc);
            TextView statusText = (TextView) view.findViewById(R.id.status_desc);
            TextView emptyText = (TextView) view.findViewById(R.id.empty_desc);
            View emptyTextLayout = view.findViewById(R.id.empty_layout);
            View card = view.findViewById(R.id.card_partida);
            card.setVisibility(hideCard ? View.GONE : View.VISIBLE);
            if (jogo != null) {
                hideLoading();
                modalidadeText.setText(jogo.mModalidadeNome);
                if (!TextUtils.isEmpty(jogo.mFaseName)) {
                    // The phase name is shown only when the modality found by id in the CALENDARIO
                    // helper has mHasChaveamento. Otherwise, including when no modality is found,
                    // the generic group string is shown.
                    Modalidade mod = ModalidadeHelper.getInstance(ModalidadeHelper.PageSelector.CALENDARIO)
                            .getModalidadeById(jogo.mModalidadeId + "");
                    if (mod != null && mod.mHasChaveamento) {
                        faseText.setText(jogo.mFaseName);
                    } else {
                        faseText.setText(R.string.grupo);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the layout positions of the other rows.
                    faseText.setVisibility(View.INVISIBLE);
                    TextView faseTitle = (TextView) view.findViewById(R.id.fase_title);
                    faseTitle.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(jogo.mSexo)) {
                    sexoText.setText(jogo.mSexo);
                } else {
                    sexoText.setVisibility(View.INVISIBLE);
                    TextView sexoTitle = (TextView) view.findViewById(R.id.sexo_title);
                    sexoTitle.setVisibility(View.INVISIBLE);
                }
                String data = "";
                if (jogo != null) {
                    // The exact all-zero timestamp shows "not defined", a date that getDate can
                    // parse is shown in the short format, and anything else shows the not-started
                    // text.
                    if (jogo.mData != null && "0000-00-00 00:00:00".equals(jogo.mData)) {
                        data = getResources().getString(R.string.nao_definido);
                    } else if (jogo.getDate() != null) {
                        data = DateParser.format(jogo.getDate(), DateFormat.SHORT);
                    } else {
                        data = getResources().getString(R.string.jogo_status_not_started);
                    }
                } else {
                    data = getResources().getString(R.string.jogo_status_not_started);
                }
                dataText.setText(data);
                localText.setText(TextUtils.isEmpty(jogo.mGinasioNome) ? getResources().getString(R.string.nao_definido) : jogo.mGinasioNome);
                emptyText.setText(jogo.mDivisaoName);
                // The division row follows DivisaoHelper.isEnabled(false), whether or not
                // mDivisaoName is empty.
                emptyTextLayout.setVisibility(DivisaoHelper.getInstance().isEnabled(false) ? View.VISIBLE : View.GONE);
                // The extracted time is shown unless "00:00:00" contains it. For example, "00:00"
                // or "00:00:00" shows the not-started text, while "19:30:00" is shown as it is.
                horarioText.setText("00:00:00".contains(DateParser.extractTime(jogo.mData)) ? getResources().getString(R.string.jogo_status_not_started) : DateParser.extractTime(jogo.mData));
                if (jogo.mStatus != null) {
                    // With a null status, the status field keeps its text from the layout.
                    statusText.setText(jogo.mStatus.getStringId());
                }
            } else {
                hideLoading();
                showEmptyMessage(R.string.internet_error);
            }

        }
    }
}
