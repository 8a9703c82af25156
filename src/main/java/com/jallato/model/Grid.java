package com.jallato.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Une grille de mots fleches : un tableau de cases (toutes BLOCK au depart)
 * et la liste des mots (slots) dans l'ordre ou ils ont ete ajoutes.
 */
public class Grid implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int width;
    private final int height;
    private String name;
    private final Cell[][] cells;
    private final List<WordSlot> slots = new ArrayList<WordSlot>();

    public Grid(int width, int height) {
        this.width = width;
        this.height = height;
        this.cells = new Cell[height][width];
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                cells[r][c] = new Cell(r, c);
            }
        }
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Cell cellAt(int row, int col) {
        return cells[row][col];
    }

    public boolean inBounds(int row, int col) {
        return row >= 0 && row < height && col >= 0 && col < width;
    }

    // ---------------------------------------------------------------------
    // Slots
    // ---------------------------------------------------------------------
    public void addSlot(WordSlot slot) {
        slots.add(slot);
    }

    public List<WordSlot> getSlots() {
        return slots;
    }

    /** Renvoie le slot de cet identifiant, ou null si aucun. */
    public WordSlot getSlot(int id) {
        for (WordSlot slot : slots) {
            if (slot.getId() == id) return slot;
        }
        return null;
    }

    /**
     * Une case LETTER donne son mot dans ce sens ; une case CLUE donne le mot
     * que designe sa definition dans ce sens. Null si aucun.
     */
    public WordSlot slotAt(Cell cell, Direction direction) {
        if (cell.isLetter()) {
            return getSlot(cell.getSlotId(direction));
        }
        Cell.ClueEntry clue = cell.getClue(direction);
        return clue == null ? null : getSlot(clue.slotId);
    }

    // ---------------------------------------------------------------------
    // Lettres
    // ---------------------------------------------------------------------
    public int totalLetterCells() {
        return countLetterCells(cell -> true);
    }

    public int filledLetterCells() {
        return countLetterCells(Cell::isFilled);
    }

    public int correctLetterCells() {
        return countLetterCells(Cell::isCorrect);
    }

    private int countLetterCells(Predicate<Cell> test) {
        int n = 0;
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                if (cell.isLetter() && test.test(cell)) n++;
            }
        }
        return n;
    }

    public boolean isSolved() {
        return correctLetterCells() == totalLetterCells();
    }

    /** Chaque case LETTER recoit sa lettre solution. */
    public void revealSolution() {
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                if (cell.isLetter()) cell.setCurrentLetter(cell.getSolutionLetter());
            }
        }
    }

    /** Efface toutes les lettres saisies par le joueur. */
    public void resetPlayerInput() {
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                cell.setCurrentLetter((char) 0);
            }
        }
    }
}
