package com.solvavik.models;

/**
 * A comment on a game or a modality (parsed by Gson from eventoComentario/getComentarios).
 */
public class Comment {

    private String usuario;
    private String foto;
    private String comentario;
    private String data;

    /** The author's name. */
    public String getUsuario() {
        return usuario;
    }

    /** The author's photo URL. */
    public String getFoto() {
        return foto;
    }

    public String getComentario() {
        return comentario;
    }

    /** "yyyy-MM-dd HH:mm:ss" as sent. */
    public String getDataRaw() {
        return data;
    }
}
