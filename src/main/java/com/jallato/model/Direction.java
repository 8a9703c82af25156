package com.jallato.model;

/**
 * Sens d'un mot dans la grille, avec le pas (ligne, colonne) pour passer
 * d'une case a la suivante.
 */
public enum Direction {
    RIGHT(0, 1),   // Mot horizontal
    DOWN(1, 0);    // Mot vertical

    public final int dRow;
    public final int dCol;

    Direction(int dRow, int dCol) {
        this.dRow = dRow;
        this.dCol = dCol;
    }
}
