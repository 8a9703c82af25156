/*
 * Holds one immutable colour palette in public final fields, which every paint path reads directly
 * through ThemeManager.current(). The constructor takes a name and twenty-three colours, all by
 * position, and stores each one unchanged into the field of the same name. The two built-in
 * palettes, LIGHT and DARK, are static constants built through that constructor. ThemeManager
 * recognises the dark palette by comparing references with DARK. Every argument after the name is
 * a Color, so a pair of swapped arguments still compiles and only shows up on screen.
 */
package com.jallato.ui.theme;

import java.awt.Color;

/**
 * Holds every colour the application paints with.
 * Two pre-configured instances ({@link #LIGHT} and {@link #DARK}) ship
 * with the app. Other components reference fields directly via the
 * current theme returned by {@link ThemeManager#current()}.
 */
public final class Theme {

    /**
     * Display name, passed as the first constructor argument; the built-in values are Clair and
     * Sombre.
     */
    public final String name;

    /* Window backgrounds. */
    public final Color windowBackground;
    /**
     * Shared backdrop: fill of GHOST buttons, target of the disabled blend in ModernButton,
     * background of the grid dialog, and the source for several UIManager keys.
     */
    public final Color panelBackground;
    /**
     * Fill of SECONDARY buttons, and the value pushed to the Button.background and
     * ToolTip.background UIManager keys.
     */
    public final Color panelBackgroundAlt;
    /**
     * Outline colour drawn around GHOST and SECONDARY buttons.
     */
    public final Color border;

    /* Text colours. */
    public final Color textPrimary;
    /**
     * Text colour for secondary text; in the light palette it is lighter than textPrimary, in the
     * dark one darker.
     */
    public final Color textSecondary;
    /**
     * Text on PRIMARY and DANGER buttons, whose fills are accent and error.
     */
    public final Color textOnAccent;

    /* Accent palette. */
    public final Color accent;
    /**
     * ModernButton does not read this field or accentPressed; it derives its hover and pressed
     * fills by mixing the base colour with white or black.
     */
    public final Color accentHover;
    public final Color accentPressed;
    /**
     * Success colour; both built-in palettes give cellLetterTextCorrect the same value.
     */
    public final Color success;
    /**
     * Fill of DANGER buttons; both built-in palettes give cellLetterTextWrong the same value.
     */
    public final Color error;

    /* Grid-specific. */
    public final Color cellLetterBackground;
    /**
     * Grid cell colours begin here; ModernButton, NewGridDialog and ThemeManager read none of
     * them.
     */
    public final Color cellLetterBackgroundSelected;
    public final Color cellLetterBackgroundInWord;
    public final Color cellLetterBorder;
    public final Color cellLetterText;
    public final Color cellLetterTextCorrect;
    public final Color cellLetterTextWrong;
    public final Color cellClueBackground;
    public final Color cellClueText;
    public final Color cellClueArrow;
    public final Color cellBlockBackground;

