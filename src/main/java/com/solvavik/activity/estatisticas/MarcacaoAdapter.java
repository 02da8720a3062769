package com.solvavik.activity.estatisticas;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavik.cav2020.R;
import com.solvavik.helper.CacheCleaner;
import com.solvavik.listeners.ItemClickListener;
import com.solvavik.models.MarcacaoTO;
import com.solvavik.models.TipoMarcacao;

import java.util.List;

/**
 * Grid cells of markings: the marking type's name and its value. A tap goes to the listener,
 * when one is given.
 */
public class MarcacaoAdapter extends RecyclerView.Adapter<MarcacaoAdapter.MarcacaoViewHolder> {

    private List<MarcacaoTO> marcacoes;
    private ItemClickListener listener;

    public MarcacaoAdapter(List<MarcacaoTO> marcacoes, ItemClickListener listener) {
        this.marcacoes = marcacoes;
        this.listener = listener;
    }

    @Override
    public MarcacaoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.marcacao_item, parent, false);
        return new MarcacaoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MarcacaoViewHolder holder, int position) {
        MarcacaoTO marcacao = marcacoes.get(position);
        TipoMarcacao tipo = CacheCleaner.getInstance().getTipoMarcacao(marcacao.id);
        // A type the last sync did not bring shows its id.
        holder.nome.setText(tipo != null ? tipo.nome : marcacao.id);
        holder.valor.setText(marcacao.value);
    }

    @Override
    public int getItemCount() {
        // A recreated player dialog has no markings until they are set again.
        return marcacoes != null ? marcacoes.size() : 0;
    }

    public class MarcacaoViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        TextView valor;

        public MarcacaoViewHolder(View view) {
            super(view);
            nome = (TextView) view.findViewById(R.id.marcacao_item_nome);
            valor = (TextView) view.findViewById(R.id.marcacao_item_valor);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
