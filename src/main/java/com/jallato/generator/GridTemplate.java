package com.jallato.generator;

/**
 * Patron de grille : un identifiant, un libelle et des lignes representees
 * par des caracteres ('.' = case de lettre, autre = bloc noir).
 */
public class GridTemplate {

    private final String id;
    private final String label;
    private final String[] rows;

    public GridTemplate(String id, String label, String[] rows) {
        this.id = id;
        this.label = label;
        this.rows = rows;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Reads only row 0, so every row must be as long as the first.
     */
    public int getWidth() {
        return rows[0].length();
    }

    public int getHeight() {
        return rows.length;
    }

    /**
     * Any character other than '.', including a space, is a block.
     */
    public boolean isLetter(int row, int col) {
        return rows[row].charAt(col) == '.';
    }

    @Override
    public String toString() {
        return label;
    }
}