    /**
     * Does no null or range checks: each argument is stored as given, so a null colour only fails
     * later, where a painter or ModernButton.mix uses it.
     */
    public Theme(String name,
                 Color windowBackground,
                 Color panelBackground,
                 Color panelBackgroundAlt,
                 Color border,
                 Color textPrimary,
                 Color textSecondary,
                 Color textOnAccent,
                 Color accent,
                 Color accentHover,
                 Color accentPressed,
                 Color success,
                 Color error,
                 Color cellLetterBackground,
                 Color cellLetterBackgroundSelected,
                 Color cellLetterBackgroundInWord,
                 Color cellLetterBorder,
                 Color cellLetterText,
                 Color cellLetterTextCorrect,
                 Color cellLetterTextWrong,
                 Color cellClueBackground,
                 Color cellClueText,
                 Color cellClueArrow,
                 Color cellBlockBackground) {
        // Assignment order mirrors the parameter list, which is also the comment order used by
        // LIGHT and DARK below, so adding a colour means changing all four in step.
        this.name = name;
        this.windowBackground = windowBackground;
        this.panelBackground = panelBackground;
        this.panelBackgroundAlt = panelBackgroundAlt;
        this.border = border;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textOnAccent = textOnAccent;
        this.accent = accent;
        this.accentHover = accentHover;
        this.accentPressed = accentPressed;
        this.success = success;
        this.error = error;
        this.cellLetterBackground = cellLetterBackground;
        this.cellLetterBackgroundSelected = cellLetterBackgroundSelected;
        this.cellLetterBackgroundInWord = cellLetterBackgroundInWord;
        this.cellLetterBorder = cellLetterBorder;
        this.cellLetterText = cellLetterText;
        this.cellLetterTextCorrect = cellLetterTextCorrect;
        this.cellLetterTextWrong = cellLetterTextWrong;
        this.cellClueBackground = cellClueBackground;
        this.cellClueText = cellClueText;
        this.cellClueArrow = cellClueArrow;
        this.cellBlockBackground = cellBlockBackground;
    }

    /* ----------------------------------------------------------- LIGHT */

    public static final Theme LIGHT = new Theme(
            "Clair",

            new Color(243, 245, 250),   // windowBackground
            new Color(255, 255, 255),   // panelBackground
            new Color(236, 238, 246),   // panelBackgroundAlt
            new Color(221, 225, 236),   // border

            new Color(34, 38, 51),      // textPrimary
            new Color(107, 114, 133),   // textSecondary
            new Color(255, 255, 255),   // textOnAccent

            new Color(83, 92, 242),     // accent
            new Color(106, 114, 245),   // accentHover
            new Color(67, 76, 214),     // accentPressed
            new Color(39, 174, 96),     // success
            new Color(224, 79, 79),     // error

            new Color(255, 255, 255),   // cellLetterBackground
            new Color(221, 225, 251),   // cellLetterBackgroundSelected
            new Color(239, 240, 254),   // cellLetterBackgroundInWord
            new Color(199, 204, 218),   // cellLetterBorder
            new Color(32, 36, 48),      // cellLetterText
            new Color(39, 174, 96),     // cellLetterTextCorrect
            new Color(224, 79, 79),     // cellLetterTextWrong
            new Color(231, 234, 243),   // cellClueBackground
            new Color(58, 63, 76),      // cellClueText
            new Color(83, 92, 242),     // cellClueArrow
            new Color(43, 46, 58)       // cellBlockBackground
    );

    /* ------------------------------------------------------------ DARK */

    public static final Theme DARK = new Theme(
            "Sombre",

            new Color(26, 27, 35),      // windowBackground
            new Color(34, 36, 48),      // panelBackground
            new Color(42, 44, 58),      // panelBackgroundAlt
            new Color(58, 61, 78),      // border

            new Color(236, 237, 245),   // textPrimary
            new Color(164, 169, 188),   // textSecondary
            new Color(255, 255, 255),   // textOnAccent

            new Color(124, 140, 255),   // accent
            new Color(145, 158, 255),   // accentHover
            new Color(103, 118, 232),   // accentPressed
            new Color(61, 209, 130),    // success
            new Color(255, 107, 107),   // error

            new Color(46, 48, 64),      // cellLetterBackground
            new Color(64, 64, 107),     // cellLetterBackgroundSelected
            new Color(52, 54, 74),      // cellLetterBackgroundInWord
            new Color(74, 77, 96),      // cellLetterBorder
            new Color(242, 243, 249),   // cellLetterText
            new Color(61, 209, 130),    // cellLetterTextCorrect
            new Color(255, 107, 107),   // cellLetterTextWrong
            new Color(28, 29, 40),      // cellClueBackground
            new Color(201, 204, 218),   // cellClueText
            new Color(145, 158, 255),   // cellClueArrow
            new Color(14, 15, 21)       // cellBlockBackground
    );
}
