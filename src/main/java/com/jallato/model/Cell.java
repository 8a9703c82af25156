package com.jallato.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Une case de la grille. Une case LETTER peut appartenir à un slot horizontal
 * (across) et/ou vertical (down) ; la case connaît les identifiants de ces
 * slots pour les retrouver. Une case CLUE porte les définitions associées.
 */
public class Cell implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Une définition précise : la phrase (texte affiché dans la grille) et la
     * direction du mot auquel elle est associée.
     */
    public static class ClueEntry implements Serializable {
        private static final long serialVersionUID = 1L;

        public String text;
        public final Direction direction;
        /** Identifiant du WordSlot correspondant (-1 si non encore associé). */
        public int slotId = -1;

        public ClueEntry(Direction direction, String text) {
            this.direction = direction;
            this.text = text;
        }
    }

    private final int row;
    private final int col;
    private CellType type;

    /** Lettre solution de la case (0 si aucune). */
    private char solutionLetter = 0;
    /** Lettre saisie par l'utilisateur dans la grille de jeu. */
    private char currentLetter = 0;

    /** Identifiant du slot horizontal (across) de la case, -1 si aucun. */
    private int acrossSlotId = -1;
    /** Identifiant du slot vertical (down) de la case, -1 si aucun. */
    private int downSlotId = -1;

    /** Définitions associées à cette case CLUE. */
    private final List<ClueEntry> clues = new ArrayList<ClueEntry>(2);

    /**
     * Every cell starts as BLOCK, with no letter, no slot and no clue.
     */
    public Cell(int row, int col) {
        this.row = row;
        this.col = col;
        this.type = CellType.BLOCK;
    }

    public int getRow() { return row; }
    public int getCol() { return col; }
    public CellType getType() { return type; }

    /**
     * Switching away from LETTER wipes both letters and both slot ids, and switching away from
     * CLUE drops every clue, so a retyped cell never keeps data its new type cannot hold.
     */
    public void setType(CellType type) {
        this.type = type;
        if (type != CellType.LETTER) {
            this.solutionLetter = 0;
            this.currentLetter = 0;
            this.acrossSlotId = -1;
            this.downSlotId = -1;
        }
        if (type != CellType.CLUE) {
            this.clues.clear();
        }
    }

    public boolean isLetter() { return type == CellType.LETTER; }
    public boolean isClue() { return type == CellType.CLUE; }
    public boolean isBlock() { return type == CellType.BLOCK; }

    // ---------------------------------------------------------------------
    // Lettres
    // ---------------------------------------------------------------------
    public char getSolutionLetter() { return solutionLetter; }
    /**
     * The letter is stored in upper case so that isCorrect can compare it directly with the
     * upper-cased letter the player types.
     */
    public void setSolutionLetter(char c) { this.solutionLetter = Character.toUpperCase(c); }

    public char getCurrentLetter() { return currentLetter; }
    /**
     * The value 0 clears the cell, and any other character is stored in upper case, so 'e' becomes
     * 'E'.
     */
    public void setCurrentLetter(char c) {
        this.currentLetter = (c == 0) ? 0 : Character.toUpperCase(c);
    }

    public boolean isFilled() { return currentLetter != 0; }
    /**
     * A cell with no solution letter is never correct, even when the player has typed nothing
     * either.
     */
    public boolean isCorrect() { return solutionLetter != 0 && currentLetter == solutionLetter; }

    // ---------------------------------------------------------------------
    // Slots (ids)
    // ---------------------------------------------------------------------
    public int getAcrossSlotId() { return acrossSlotId; }
    public void setAcrossSlotId(int id) { this.acrossSlotId = id; }

    public int getDownSlotId() { return downSlotId; }
    public void setDownSlotId(int id) { this.downSlotId = id; }

    /**
     * Any direction other than RIGHT reads the down slot id.
     */
    public int getSlotId(Direction direction) {
        return direction == Direction.RIGHT ? acrossSlotId : downSlotId;
    }

    public void setSlotId(Direction direction, int id) {
        if (direction == Direction.RIGHT) acrossSlotId = id;
        else downSlotId = id;
    }

    // ---------------------------------------------------------------------
    // Définitions
    // ---------------------------------------------------------------------
    public List<ClueEntry> getClues() { return clues; }

    /**
     * Returns the first clue for that direction, or null if there is none.
     */
    public ClueEntry getClue(Direction direction) {
        for (ClueEntry c : clues) {
            if (c.direction == direction) return c;
        }
        return null;
    }

    /**
     * An existing entry is updated in place, so a cell holds at most one clue per direction and
     * keeps its original order.
     */
    public void addOrUpdateClue(Direction direction, String text, int slotId) {
        ClueEntry existing = getClue(direction);
        if (existing != null) {
            existing.text = text;
            existing.slotId = slotId;
            return;
        }
        ClueEntry entry = new ClueEntry(direction, text);
        entry.slotId = slotId;
        clues.add(entry);
    }

    public void removeClue(Direction direction) {
        ClueEntry existing = getClue(direction);
        if (existing != null) clues.remove(existing);
    }

    public boolean hasClue(Direction direction) {
        return getClue(direction) != null;
    }
}
