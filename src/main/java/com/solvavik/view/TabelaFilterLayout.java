package com.solvavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvavik.cav2020.R;
import com.solvavik.helper.DivisaoHelper;
import com.solvavik.helper.SexoHelper;

import java.util.List;

/**
 * Row of option buttons of the table filter: the sexo names for tabela_filter_sexo_options, the
 * divisao names otherwise. The position of an option is its id; a tap stores it in the helper
 * before the click listener runs.
 */
public class TabelaFilterLayout extends RadioGroup implements View.OnClickListener {

    private boolean sexo;
    private View.OnClickListener clickListener;

    public TabelaFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        sexo = getId() == R.id.tabela_filter_sexo_options;
        List<String> names = sexo ? SexoHelper.getInstance().getNames() : DivisaoHelper.getInstance().getNames();
        for (String name : names) {
            RadioButton option = new RadioButton(context);
            option.setText(name);
            option.setOnClickListener(this);
            addView(option);
        }
        selectOption(sexo ? SexoHelper.getInstance().getSelected(true) : DivisaoHelper.getInstance().getSelected(true));
    }

    public void selectOption(int optionId) {
        if (optionId >= 0 && optionId < getChildCount()) {
            ((RadioButton) getChildAt(optionId)).setChecked(true);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        if (sexo) {
            SexoHelper.getInstance().setSelected(indexOfChild(view), true);
        } else {
            DivisaoHelper.getInstance().setSelected(indexOfChild(view), true);
        }

        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
}
