/*
 * Exercises Grid's letter counters, reveal and reset, and slot lookup on the generated SMALL grid,
 * then Cell's type changes on a standalone cell.
 */
package com.jallato.model;

import com.jallato.generator.GridGenerator;
import com.jallato.generator.GridTemplates;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GridTest {

    private final Grid grid = new GridGenerator().generate(GridTemplates.SMALL);

    @Test
    void revealSolutionSolvesTheGridAndResetClearsIt() {
        // A freshly generated grid has no player letters, so it starts unsolved.
        assertFalse(grid.isSolved());
        grid.revealSolution();
        assertTrue(grid.isSolved());
        assertEquals(grid.totalLetterCells(), grid.correctLetterCells());

        grid.resetPlayerInput();
        assertEquals(0, grid.filledLetterCells());
        // With every cell empty no letter is correct, so the grid is unsolved again as long as it
        // has a letter cell.
        assertFalse(grid.isSolved());
    }

    @Test
    void slotAtFindsTheWordOfALetterCellOrOfAClue() {
        for (WordSlot slot : grid.getSlots()) {
            Cell clue = grid.cellAt(slot.getClueRow(), slot.getClueCol());
            // slotAt must return the very same slot object, both from its clue cell and from each
            // of its letter cells.
            assertSame(slot, grid.slotAt(clue, slot.getDirection()));
            for (int[] rc : slot.cellCoordinates()) {
                assertSame(slot, grid.slotAt(grid.cellAt(rc[0], rc[1]), slot.getDirection()));
            }
        }
        // (0,1) leads only the down word of column 1, and (0,0) is a plain block.
        assertNull(grid.slotAt(grid.cellAt(0, 1), Direction.RIGHT));
        assertNull(grid.slotAt(grid.cellAt(0, 0), Direction.DOWN));
        // No slot has a negative id, so getSlot runs through its whole loop and returns null.
        assertNull(grid.getSlot(-1));
    }

    @Test
    void changingACellTypeDropsWhatTheNewTypeCannotHold() {
        Cell cell = new Cell(2, 3);
        cell.setType(CellType.LETTER);
        cell.setSolutionLetter('a');
        cell.setCurrentLetter('a');
        cell.setSlotId(Direction.DOWN, 4);
        assertTrue(cell.isCorrect());
        // Turning a letter cell into a clue clears both letters and the down slot id, which reads
        // -1 once cleared.
        cell.setType(CellType.CLUE);
        assertEquals(0, cell.getSolutionLetter());
        assertEquals(0, cell.getCurrentLetter());
        assertEquals(-1, cell.getDownSlotId());

        cell.addOrUpdateClue(Direction.RIGHT, "Felin", 1);
        // Setting CLUE again keeps the existing RIGHT clue, so the list ends with two entries.
        cell.setType(CellType.CLUE);
        cell.addOrUpdateClue(Direction.DOWN, "Canide", 2);
        // A second clue for the same direction replaces the text instead of adding a third entry.
        cell.addOrUpdateClue(Direction.RIGHT, "Chat", 1);
        assertEquals(2, cell.getClues().size());
        assertEquals("Chat", cell.getClue(Direction.RIGHT).text);
        // A block holds no clue, so the list empties.
        cell.setType(CellType.BLOCK);
        assertTrue(cell.getClues().isEmpty());
    }
}
