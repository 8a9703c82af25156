package com.jallato.generator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Bibliotheque des patrons proposes par "Nouvelle grille" ('.' = lettre,
 * '#' = bloc). La ligne 0 et la colonne 0 restent des blocs : elles portent
 * les definitions des premiers mots.
 */
public final class GridTemplates {

    private GridTemplates() { }

    public static final GridTemplate SMALL = new GridTemplate("small", "Petite (7 x 7)", new String[]{
            "#######",
            "#..#...",
            "#..#...",
            "#....#.",
            "#......",
            "#.#....",
            "#......"
    });

    public static final GridTemplate MEDIUM = new GridTemplate("medium", "Moyenne (9 x 9)", new String[]{
            "#########",
            "#..#....#",
            "#....#...",
            "#..#.....",
            "#.#....#.",
            "##...#...",
            "#..#..#.#",
            "#...#....",
            "#....#..."
    });

    public static final GridTemplate LARGE = new GridTemplate("large", "Grande (11 x 11)", new String[]{
            "###########",
            "#.....#....",
            "#..#..#....",
            "##.....#...",
            "#.#.#.....#",
            "#..#.#...#.",
            "#..#..#.#..",
            "##.....#...",
            "#.#......#.",
            "#..##......",
            "#....#....."
    });

    private static final List<GridTemplate> ALL =
            Collections.unmodifiableList(Arrays.asList(SMALL, MEDIUM, LARGE));

    /** Toujours dans le meme ordre, SMALL en premier. */
    public static List<GridTemplate> all() {
        return ALL;
    }
}
