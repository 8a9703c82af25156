/*
 * Turns a letter/block pattern into a filled grid whose definitions sit in cells placed just
 * before each word. generateFromPattern validates the pattern, then on each attempt builds a fresh
 * skeleton, fills it and, on success, copies the chosen definitions into the clue cells. fill runs
 * a depth-first search: it picks the unfilled slot with the fewest dictionary candidates, writes a
 * word into the cells, recurses, and restores the earlier letters on failure. steps, deadline and
 * usedWords hold the state of one fill run and are reset at its start, so one instance serves one
 * fill at a time.
 */
package com.jallato.generator;

import com.jallato.dictionary.Dictionary;
import com.jallato.model.Cell;
import com.jallato.model.CellType;
import com.jallato.model.DictionaryEntry;
import com.jallato.model.Direction;
import com.jallato.model.Grid;
import com.jallato.model.WordSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GridGenerator {

    /** Nombre maximal de candidats essayes par emplacement a chaque niveau. */
    private static final int MAX_CANDIDATES_PER_SLOT = 60;
    /** Nombre maximal de pas de backtracking avant d'abandonner un essai. */
    private static final int MAX_BACKTRACK_STEPS = 200000;
    /** Delai maximal d'un essai de remplissage, en millisecondes. */
    private static final long MAX_MILLIS_PER_ATTEMPT = 3000;
    /**
     * Number of fresh skeleton-and-fill tries before generateFromPattern gives up.
     */
    private static final int MAX_ATTEMPTS = 10;

    private final Dictionary dictionary;
    private final Random random;

    /**
     * Counts backtrack calls that get past the completion check in the current run, compared
     * against MAX_BACKTRACK_STEPS.
     */
    private int steps;
    private long deadline;
    /**
     * Words on the current search path, passed to candidatesMatching so no word appears twice in
     * one grid.
     */
    private Set<String> usedWords;

    public GridGenerator() {
        // Uses the shared dictionary, loading it on first use, with an unseeded Random; the other
        // constructor accepts a seeded Random for repeatable grids.
        this(Dictionary.getInstance(), new Random());
    }

    public GridGenerator(Dictionary dictionary, Random random) {
        this.dictionary = dictionary;
        this.random = random;
    }

    /**
     * Verifie qu'un patron (true = lettre) a tous ses mots de longueur suffisante
     * et la place necessaire, un pour la definition, a leur debut.
     *
     * @return la liste des erreurs ; vide si le patron est valide.
     */
    public List<String> validatePattern(boolean[][] isLetter) {
        List<String> errors = new ArrayList<String>();
        int height = isLetter.length;
        // Expects at least one row and reads every row with the first row's width.
        int width = isLetter[0].length;
        // For each letter cell, hLen and vLen hold the length of the horizontal and vertical run
        // it belongs to; other cells stay 0.
        int[][] hLen = new int[height][width];
        int[][] vLen = new int[height][width];

        // Longueur de chaque mot horizontal, par cellule de lettre.
        for (int r = 0; r < height; r++) {
            int c = 0;
            while (c < width) {
                if (isLetter[r][c]) {
                    int start = c;
                    while (c < width && isLetter[r][c]) {
                        c++;
                    }
                    int len = c - start;
                    for (int i = start; i < c; i++) {
                        hLen[r][i] = len;
                    }
                    // A run of two or more starting at column 0 has no cell to its left for its
                    // definition. Example: row true,true,false,true,true reports the run at
                    // columns 0-1 but not the run at 3-4, whose clue goes in column 2. Single
                    // letters are left to the isolated-cell check.
                    if (len >= 2 && start == 0) {
                        errors.add("Ligne " + (r + 1) + ", colonne " + (start + 1)
                                + " : mot horizontal en bord de grille, pas de place pour la definition.");
                    }
                } else {
                    c++;
                }
            }
        }

        // Longueur de chaque mot vertical, par cellule de lettre.
        for (int c = 0; c < width; c++) {
            int r = 0;
            while (r < height) {
                if (isLetter[r][c]) {
                    int start = r;
                    while (r < height && isLetter[r][c]) {
                        r++;
                    }
                    int len = r - start;
                    for (int i = start; i < r; i++) {
                        vLen[i][c] = len;
                    }
                    // Same rule vertically: a word starting in row 0 has no cell above it for its
                    // definition.
                    if (len >= 2 && start == 0) {
                        errors.add("Ligne " + (start + 1) + ", colonne " + (c + 1)
                                + " : mot vertical en bord de grille, pas de place pour la definition.");
                    }
                } else {
                    r++;
                }
            }
        }

        // Une case de lettre qui ne fait partie d'aucun mot (longueur 1) est invalide.
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                // A letter cell belongs to no word only when both of its runs are shorter than 2;
                // counting in one direction is enough.
                if (isLetter[r][c] && hLen[r][c] < 2 && vLen[r][c] < 2) {
                    errors.add("Ligne " + (r + 1) + ", colonne " + (c + 1)
                            + " : case isolee, ne fait partie d'aucun mot.");
                }
            }
        }
        return errors;
    }

    /**
     * Construit le squelette d'une grille (cases et emplacements de mot) a partir
     * d'un patron : {@code true} designe une case de lettre, {@code false} un bloc.
     */
    public Grid buildSkeleton(boolean[][] isLetter, String name) {
        int height = isLetter.length;
        int width = isLetter[0].length;
        Grid grid = new Grid(width, height);
        grid.setName(name);

        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                grid.cellAt(r, c).setType(isLetter[r][c] ? CellType.LETTER : CellType.BLOCK);
            }
        }

        // Ids go to all horizontal words first, in row order, then to vertical words in column
        // order, so a given pattern always yields the same ids.
        int nextId = 0;
        // Mots horizontaux.
        for (int r = 0; r < height; r++) {
            int c = 0;
            while (c < width) {
                if (isLetter[r][c]) {
                    int start = c;
                    while (c < width && isLetter[r][c]) {
                        c++;
                    }
                    int length = c - start;
                    // The cell at start - 1 is a non-letter, since the run begins at start, and
                    // becomes the clue cell; start > 0 matters only for patterns that were not
                    // validated.
                    if (length >= 2 && start > 0) {
                        WordSlot slot = new WordSlot(nextId++, Direction.RIGHT, r, start,
                                length, r, start - 1);
                        grid.addSlot(slot);
                        for (int i = start; i < c; i++) {
                            grid.cellAt(r, i).setAcrossSlotId(slot.getId());
                        }
                        Cell clueCell = grid.cellAt(r, start - 1);
                        clueCell.setType(CellType.CLUE);
                        // Registers an empty definition for now, filled in later by
                        // applyDefinitionsToClueCells; one cell can hold both a RIGHT and a DOWN
                        // clue when it precedes two words.
                        clueCell.addOrUpdateClue(Direction.RIGHT, "", slot.getId());
                    }
                } else {
                    c++;
                }
            }
        }
        // Mots verticaux.
        for (int c = 0; c < width; c++) {
            int r = 0;
            while (r < height) {
                if (isLetter[r][c]) {
                    int start = r;
                    while (r < height && isLetter[r][c]) {
                        r++;
                    }
                    int length = r - start;
                    // Mirrors the horizontal case, with the clue cell directly above the word.
                    if (length >= 2 && start > 0) {
                        WordSlot slot = new WordSlot(nextId++, Direction.DOWN, start, c,
                                length, start - 1, c);
                        grid.addSlot(slot);
                        for (int i = start; i < r; i++) {
                            grid.cellAt(i, c).setDownSlotId(slot.getId());
                        }
                        Cell clueCell = grid.cellAt(start - 1, c);
                        clueCell.setType(CellType.CLUE);
                        clueCell.addOrUpdateClue(Direction.DOWN, "", slot.getId());
                    }
                } else {
                    r++;
                }
            }
        }
        return grid;
    }

    /** Convertit un template de la bibliotheque en patron (true = lettre). */
    public static boolean[][] toPattern(GridTemplate template) {
        int h = template.getHeight();
        int w = template.getWidth();
        boolean[][] pattern = new boolean[h][w];
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                pattern[r][c] = template.isLetter(r, c);
            }
        }
        return pattern;
    }

    public Grid generate(GridTemplate template) {
        boolean[][] pattern = toPattern(template);
        return generateFromPattern(pattern, template.getLabel());
    }

    public Grid generateFromPattern(boolean[][] pattern, String name) {
        List<String> errors = validatePattern(pattern);
        if (!errors.isEmpty()) {
            // Only the first error is reported; validatePattern gives the full list.
            throw new IllegalArgumentException("Patron de grille invalide : " + errors.get(0));
        }
        IllegalStateException lastFailure = null;
        // Each attempt uses a new skeleton and a new random order, so a failed search carries no
        // letters or answers into the next try.
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            Grid grid = buildSkeleton(pattern, name);
            if (fill(grid)) {
                applyDefinitionsToClueCells(grid);
                return grid;
            }
        }
        throw new IllegalStateException(
                "Impossible de generer une grille complete avec le dictionnaire actuel"
                        + " (dictionnaire trop restreint pour ce patron). Reessayez.");
    }

    /**
     * Remplit tous les emplacements par backtracking. Detecte rapidement les
     * impasses (domaine vide) et abandonne sur depassement du budget de pas ou de temps.
     */
    public boolean fill(Grid grid) {
        steps = 0;
        deadline = System.currentTimeMillis() + MAX_MILLIS_PER_ATTEMPT;
        usedWords = new HashSet<String>();
        // Copied before shuffling so the grid's own slot list keeps its order; the shuffle varies
        // which slot wins ties in backtrack.
        List<WordSlot> unassigned = new ArrayList<WordSlot>(grid.getSlots());
        Collections.shuffle(unassigned, random);
        boolean success = backtrack(grid, unassigned);
        // Diagnostic output, enabled by defining the mf.debug system property.
        if (System.getProperty("mf.debug") != null) {
            System.err.println("[debug] steps=" + steps + " success=" + success);
        }
        return success;
    }

    private boolean backtrack(Grid grid, List<WordSlot> unassigned) {
        if (unassigned.isEmpty()) {
            return true;
        }
        steps++;
        // Once the budget is exceeded, every pending call returns false, each caller undoes its
        // word, and the search unwinds without exploring further.
        if (steps > MAX_BACKTRACK_STEPS || System.currentTimeMillis() > deadline) {
            return false;
        }

        // Choix de l'emplacement ayant le moins d'options (heuristique MCV) ;
        // on s'arrete a la premiere option unique, et on detecte l'impasse.
        WordSlot best = null;
        List<DictionaryEntry> bestCandidates = null;
        // Every unfilled slot's candidates are computed against the letters already placed, and
        // any slot with none makes this branch a dead end. Ties keep the earlier slot, and a slot
        // with exactly one candidate is taken at once since nothing can beat it.
        for (WordSlot slot : unassigned) {
            List<DictionaryEntry> candidates = candidatesFor(grid, slot);
            if (candidates.isEmpty()) {
                return false;
            }
            if (bestCandidates == null || candidates.size() < bestCandidates.size()) {
                best = slot;
                bestCandidates = candidates;
                if (candidates.size() == 1) {
                    break;
                }
            }
        }

        List<DictionaryEntry> shuffled = new ArrayList<DictionaryEntry>(bestCandidates);
        Collections.shuffle(shuffled, random);
        // Shuffling before truncating makes the kept 60 a random sample of a large domain; words
        // beyond it are never tried at this level.
        if (shuffled.size() > MAX_CANDIDATES_PER_SLOT) {
            shuffled = shuffled.subList(0, MAX_CANDIDATES_PER_SLOT);
        }

        // A separate copy per level keeps the caller's list intact for its next candidate.
        List<WordSlot> remaining = new ArrayList<WordSlot>(unassigned);
        remaining.remove(best);

        for (DictionaryEntry entry : shuffled) {
            // placeWord returns the letters the cells held before, including those set by crossing
            // words, so unplaceWord restores that exact state instead of clearing shared cells.
            char[] previous = placeWord(grid, best, entry);
            usedWords.add(entry.getWord());
            best.setAnswer(entry.getWord());
            best.setDefinition(entry.getDefinition());

            if (backtrack(grid, remaining)) {
                return true;
            }

            // Everything is undone before the next candidate: grid letters, the used word, and the
            // slot's answer and definition.
            unplaceWord(grid, best, previous);
            usedWords.remove(entry.getWord());
            best.setAnswer("");
            best.setDefinition("");
        }
        return false;
    }

    private List<DictionaryEntry> candidatesFor(Grid grid, WordSlot slot) {
        // A position whose letter is '\0' counts as free in candidatesMatching, so only letters
        // already placed by crossing words constrain the lookup.
        List<int[]> coords = slot.cellCoordinates();
        char[] pattern = new char[slot.getLength()];
        for (int i = 0; i < coords.size(); i++) {
            int[] rc = coords.get(i);
            pattern[i] = grid.cellAt(rc[0], rc[1]).getSolutionLetter();
        }
        return dictionary.candidatesMatching(slot.getLength(), pattern, usedWords);
    }

    private char[] placeWord(Grid grid, WordSlot slot, DictionaryEntry entry) {
        List<int[]> coords = slot.cellCoordinates();
        char[] previous = new char[coords.size()];
        for (int i = 0; i < coords.size(); i++) {
            int[] rc = coords.get(i);
            Cell cell = grid.cellAt(rc[0], rc[1]);
            previous[i] = cell.getSolutionLetter();
            // Character i of the word goes into the i-th coordinate; candidatesMatching supplies
            // only entries of the slot's length.
            cell.setSolutionLetter(entry.getWord().charAt(i));
        }
        return previous;
    }

    private void unplaceWord(Grid grid, WordSlot slot, char[] previous) {
        List<int[]> coords = slot.cellCoordinates();
        for (int i = 0; i < coords.size(); i++) {
            int[] rc = coords.get(i);
            Cell cell = grid.cellAt(rc[0], rc[1]);
            cell.setSolutionLetter(previous[i]);
        }
    }

    private void applyDefinitionsToClueCells(Grid grid) {
        // Runs only after a successful fill, replacing the empty definitions registered by
        // buildSkeleton.
        for (WordSlot slot : grid.getSlots()) {
            Cell clueCell = grid.cellAt(slot.getClueRow(), slot.getClueCol());
            clueCell.addOrUpdateClue(slot.getDirection(), slot.getDefinition(), slot.getId());
        }
    }
}
