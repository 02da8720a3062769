package com.solvavik.models;

/**
 * One entry of eventoApp/getVersions, parsed by Gson: the app version it is for and the kind of update.
 */
public class UpdateResult
{
    public enum UpdateTypes
    {
        NORMAL,
        CRITICA
    }

    private int versao;
    private UpdateTypes tipo;

    public int getVersao()
    {
        return versao;
    }

    public UpdateTypes getTipo()
    {
        return tipo;
    }
}
