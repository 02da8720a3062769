/*
 * Binds a list of DisplayJogo games to RecyclerView rows of two kinds. Games flagged mHasTime use
 * a compact generic row that shows the modality text and either a live indicator or status text.
 * Other games use a full row from the caller's layout, with teams, logos, score, status, penalties
 * and set results. Most lookups into the full row are null-checked because the caller's layout may
 * leave views out. Scores, penalties and set text come as winner and loser values and are placed
 * on side 1 or side 2 by comparing the first team's id with the winner id. Clicks on either row
 * kind report the adapter position to the shared ItemClickListener.
 */
package com.solvavik.activity.calendario;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.SexoHelper;
import com.solvavik.listeners.ItemClickListener;
import com.solvavik.models.DisplayJogo;
import com.solvavik.models.StatusJogo;
import com.solvavik.util.ImageLoader;
import com.solvavik.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class CalendarioJogoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ordinals serve as the RecyclerView view-type ints: NORMAL is 0 and HAS_TIME is 1.
     * onCreateViewHolder tests against HAS_TIME.ordinal(), so reordering the constants keeps the
     * two in step.
     */
    private enum Type {
        NORMAL,
        HAS_TIME
    }

    /**
     * Server modality ids that get penalty display even when alwaysShowPenalty is false, and that
     * get set results when a game has no penalties. Matching uses String equality through
     * contains, so only an exact "1", "4" or "12" counts.
     */
    private ArrayList<String> modalidadeIds = new ArrayList<>();
    private List<DisplayJogo> jogos;
    private int rowLayoutId;
    private ItemClickListener clickListener;
    private boolean alwaysShowPenalty;

    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it.
     * showPenalty extends penalty display to every modality.
     */
    public CalendarioJogoAdapter(Context context, int layoutId, List<DisplayJogo> jogos, boolean showPenalty, ItemClickListener clickListener) {
        this.jogos = jogos;
        this.rowLayoutId = layoutId;
        this.alwaysShowPenalty = showPenalty;
        this.modalidadeIds.add("1");
        this.modalidadeIds.add("4");
        this.modalidadeIds.add("12");

        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no binding is requested against it.
        return jogos != null ? jogos.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        DisplayJogo jogo = jogos.get(position);
        // A null entry falls back to NORMAL, the full row type.
        return (jogo != null && jogo.mHasTime ? Type.HAS_TIME : Type.NORMAL).ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Type.HAS_TIME.ordinal()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.jogo_row_generico, parent, false);
            return new GenericViewHolder(v);
        } else {
            // Full rows use the caller's layout, so any FullViewHolder field whose id that layout
            // lacks stays null.
            View v = LayoutInflater.from(parent.getContext()).inflate(this.rowLayoutId, parent, false);
            return new FullViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final DisplayJogo jogo = this.jogos.get(position);

        if (holder instanceof FullViewHolder) {
            FullViewHolder holderItem = (FullViewHolder) holder;

            bindModalidade(holderItem, jogo);
            bindTeams(holderItem, jogo);
            bindStatus(holderItem, jogo);
            bindGoals(holderItem, jogo);

            // Recycled holders keep the visibility left by their previous game, so penalties and
            // sets are hidden first and shown again only when the checks below allow it.
            setPenaltyVisibility(holderItem, false);
            hideSetLayout(holderItem);

            // Example: a game of modality "4" with penalties shows them. The same modality without
            // penalties shows sets if hasSet holds. A modality "7" game with penalties shows them
            // only when alwaysShowPenalty is true.
            if (jogo.mJogoResultado != null) {

                if (jogo.mJogoResultado.hasPenalty) {

                    if (this.alwaysShowPenalty || modalidadeIds.contains(jogo.mModalidadeIdFromServer)) {
                        bindPenalties(holderItem, jogo);
                    }
                } else if (modalidadeIds.contains(jogo.mModalidadeIdFromServer)) {

                    bindSets(holderItem, jogo);
                }
            }
        } else if (holder instanceof GenericViewHolder) {
            GenericViewHolder holderItem = (GenericViewHolder) holder;

            bindGenericRow(holderItem, jogo);
        }
    }

    /**
     * Parts are joined by line breaks. Example: modality "Vôlei", sex "Feminino" with SexoHelper
     * enabled, and division "A" give "Vôlei\nFeminino\nA". Empty parts are skipped, which can
     * leave a leading line break when the modality is empty.
     */
    private void bindGenericRow(GenericViewHolder holderItem, DisplayJogo jogo) {

        StringBuilder modalidade = new StringBuilder();

        if (!TextUtils.isEmpty(jogo.mModalidade)) {
            modalidade.append(jogo.mModalidade);
        }

        if (!TextUtils.isEmpty(jogo.mSexoNomeExibicao) && SexoHelper.getInstance().isEnabled()) {
            modalidade.append("\n");
            modalidade.append(jogo.mSexoNomeExibicao);
        }

        //Proccess divsion filter
        if (DivisaoHelper.getInstance().isEnabled(false)) {
            // Division text falls back in this order: the helper's name for the id, then the
            // game's own division name, then the raw division id.
            if (!TextUtils.isEmpty(DivisaoHelper.getInstance().getDivisaoNome(jogo.mDivisaoId))) {
                modalidade.append("\n");
                modalidade.append(DivisaoHelper.getInstance().getDivisaoNome(jogo.mDivisaoId));
            } else if (!TextUtils.isEmpty(jogo.mDivisaoName)) {
                modalidade.append("\n");
                modalidade.append(jogo.mDivisaoName);
            } else if (!TextUtils.isEmpty(jogo.mDivisaoId)) {
                modalidade.append("\n");
                modalidade.append(jogo.mDivisaoId);
            }
        }

        holderItem.modalidadeView.setText(modalidade.toString());

        // A live game hides the time and shows the live indicator; any other status shows
        // mStatusText. Hiding statusLayout also hides the live icon inside it, so the icon is not
        // reset on its own.
        if (jogo.mStatus == StatusJogo.ANDAMENTO) {
            holderItem.timeView.setVisibility(View.GONE);

            holderItem.statusLayout.setVisibility(View.VISIBLE);
            holderItem.liveIcon.setVisibility(View.VISIBLE);
        } else {
            holderItem.timeView.setText(jogo.mStatusText);
            holderItem.timeView.setVisibility(View.VISIBLE);

            holderItem.statusLayout.setVisibility(View.GONE);
        }
    }

    private void hideSetLayout(FullViewHolder holderItem) {
        if (holderItem != null && holderItem.setStatusLayout != null) {
            holderItem.setStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the result has sets, the set text is non-empty, and both set views exist.
     * Otherwise the set layout stays as hideSetLayout left it.
     */
    private void bindSets(FullViewHolder holderItem, DisplayJogo jogo) {

        if (jogo.mJogoResultado != null && jogo.mJogoResultado.hasSet && !TextUtils.isEmpty(jogo.mJogoResultado.mSetsText)
                && holderItem.setTitleView != null && holderItem.setStatusLayout != null) {
            holderItem.setStatusLayout.setVisibility(View.VISIBLE);
            setPenaltyVisibility(holderItem, false);

            // The normal text is used when team 1 won. Any other winner id, including one matching
            // neither team, takes the inverted text, so the string reads from side 1's view.
            if (jogo.mJogoAdv1.mEvtUniId.equals(jogo.mJogoResultado.mUniVencedorId)) {
                holderItem.setTitleView.setText(jogo.mJogoResultado.mSetsText);
            } else {
                holderItem.setTitleView.setText(jogo.mJogoResultado.mSetsTextInvert);
            }
        }
    }

    /**
     * Changes nothing unless both penalty views exist, so layouts without them are left alone.
     */
    private void setPenaltyVisibility(FullViewHolder holderItem, boolean visible) {

        if (holderItem != null && holderItem.penalti1View != null && holderItem.penalti2View != null) {
            holderItem.penalti1View.setVisibility(visible ? View.VISIBLE : View.GONE);
            holderItem.penalti2View.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Example: team 1 id "10", winner id "10", winner points "3", loser points "1" gives goal1 "3"
     * and goal2 "1". Had team 2 won, goal1 would show "1" and goal2 "3". An empty placar hides
     * both views.
     */
    private void bindGoals(FullViewHolder holderItem, DisplayJogo jogo) {

        if (holderItem.goal1View != null && holderItem.goal2View != null) {
            if (jogo.mJogoResultado != null && !TextUtils.isEmpty(jogo.mJogoResultado.mPlacar)) {
                //Se for a uni 1
                if (jogo.mJogoAdv1.mEvtUniId.equals(jogo.mJogoResultado.mUniVencedorId)) {
                    holderItem.goal1View.setText(jogo.mJogoResultado.mUniVencedorPontos);
                    holderItem.goal2View.setText(jogo.mJogoResultado.mUniPerdedorPontos);
                } else //Se for a uni 2
                {
                    holderItem.goal1View.setText(jogo.mJogoResultado.mUniPerdedorPontos);
                    holderItem.goal2View.setText(jogo.mJogoResultado.mUniVencedorPontos);
                }

                holderItem.goal1View.setVisibility(View.VISIBLE);
                holderItem.goal2View.setVisibility(View.VISIBLE);
            } else {
                holderItem.goal1View.setVisibility(View.GONE);
                holderItem.goal2View.setVisibility(View.GONE);
            }
        }
    }

    private void bindPenalties(FullViewHolder holderItem, DisplayJogo jogo) {
        if (holderItem.penalti1View != null && holderItem.penalti2View != null) {
            if (jogo.mJogoResultado != null && jogo.mJogoResultado.hasPenalty) {
                if (jogo.mJogoAdv1.mEvtUniId.equals(jogo.mJogoResultado.mUniVencedorId)) {
                    // Each count is formatted through R.string.penalti_string and placed on the
                    // same side rule used for goals.
                    holderItem.penalti1View.setText(KnApplication.getInstance().getString(R.string.penalti_string, jogo.mJogoResultado.mUniVencedorPenalty));
                    holderItem.penalti2View.setText(KnApplication.getInstance().getString(R.string.penalti_string, jogo.mJogoResultado.mUniPerdedorPenalty));
                } else {
                    holderItem.penalti1View.setText(KnApplication.getInstance().getString(R.string.penalti_string, jogo.mJogoResultado.mUniPerdedorPenalty));
                    holderItem.penalti2View.setText(KnApplication.getInstance().getString(R.string.penalti_string, jogo.mJogoResultado.mUniVencedorPenalty));
                }

                setPenaltyVisibility(holderItem, true);

            } else {
                setPenaltyVisibility(holderItem, false);
            }
        }

    }

    /**
     * Skips all work when statusTimeView is absent. woView, statusImage, statusTimeImage and
     * statusValueLayout are used without checks, so any layout with statusTimeView must provide
     * them too.
     */
    private void bindStatus(FullViewHolder holderItem, DisplayJogo jogo) {

        if (holderItem.statusTimeView != null) {

            holderItem.woView.setVisibility(View.GONE);

            holderItem.statusImage.setVisibility(jogo.mStatus == StatusJogo.ANDAMENTO ? View.VISIBLE : View.GONE);
            // The live_game image is reset on every bind because a recycled row may still show
            // acirrada_button from its previous game.
            holderItem.statusImage.setImageResource(R.drawable.live_game);

            // For finished or live games, mJogoResultado and its mTipo are read without null
            // checks, so results must be present in these statuses.
            if (jogo.mStatus == StatusJogo.FINALIZADO || jogo.mStatus == StatusJogo.ANDAMENTO) {
                holderItem.statusTimeView.setVisibility(View.GONE);
                holderItem.statusTimeImage.setVisibility(View.GONE);

                holderItem.statusValueLayout.setVisibility(View.VISIBLE);

                // W.O. is detected by the substring "wo" anywhere in mTipo.
                if (jogo.mJogoResultado.mTipo.contains("wo")) {
                    holderItem.woView.setVisibility(View.VISIBLE);
                } else {
                    holderItem.woView.setVisibility(View.GONE);
                }

                // A close game replaces the live icon only while it is in progress.
                if (jogo.mStatus == StatusJogo.ANDAMENTO && jogo.mJogoResultado.mAcirrada) {
                    holderItem.statusImage.setImageResource(R.drawable.acirrada_button);
                    holderItem.statusImage.setVisibility(View.VISIBLE);
                }

            } else {
                if (jogo.mStatus == StatusJogo.INDEFINIDO) {
                    holderItem.statusTimeView.setText(jogo.mStatusText);
                    holderItem.statusTimeView.setVisibility(View.VISIBLE);

                    // When the status text equals the localized INDEFINIDO label, the themed clock
                    // image replaces the text. The DEFINIDO branch below applies the same test.
                    if (KnApplication.getInstance().getString(StatusJogo.INDEFINIDO.getStringId()).equals(jogo.mStatusText)) {
                        holderItem.statusTimeImage.setVisibility(View.VISIBLE);
                        holderItem.statusTimeImage.setColorFilter(ColorUtils.getThemeColor());
                        holderItem.statusTimeView.setVisibility(View.GONE);
                    }
                } else if (jogo.mStatus == StatusJogo.DEFINIDO) {
                    holderItem.statusTimeView.setText(jogo.mStatusText);
                    holderItem.statusTimeView.setVisibility(View.VISIBLE);

                    if (KnApplication.getInstance().getString(StatusJogo.INDEFINIDO.getStringId()).equals(jogo.mStatusText)) {
                        holderItem.statusTimeImage.setVisibility(View.VISIBLE);
                        holderItem.statusTimeImage.setColorFilter(ColorUtils.getThemeColor());
                        holderItem.statusTimeView.setVisibility(View.GONE);
                    }
                } else {
                    // Any other status returns here and leaves the status views as the recycled
                    // holder last had them.
                    return;
                }

                holderItem.statusValueLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same fallback as the generic row, but on one line: a space before sex and " - " before the
     * division.
     */
    private void bindModalidade(FullViewHolder holderItem, DisplayJogo jogo) {
        StringBuilder modalidade = new StringBuilder();

        if (!TextUtils.isEmpty(jogo.mModalidade)) {
            modalidade.append(jogo.mModalidade);
        }

        if (!TextUtils.isEmpty(jogo.mSexoNomeExibicao) && SexoHelper.getInstance().isEnabled()) {
            modalidade.append(" ");
            modalidade.append(jogo.mSexoNomeExibicao);
        }

        //Proccess divsion filter
        if (DivisaoHelper.getInstance().isEnabled(false)) {
            if (!TextUtils.isEmpty(DivisaoHelper.getInstance().getDivisaoNome(jogo.mDivisaoId))) {
                modalidade.append(" - ");
                modalidade.append(DivisaoHelper.getInstance().getDivisaoNome(jogo.mDivisaoId));
            } else if (!TextUtils.isEmpty(jogo.mDivisaoName)) {
                modalidade.append(" - ");
                modalidade.append(jogo.mDivisaoName);
            } else if (!TextUtils.isEmpty(jogo.mDivisaoId)) {
                modalidade.append(" - ");
                modalidade.append(jogo.mDivisaoId);
            }
        }

        holderItem.modalidadeView.setText(modalidade.toString());
    }

    private void bindTeams(FullViewHolder holderItem, DisplayJogo jogo) {
        if (holderItem.uni1Title != null) {
            holderItem.uni1Title.setText(jogo.mJogoAdv1.mNome);
        }

        if (holderItem.uni1Image != null) {
            // Logos load with the application context, and jogo_no_icon is the placeholder when a
            // logo is absent.
            ImageLoader.load(
                    KnApplication.getInstance().getApplicationContext(), jogo.mJogoAdv1.mLogoUrl,
                    holderItem.uni1Image, R.drawable.jogo_no_icon
            );
        }

        if (holderItem.uni2Title != null) {
            holderItem.uni2Title.setText(jogo.mJogoAdv2.mNome);
        }

        if (holderItem.uni2Image != null) {
            ImageLoader.load(
                    KnApplication.getInstance().getApplicationContext(), jogo.mJogoAdv2.mLogoUrl,
                    holderItem.uni2Image, R.drawable.jogo_no_icon
            );
        }
    }

    /**
     * Looks up all row views once per holder. The status image is tinted here with the theme color
     * in MULTIPLY mode, not on each bind.
     */
    public class FullViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        View statusValueLayout;
        TextView modalidadeView;
        TextView statusTimeView;
        ImageView uni1Image;
        ImageView uni2Image;
        TextView uni1Title;
        TextView uni2Title;
        ImageView statusImage;
        ImageView statusTimeImage;
        TextView goal1View;
        TextView goal2View;
        TextView penalti1View;
        TextView penalti2View;
        TextView setTitleView;
        View setStatusLayout;
        View woView;


        public FullViewHolder(View itemView) {
            super(itemView);

            statusValueLayout = itemView.findViewById(R.id.jogo_row_status_value_layout);
            modalidadeView = (TextView) itemView.findViewById(R.id.jogo_row_modalidade);
            statusTimeView = (TextView) itemView.findViewById(R.id.jogo_row_status_time);
            uni1Image = (ImageView) itemView.findViewById(R.id.jogo_row_uni_1_img);
            uni2Image = (ImageView) itemView.findViewById(R.id.jogo_row_uni_2_img);
            uni1Title = (TextView) itemView.findViewById(R.id.jogo_row_uni_1_title);
            uni2Title = (TextView) itemView.findViewById(R.id.jogo_row_uni_2_title);
            goal1View = (TextView) itemView.findViewById(R.id.jogo_row_goal_1);
            goal2View = (TextView) itemView.findViewById(R.id.jogo_row_goal_2);
            penalti1View = (TextView) itemView.findViewById(R.id.jogo_row_penalti_uni_1);
            penalti2View = (TextView) itemView.findViewById(R.id.jogo_row_penalti_uni_2);

            setTitleView = (TextView) itemView.findViewById(R.id.jogo_row_set_title);
            setStatusLayout = itemView.findViewById(R.id.jogo_row_status_set_layout);

            statusImage = (ImageView) itemView.findViewById(R.id.jogo_row_status_img);
            // Dereferenced without a check, so every full row layout must contain
            // jogo_row_status_img.
            statusImage.setColorFilter(ColorUtils.getThemeColor(), PorterDuff.Mode.MULTIPLY);
            statusTimeImage = (ImageView) itemView.findViewById(R.id.jogo_row_status_time_img);

            woView = itemView.findViewById(R.id.jogo_row_wo);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during layout changes;
                // the listener receives it as is.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }


    public class GenericViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView modalidadeView;
        private TextView timeView;
        private View statusLayout;
        private ImageView liveIcon;
        private ImageView acirradaIcon;

        public GenericViewHolder(View itemView) {
            super(itemView);

            modalidadeView = (TextView) itemView.findViewById(R.id.jogo_row_generic_mod);
            timeView = (TextView) itemView.findViewById(R.id.jogo_row_generic_time);
            statusLayout = itemView.findViewById(R.id.jogo_row_generic_status_layout);

            liveIcon = (ImageView) itemView.findViewById(R.id.jogo_row_generic_live);
            // Both icons are tinted once at creation, so they need to exist in jogo_row_generico.
            liveIcon.setColorFilter(ColorUtils.getThemeColor(), PorterDuff.Mode.MULTIPLY);

            acirradaIcon = (ImageView) itemView.findViewById(R.id.jogo_row_generic_acirrada);
            acirradaIcon.setColorFilter(ColorUtils.getThemeColor(), PorterDuff.Mode.MULTIPLY);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }

        }
    }
}
