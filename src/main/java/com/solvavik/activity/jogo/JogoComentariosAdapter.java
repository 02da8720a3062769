/*
 * Binds a list of Comment objects to RecyclerView rows inflated from jogo_comentario_row, one row
 * per list element in list order. Each holder looks up its four child views once when it is
 * created. onBindViewHolder then fills them from the comment at that position, and the photo goes
 * through ImageLoader along with icon_pessoa. The list is kept as given, so changes to it show
 * only after the owner notifies the adapter.
 */
package com.solvavik.activity.jogo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavik.cav2020.R;
import com.solvavik.models.Comment;
import com.solvavik.util.ImageLoader;

import java.util.List;

/**
 * Comment rows: the author's photo and name, the text and the date as sent by the server.
 */
public class JogoComentariosAdapter extends RecyclerView.Adapter<JogoComentariosAdapter.CommentViewHolder> {
    /**
     * getItemCount and onBindViewHolder both read this same list, so it must not be null.
     */
    private final List<Comment> comments;

    public JogoComentariosAdapter(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jogo_comentario_row, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Comment comment = comments.get(position);
        holder.usuario.setText(comment.getUsuario());
        holder.texto.setText(comment.getComentario());
        // The raw date string is shown exactly as it arrives, with no formatting here.
        holder.data.setText(comment.getDataRaw());
        // The context comes from the row view, since the adapter holds none of its own.
        ImageLoader.load(holder.itemView.getContext(), comment.getFoto(), holder.foto, R.drawable.icon_pessoa);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        final ImageView foto;
        final TextView usuario;
        final TextView texto;
        final TextView data;

        /**
         * findViewById runs once per holder rather than on every bind.
         */
        CommentViewHolder(View view) {
            super(view);
            foto = (ImageView) view.findViewById(R.id.jogo_comentario_row_foto);
            usuario = (TextView) view.findViewById(R.id.jogo_comentario_row_usuario);
            texto = (TextView) view.findViewById(R.id.jogo_comentario_row_texto);
            data = (TextView) view.findViewById(R.id.jogo_comentario_row_data);
        }
    }
}
