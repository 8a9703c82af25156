/*
 * Checks GridGenerator through both entry points: generate fills a GridTemplate, while
 * validatePattern and generateFromPattern turn a drawn boolean pattern into a grid. Each filled
 * slot is compared with the shared Dictionary: its cells must spell its answer, the answer must
 * appear there with the same definition, occur once per grid, and be linked back from the clue
 * cell the slot names. Refused patterns are checked through the exact order and wording of the
 * returned error list.
 */
package com.jallato.generator;

import com.jallato.dictionary.Dictionary;
import com.jallato.model.Cell;
import com.jallato.model.DictionaryEntry;
import com.jallato.model.Grid;
import com.jallato.model.WordSlot;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GridGeneratorTest {

    private final GridGenerator generator = new GridGenerator();

    @Test
    void everyTemplateFillsWithWordsOfTheListAndTheirDefinitions() {
        for (GridTemplate template : GridTemplates.all()) {
            Grid grid = generator.generate(template);
            assertEquals(template.getLabel(), grid.getName());
            assertFalse(grid.getSlots().isEmpty());
            Set<String> used = new HashSet<String>();
            for (WordSlot slot : grid.getSlots()) {
                // The letters in the cells spell the word, so crossing words share their letter.
                StringBuilder letters = new StringBuilder();
                // Reading solution letters cell by cell means a crossing that was given two
                // different letters fails here.
                for (int[] rc : slot.cellCoordinates()) {
                    letters.append(grid.cellAt(rc[0], rc[1]).getSolutionLetter());
                }
                assertEquals(slot.getAnswer(), letters.toString());
                assertTrue(isInList(slot.getAnswer(), slot.getDefinition()), slot.getAnswer());
                // Set.add returns false on a repeat, so the same word used twice in one grid fails
                // with its name.
                assertTrue(used.add(slot.getAnswer()), "mot en double : " + slot.getAnswer());
                Cell.ClueEntry clue = grid.cellAt(slot.getClueRow(), slot.getClueCol())
                        .getClue(slot.getDirection());
                // The clue cell in the slot's direction must carry the slot's definition and point
                // back to its id.
                assertEquals(slot.getDefinition(), clue.text);
                assertEquals(slot.getId(), clue.slotId);
            }
        }
    }

    private static boolean isInList(String word, String definition) {
        for (DictionaryEntry entry : Dictionary.getInstance().getWordsOfLength(word.length())) {
            if (entry.getWord().equals(word) && entry.getDefinition().equals(definition)) return true;
        }
        return false;
    }

    /** '.' lettre, '#' bloc, comme les patrons. */
    private static boolean[][] pattern(String... rows) {
        // Test patterns go through GridGenerator.toPattern, so they are parsed exactly like the
        // shipped templates.
        return GridGenerator.toPattern(new GridTemplate("t", "t", rows));
    }

    @Test
    void drawnStructureIsGeneratedWithDoubleClues() {
        boolean[][] drawn = pattern(
                "#####",
                "#....",
                "#.#..",
                "#....",
                "#....");
        assertTrue(generator.validatePattern(drawn).isEmpty());
        Grid grid = generator.generateFromPattern(drawn, "Ma grille");
        assertEquals("Ma grille", grid.getName());
        // 15 letter cells: 4 in each of rows 1, 3 and 4, plus 3 in row 2 around its block.
        assertEquals(15, grid.totalLetterCells());
        // (1,0) leads the word of row 1 only; (0,1) the word of column 1 only; (2,2) both.
        assertEquals(1, grid.cellAt(1, 0).getClues().size());
        assertEquals(2, grid.cellAt(2, 2).getClues().size());
        assertTrue(grid.cellAt(0, 0).isBlock());
        for (WordSlot slot : grid.getSlots()) {
            assertEquals(slot.getLength(), slot.getAnswer().length());
        }
    }

    @Test
    void structuresWithoutRoomForAClueOrWithAnIsolatedLetterAreRefused() {
        List<String> edge = generator.validatePattern(pattern(
                "...",
                "#..",
                "#.."));
        // Errors come in reading order, with rows and columns counted from 1: the across word of
        // the top row and the down words of its second and third columns start at the edge, with
        // no cell before them to hold a clue.
        assertEquals(3, edge.size());
        assertTrue(edge.get(0).startsWith("Ligne 1, colonne 1 : mot horizontal en bord de grille"));
        assertTrue(edge.get(1).startsWith("Ligne 1, colonne 2 : mot vertical en bord de grille"));
        assertTrue(edge.get(2).startsWith("Ligne 1, colonne 3 : mot vertical en bord de grille"));

        // (3,2) has blocks above, left and right and the grid edge below, so it belongs to no
        // word; the pair on row 1 is a valid across word.
        boolean[][] isolated = pattern(
                "####",
                "#..#",
                "####",
                "##.#");
        List<String> errors = generator.validatePattern(isolated);
        assertEquals(1, errors.size());
        assertEquals("Ligne 4, colonne 3 : case isolee, ne fait partie d'aucun mot.", errors.get(0));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> generator.generateFromPattern(isolated, "x"));
        // generateFromPattern refuses the same pattern with an IllegalArgumentException whose
        // message ends with the validation error.
        assertTrue(e.getMessage().endsWith(errors.get(0)));
    }
}
