/*
 * Holds the statistics Gson parses from the server. Each EstMod is one event modality: its names,
 * its best attack and best defence (university id, points, average), its athletes and its marking
 * counts. Each EstAthlete carries an athlete's name, university id and efficiency.
 */
package com.solvavik.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The event's statistics (parsed by Gson from evento/getEstatisticasGerais).
 */
public class Estatistica {

    /** One event modality's statistics: best attack and defence, best athletes, marking counts. */
    public static class EstMod {
        /**
         * ID and modID differ: ID is the event modality and modID its sport, so several EstMods,
         * one per sex or division, can share a modID.
         */
        private String ID;
        private String modID;
        private String nome;
        /**
         * SerializedName maps the JSON key "sexo" onto this field; without it Gson would look for
         * a key "mSexoName".
         */
        @SerializedName("sexo")
        private String mSexoName;
        @SerializedName("divisao")
        private String mDivisaoName;
        /**
         * Fields without SerializedName are filled only when a JSON key matches the field name
         * exactly, case included.
         */
        private String melhorAtaqueID;
        private double melhorAtaquePts;
        private double melhorAtaquePtsMedia;
        private String melhorDefesaID;
        private double melhorDefesaPts;
        private double melhorDefesaPtsMedia;
        private List<EstAthlete> atletas;
        private List<MarcacaoTO> marcacoes;

        /** Event modality id. */
        public String getId() {
            return ID;
        }

        /** Sport id. */
        public String getModID() {
            return modID;
        }

        public String getNome() {
            return nome;
        }

        public String getmSexoName() {
            return mSexoName;
        }

        public String getmDivisaoName() {
            return mDivisaoName;
        }

        /** University id. */
        public String getMelhorAtaqueId() {
            return melhorAtaqueID;
        }

        public double getMelhorAtaquePts() {
            return melhorAtaquePts;
        }

        public double getMelhorAtaquePtsMedia() {
            return melhorAtaquePtsMedia;
        }

        /** University id. */
        public String getMelhorDefesaId() {
            return melhorDefesaID;
        }

        public double getMelhorDefesaPts() {
            return melhorDefesaPts;
        }

        public double getMelhorDefesaPtsMedia() {
            return melhorDefesaPtsMedia;
        }

        public List<EstAthlete> getAtletas() {
            return atletas;
        }

        public List<MarcacaoTO> getMarcacoes() {
            return marcacoes;
        }
    }

    /** An athlete with their efficiency. */
    public static class EstAthlete {
        private String eventoUniversidadeID;
        private String nome;
        private double eficiencia;

        public String getEventoUniversidadeID() {
            return eventoUniversidadeID;
        }

        public String getNome() {
            return nome;
        }

        public double getEficiencia() {
            return eficiencia;
        }
    }
}
