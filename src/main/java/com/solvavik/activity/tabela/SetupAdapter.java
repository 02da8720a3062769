/*
 * Wraps the platform's single-choice row layout so each string becomes a CheckedTextView whose
 * tick comes from one index fixed at construction, not from the list view's own checked state.
 */
package com.solvavik.activity.tabela;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * Single-choice rows for TabelaSetupDialog, the row at selectedIndex checked.
 */
public class SetupAdapter extends ArrayAdapter<String> {

    /**
     * Fixed for the adapter's life; an index outside the list, such as -1, leaves every row
     * unchecked.
     */
    private int selectedIndex;

    public SetupAdapter(Context context, List<String> items, int selectedIndex) {
        super(context, android.R.layout.simple_list_item_single_choice, items);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        // Set on every bind because a recycled row still carries the previous row's checked state.
        row.setChecked(position == selectedIndex);
        return row;
    }
}
