package com.solvavik.helper;

import com.solvavik.models.Divisao;
import com.solvavik.models.Modalidade;
import com.solvavik.models.Sexo;
import com.solvavik.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The event's modalidades (one per sport, sexo and divisao), shared by both pages, and the one
 * selected on each page, kept as its mId under the page's preference key.
 */
public class ModalidadeHelper {

    public enum PageSelector { CALENDARIO, TABELA }

    private static final ModalidadeHelper calendario = new ModalidadeHelper(PageSelector.CALENDARIO, "settings_mod_calendar_selected");
    private static final ModalidadeHelper tabela = new ModalidadeHelper(PageSelector.TABELA, "settings_mod_tabela_selected");

    private static List<Modalidade> modalidades = new ArrayList<>();

    private final PageSelector page;
    private final String key;

    private ModalidadeHelper(PageSelector page, String key) {
        this.page = page;
        this.key = key;
    }

    /**
     * The Calendario's helper.
     */
    public static ModalidadeHelper getInstance() {
        return calendario;
    }

    public static ModalidadeHelper getInstance(PageSelector page) {
        return page == PageSelector.TABELA ? tabela : calendario;
    }

    /**
     * Reads the event's modalidades from the database, for both pages.
     */
    public void reload(String eventoId) {
        modalidades = Modalidade.getAll(eventoId);
    }

    /**
     * True with more than one modalidade, or with one when allowSingle is true.
     */
    public boolean isEnabled(boolean allowSingle) {
        return modalidades.size() > (allowSingle ? 0 : 1);
    }

    /**
     * Looks through every modalidade of the event. Null when none has the id.
     */
    public Modalidade getModalidadeById(String id) {
        for (Modalidade m : modalidades) {
            if (m.mId.equals(id)) {
                return m;
            }
        }
        return null;
    }

    public boolean hasModalidade(String id) {
        return getModalidadeById(id) != null;
    }

    /**
     * The modalidades the page offers: the Calendario all of them, the Tabela those of the sexo and
     * divisao selected in its filter.
     */
    public List<Modalidade> getModalidades() {
        if (page == PageSelector.CALENDARIO) {
            return modalidades;
        }
        Sexo sexo = SexoHelper.getInstance().getSexo(SexoHelper.getInstance().getSelected(true));
        Divisao divisao = DivisaoHelper.getInstance().getDivisao(DivisaoHelper.getInstance().getSelected(true));
        List<Modalidade> list = new ArrayList<>();
        for (Modalidade m : modalidades) {
            if ((sexo == null || sexo.mId.equals(m.mSexo.mId))
                    && (divisao == null || divisao.mId.equals(m.mDivisao.mId))) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Names in getModalidades order. The Calendario lists every sexo and divisao, so its names
     * carry them when those helpers are enabled.
     */
    public List<String> getNames() {
        boolean sexo = SexoHelper.getInstance().isEnabled();
        boolean divisao = DivisaoHelper.getInstance().isEnabled(false);
        List<String> names = new ArrayList<>();
        for (Modalidade m : getModalidades()) {
            String name = m.mNome;
            if (page == PageSelector.CALENDARIO) {
                name += (sexo ? " " + m.mSexo.mNomeExibicao : "") + (divisao ? " " + m.mDivisao.mNome : "");
            }
            names.add(name);
        }
        return names;
    }

    /**
     * First of getModalidades, null when it is empty.
     */
    public Modalidade getDefaultModalidade() {
        List<Modalidade> list = getModalidades();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Position of the selected modalidade in getModalidades, -1 when it is not there.
     */
    public int getSelectedIndex() {
        return getModalidades().indexOf(getModalidadeById(AppPreferences.getString(key, "-1")));
    }

    /**
     * A position out of range clears the selection.
     */
    public void setSelectedIndex(int index) {
        List<Modalidade> list = getModalidades();
        select(index >= 0 && index < list.size() ? list.get(index) : null);
    }

    /**
     * Selects the modalidade of previous's sport and sexo in the divisao now selected on this page,
     * or none when there is no such modalidade.
     */
    public void updateForDivisao(Modalidade previous) {
        Divisao d = DivisaoHelper.getInstance().getDivisao(DivisaoHelper.getInstance().getSelected(page == PageSelector.TABELA));
        select(previous == null || d == null ? null : find(previous.mModalidadeId, previous.mSexo.mId, d.mId));
    }

    /**
     * Selects the modalidade of previous's sport and divisao in the sexo now selected on this page,
     * or none when there is no such modalidade.
     */
    public void updateForSexo(Modalidade previous) {
        Sexo s = SexoHelper.getInstance().getSexo(SexoHelper.getInstance().getSelected(page == PageSelector.TABELA));
        select(previous == null || s == null ? null : find(previous.mModalidadeId, s.mId, previous.mDivisao.mId));
    }

    private static Modalidade find(String modalidadeId, String sexoId, String divisaoId) {
        for (Modalidade m : modalidades) {
            if (m.mModalidadeId.equals(modalidadeId) && m.mSexo.mId.equals(sexoId) && m.mDivisao.mId.equals(divisaoId)) {
                return m;
            }
        }
        return null;
    }

    private void select(Modalidade modalidade) {
        AppPreferences.putString(key, modalidade != null ? modalidade.mId : "-1");
    }
}
