/*
 * Holds an athlete's event-university id, player id and name for the statistics screen; only the
 * name can be read back, and Serializable lets it be passed as one object.
 */
package com.solvavik.models;

import java.io.Serializable;

/**
 * The athlete whose statistics the statistics screen opens with.
 */
public class JogadorBusca implements Serializable {

    private String mEvtUniId;
    private String mJogadorId;
    private String mNome;

    public void setEvtUniID(String evtUniId) {
        mEvtUniId = evtUniId;
    }

    public void setJogadorID(String jogadorId) {
        mJogadorId = jogadorId;
    }

    public void setNome(String nome) {
        mNome = nome;
    }

    public String getNome() {
        return mNome;
    }
}
