package com.jallato.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Représente un "slot" : une séquence de cases consécutives dans une
 * direction donnée, avec la position de la case CLUE associée, le mot
 * solution et sa définition.
 */
public class WordSlot implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final Direction direction;
    private final int startRow;
    private final int startCol;
    private final int length;

    /** Position de la case CLUE associée. */
    private final int clueRow;
    private final int clueCol;

    /** Mot solution (en majuscules), vide si non encore rempli. */
    private String answer = "";

    /** Définition du mot, vide si aucune. */
    private String definition = "";

    public WordSlot(int id, Direction direction, int startRow, int startCol, int length,
                    int clueRow, int clueCol) {
        this.id = id;
        this.direction = direction;
        this.startRow = startRow;
        this.startCol = startCol;
        this.length = length;
        this.clueRow = clueRow;
        this.clueCol = clueCol;
    }

    public int getId() { return id; }
    public Direction getDirection() { return direction; }
    public int getStartRow() { return startRow; }
    public int getStartCol() { return startCol; }
    public int getLength() { return length; }
    public int getClueRow() { return clueRow; }
    public int getClueCol() { return clueCol; }

    public String getAnswer() { return answer; }
    /**
     * A null answer is stored as "", and any other answer is upper-cased. Its length is not
     * checked against the slot length.
     */
    public void setAnswer(String answer) {
        this.answer = (answer == null) ? "" : answer.toUpperCase();
    }

    public String getDefinition() { return definition; }

    /**
     * A null definition is stored as "", so the getter never returns null.
     */
    public void setDefinition(String definition) {
        this.definition = (definition == null) ? "" : definition;
    }

    /** Liste des coordonnées (r, c) couvertes par ce slot, dans l'ordre de lecture. */
    public List<int[]> cellCoordinates() {
        // For example, a start of (2,3) with length 3 and a direction where dRow=0 and dCol=1
        // gives (2,3), (2,4), (2,5). Each call builds new arrays, and a length of 0 gives an empty
        // list.
        List<int[]> coords = new ArrayList<int[]>(length);
        for (int i = 0; i < length; i++) {
            coords.add(new int[]{
                    startRow + direction.dRow * i,
                    startCol + direction.dCol * i
            });
        }
        return coords;
    }

    /**
     * This is the row of the last cell. For example, start row 2 with dRow=1 and length 4 gives
     * row 5.
     */
    public int endRow() {
        return startRow + direction.dRow * (length - 1);
    }

    public int endCol() {
        return startCol + direction.dCol * (length - 1);
    }
}
