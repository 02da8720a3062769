package com.solvavik.helper;

import com.solvavik.cav2020.R;
import com.solvavik.general.KnApplication;
import com.solvavik.models.Fase;

import java.util.Arrays;
import java.util.List;

/**
 * Static table of the tournament phases by nivel id.
 */
public class FaseHelper {

    private static final FaseHelper instance = new FaseHelper();
    /** Nivel ids and names, in Fase.FaseType order. */
    private static final List<String> NIVEIS = Arrays.asList("7", "5", "4", "3", "2", "1");
    private static final int[] NOMES = {R.string.fase_grupo, R.string.fase_oitavas, R.string.fase_quartas,
            R.string.fase_semifinal, R.string.fase_terceiro, R.string.fase_final};

    public static FaseHelper getInstance() {
        return instance;
    }

    /** The template phase of a nivel id, null for an unknown one. */
    public Fase getFase(String nivel) {
        int index = NIVEIS.indexOf(nivel);
        if (index < 0) {
            return null;
        }
        Fase fase = new Fase(null);
        fase.mId = nivel;
        fase.mNome = KnApplication.getInstance().getString(NOMES[index]);
        fase.mType = Fase.FaseType.values()[index];
        return fase;
    }
}
