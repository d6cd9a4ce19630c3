package com.selnevia.capiesp;

import java.io.Serializable;

/**
 * A region to ask for: its map, its name and its capital.
 */
public class PoliticalDiv implements Serializable {
    int imagen;
    String estado;
    String capital;

    public PoliticalDiv(int imagen, String estado, String capital) {
        this.imagen = imagen;
        this.estado = estado;
        this.capital = capital;
    }

    public String getCapital() {
        return capital;
    }
}
