package com.solvavik.activity.jogoespecifico;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvavik.general.KnActivity;
import com.solvavik.helper.ModalidadeHelper;
import com.solvavik.models.Modalidade;

/**
 * Screen of a special game (one without two teams). Only named by the code: it shows the sport
 * of "jogo_especifico_modalidade_evt_id" as its title.
 */
public class JogoEspecificoActivity extends KnActivity {

    public static void start(Activity from, Bundle extras) {
        if (from != null) {
            Intent intent = new Intent(from, JogoEspecificoActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            from.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarNavigation(true);

        Modalidade modalidade = ModalidadeHelper.getInstance()
                .getModalidadeById(String.valueOf(getIntent().getSerializableExtra("jogo_especifico_modalidade_evt_id")));
        if (modalidade != null) {
            setDrawerTitle(modalidade.mNome);
        }
    }
}
