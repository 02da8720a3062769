package com.solvavik.activity.update;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvavik.g.UpdateDialog;

/**
 * Shows UpdateDialog ("key_critico" = critical update); the dialog sets this screen's result and
 * finishes it.
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            UpdateDialog.newInstance(getIntent().getBooleanExtra("key_critico", false))
                    .show(getSupportFragmentManager(), "update_dialog");
        }
    }
}
