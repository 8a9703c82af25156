/*
 * Drives GridPanel without a window by calling its own key and mouse listeners with synthetic
 * events on the SMALL grid. The panel is sized to the grid plus margins so that a pixel offset
 * inside a cell maps to that cell, and a listener counts onPuzzleSolved calls. The tests cover
 * typing along a word, Tab to the next slot in list order, Backspace, a single solved event, and
 * picking a word from either half of a double clue cell.
 */
package com.jallato.ui;

import com.jallato.generator.GridGenerator;
import com.jallato.generator.GridTemplates;
import com.jallato.model.Cell;
import com.jallato.model.Direction;
import com.jallato.model.Grid;
import com.jallato.model.WordSlot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class GridPanelTest {

    /** Cases de 40 px et marge de 12 px : le panneau fait largeur x 40 + 24. */
    private static final int CELL = 40;
    private static final int MARGIN = 12;

    private final GridPanel panel = new GridPanel();
    private Grid grid;
    private int solvedCount;

    @BeforeEach
    void setUp() {
        grid = new GridGenerator().generate(GridTemplates.SMALL);
        // For the 7 x 7 SMALL grid this gives 7 x 40 + 24 = 304 pixels each way; it is set before
        // setGrid hands the grid to the panel.
        panel.setSize(grid.getWidth() * CELL + 2 * MARGIN, grid.getHeight() * CELL + 2 * MARGIN);
        panel.setGrid(grid, false, false);
        panel.setListener(new GridPanel.Listener() {
            @Override public void onStructureChanged() { }
            @Override public void onEditClue(Cell clueCell) { }
            @Override public void onContentChanged() { }
            @Override public void onPuzzleSolved() { solvedCount++; }
        });
    }

    /** Straight to the panel's own listeners: outside a window no component owns the focus. */
    private void press(int keyCode, char keyChar) {
        KeyEvent e = new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0L, 0, keyCode, keyChar);
        for (KeyListener l : panel.getKeyListeners()) l.keyPressed(e);
    }

    private void type(char letter) {
        // getExtendedKeyCodeForChar gives the key code that goes with the character, so each
        // letter is sent as a real key press would send it.
        press(KeyEvent.getExtendedKeyCodeForChar(letter), letter);
    }

    /** Clic a (dx, dy) pixels du coin de la case. */
    private void click(int row, int col, int dx, int dy) {
        // The point is the cell corner shifted by the margin plus (dx, dy); for row 2, column 3 at
        // the centre that is x = 12 + 120 + 20 = 152 and y = 12 + 80 + 20 = 112.
        MouseEvent e = new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0L, 0,
                MARGIN + col * CELL + dx, MARGIN + row * CELL + dy, 1, false);
        for (MouseListener l : panel.getMouseListeners()) l.mousePressed(e);
    }

    private char letterAt(int[] rc) {
        return grid.cellAt(rc[0], rc[1]).getCurrentLetter();
    }

    @Test
    void typingFillsTheSelectedWordAndTabMovesToTheNextWord() {
        // The first letter cell (1,1) is selected across, on the first slot.
        WordSlot first = grid.slotAt(grid.cellAt(1, 1), Direction.RIGHT);
        String answer = first.getAnswer();
        for (char c : answer.toLowerCase().toCharArray()) {
            type(c);
        }
        for (int i = 0; i < answer.length(); i++) {
            assertEquals(answer.charAt(i), letterAt(first.cellCoordinates().get(i)));
        }
        // Typing past the end stays on the last cell of the word.
        type('z');
        // The extra letter overwrites the last cell in upper case instead of leaving the word.
        assertEquals('Z', letterAt(first.cellCoordinates().get(answer.length() - 1)));

        press(KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED);
        type('q');
        // Tab follows the order of getSlots, so the next word is the slot listed right after the
        // first one.
        WordSlot next = grid.getSlots().get(grid.getSlots().indexOf(first) + 1);
        assertEquals('Q', letterAt(next.cellCoordinates().get(0)));

        // Backspace clears the current cell, then steps back when it is empty.
        press(KeyEvent.VK_BACK_SPACE, '\b');
        press(KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals(0, letterAt(next.cellCoordinates().get(0)));
    }

    @Test
    void completingTheGridFiresSolvedOnce() {
        // Every letter cell gets its solution except the last one in reading order, so one
        // keystroke completes the grid.
        int[] last = null;
        for (int r = 0; r < grid.getHeight(); r++) {
            for (int c = 0; c < grid.getWidth(); c++) {
                Cell cell = grid.cellAt(r, c);
                if (cell.isLetter()) {
                    cell.setCurrentLetter(cell.getSolutionLetter());
                    last = new int[]{r, c};
                }
            }
        }
        Cell lastCell = grid.cellAt(last[0], last[1]);
        char solution = lastCell.getSolutionLetter();
        // (char) 0 marks the cell as empty, as resetPlayerInput does.
        lastCell.setCurrentLetter((char) 0);

        click(last[0], last[1], CELL / 2, CELL / 2);
        type(Character.toLowerCase(solution));
        assertEquals(1, solvedCount);
        // Deleting and retyping the same letter completes the grid a second time, and the test
        // expects the count to stay at 1.
        press(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
        type(Character.toLowerCase(solution));
        assertEquals(1, solvedCount);
    }

    @Test
    void clickingEitherHalfOfADoubleClueSelectsTheStartOfItsWord() {
        Cell clue = null;
        for (int r = 0; r < grid.getHeight() && clue == null; r++) {
            for (int c = 0; c < grid.getWidth(); c++) {
                // A cell with two clues leads both an across and a down word.
                if (grid.cellAt(r, c).getClues().size() == 2) {
                    clue = grid.cellAt(r, c);
                    break;
                }
            }
        }
        assertNotNull(clue, "SMALL a une case a double definition");
        // Upper-right triangle: the across word; lower-left triangle: the down word.
        int[][] points = {{CELL - 6, 6}, {6, CELL - 6}};
        Direction[] directions = {Direction.RIGHT, Direction.DOWN};
        for (int i = 0; i < 2; i++) {
            WordSlot slot = grid.getSlot(clue.getClue(directions[i]).slotId);
            // The click must select the first cell of that direction's word, so the next two
            // letters land on its first two cells.
            click(clue.getRow(), clue.getCol(), points[i][0], points[i][1]);
            type('x');
            type('y');
            assertEquals('X', letterAt(slot.cellCoordinates().get(0)));
            assertEquals('Y', letterAt(slot.cellCoordinates().get(1)));
        }
    }
}
