package com.solvavik.models;

/**
 * A count of one marking type (also parsed by Gson in the event statistics).
 */
public class MarcacaoTO {

    /** The TipoMarcacao id. */
    public String id;
    public String value;
}
