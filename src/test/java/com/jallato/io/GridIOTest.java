/*
 * Round-trips a generated MEDIUM grid through GridIO.save and GridIO.load in a JUnit temporary
 * folder, then compares the loaded copy with the original cell by cell and slot by slot. A second
 * test writes three files that hold no grid and expects load to reject each with the same message
 * naming the file.
 */
package com.jallato.io;

import com.jallato.generator.GridGenerator;
import com.jallato.generator.GridTemplates;
import com.jallato.model.Cell;
import com.jallato.model.Direction;
import com.jallato.model.Grid;
import com.jallato.model.WordSlot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GridIOTest {

    @TempDir
    File dir;

    @Test
    void savedGridLoadsWithItsLettersSlotsAndDefinitions() throws IOException {
        Grid grid = new GridGenerator().generate(GridTemplates.MEDIUM);
        // One player letter is set before saving, so the round trip must keep player input as well
        // as solutions.
        grid.cellAt(1, 1).setCurrentLetter('x');
        File file = new File(dir, "grille.mfg");
        GridIO.save(grid, file);
        Grid loaded = GridIO.load(file);

        assertEquals(grid.getName(), loaded.getName());
        assertEquals(grid.filledLetterCells(), loaded.filledLetterCells());
        for (int r = 0; r < grid.getHeight(); r++) {
            for (int c = 0; c < grid.getWidth(); c++) {
                Cell a = grid.cellAt(r, c);
                Cell b = loaded.cellAt(r, c);
                assertEquals(a.getType(), b.getType());
                assertEquals(a.getSolutionLetter(), b.getSolutionLetter());
                assertEquals(a.getCurrentLetter(), b.getCurrentLetter());
                for (Direction d : Direction.values()) {
                    assertEquals(a.getSlotId(d), b.getSlotId(d));
                    // Clue text counts as null when a direction has no clue, so a clue that
                    // appears or vanishes on load also fails.
                    assertEquals(a.hasClue(d) ? a.getClue(d).text : null, b.hasClue(d) ? b.getClue(d).text : null);
                }
            }
        }
        assertEquals(grid.getSlots().size(), loaded.getSlots().size());
        for (WordSlot slot : grid.getSlots()) {
            // Slots are looked up by id, so ids must survive the round trip as well as the list
            // size.
            WordSlot copy = loaded.getSlot(slot.getId());
            assertEquals(slot.getAnswer(), copy.getAnswer());
            assertEquals(slot.getDefinition(), copy.getDefinition());
        }
    }

    @Test
    void aFileThatHoldsNoGridIsRefused() throws IOException {
        File text = new File(dir, "texte.mfg");
        // Plain text: not a serialization stream at all, so load fails while reading the stream
        // header.
        Files.write(text.toPath(), "pas une grille".getBytes(StandardCharsets.UTF_8));
        File other = new File(dir, "autre.mfg");
        // A valid serialized stream whose object is a String, so it passes the catch and is
        // refused by the instanceof check.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other));
        out.writeObject("une chaine");
        out.close();
        File empty = new File(dir, "vide.mfg");
        // A zero-byte file, which fails before any object can be read.
        empty.createNewFile();

        for (File file : new File[]{text, other, empty}) {
            IOException e = assertThrows(IOException.class, () -> GridIO.load(file));
            assertEquals("Le fichier " + file.getName() + " ne contient pas de grille de mots fleches.",
                    e.getMessage());
        }
    }
}
