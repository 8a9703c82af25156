/*
 * Holds the active Theme in static state and keeps a list of listeners. setTheme swaps the current
 * theme, copies its colours into Swing's UIManager defaults, then calls each registered listener
 * with the new theme. Components that read current() while painting see the change on their next
 * repaint. The holder starts at LIGHT, and nothing copies colours into UIManager until setTheme or
 * applyToUIManager is called.
 */
package com.jallato.ui.theme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

/**
 * Process-wide theme holder. Observers register a {@link Listener} and
 * are pinged whenever {@link #setTheme(Theme)} is called.
 */
public final class ThemeManager {

    /**
     * Implemented by ModernButton; onThemeChanged receives the theme that was just made current.
     */
    public interface Listener {
        void onThemeChanged(Theme theme);
    }

    /**
     * Starts as LIGHT without updating UIManager, so Swing defaults stay as they are until the
     * first theme change.
     */
    private static Theme current = Theme.LIGHT;
    /**
     * Plain ArrayList with no duplicate check: a listener added twice is called twice per change.
     */
    private static final List<Listener> listeners = new ArrayList<>();

    private ThemeManager() { }

    public static Theme current() {
        return current;
    }

    public static boolean isDark() {
        // Compares references, so only the DARK constant counts as dark; toggle treats any other
        // theme as light and switches to DARK.
        return current == Theme.DARK;
    }

    public static void addListener(Listener l) {
        listeners.add(l);
    }

    public static void removeListener(Listener l) {
        // Removes one occurrence; a listener that was added twice stays registered once.
        listeners.remove(l);
    }

    public static void setTheme(Theme theme) {
        current = theme;
        // UIManager is updated before listeners run, so components they rebuild pick up the new
        // defaults.
        applyToUIManager(theme);
        // Iterating over a copy lets a listener add or remove listeners during notification
        // without a ConcurrentModificationException.
        for (Listener l : new ArrayList<>(listeners)) {
            l.onThemeChanged(theme);
        }
    }

    public static void toggle() {
        setTheme(isDark() ? Theme.LIGHT : Theme.DARK);
    }

    /**
     * Pushes the colours of the given theme into Swing's UIManager so
     * that dialogs and standard components pick up the right palette.
     * Called every time the theme changes.
     */
    public static void applyToUIManager(Theme t) {
        // Each UIManager key receives the Theme field it maps to; components read these defaults
        // when they install their UI.
        put("Panel.background", t.windowBackground);
        put("OptionPane.background", t.panelBackground);
        put("OptionPane.messageForeground", t.textPrimary);
        put("Label.foreground", t.textPrimary);
        put("Label.background", t.panelBackground);
        put("TextField.background", t.panelBackground);
        put("TextField.foreground", t.textPrimary);
        put("TextField.caretForeground", t.textPrimary);
        put("TextArea.background", t.panelBackground);
        put("TextArea.foreground", t.textPrimary);
        put("ComboBox.background", t.panelBackground);
        put("ComboBox.foreground", t.textPrimary);
        put("List.background", t.panelBackground);
        put("List.foreground", t.textPrimary);
        put("ScrollPane.background", t.windowBackground);
        put("Viewport.background", t.windowBackground);
        put("ToolTip.background", t.panelBackgroundAlt);
        put("ToolTip.foreground", t.textPrimary);
        put("MenuBar.background", t.panelBackground);
        put("Menu.background", t.panelBackground);
        put("Menu.foreground", t.textPrimary);
        put("MenuItem.background", t.panelBackground);
        put("MenuItem.foreground", t.textPrimary);
        put("Button.background", t.panelBackgroundAlt);
        put("Button.foreground", t.textPrimary);
        put("CheckBox.background", t.panelBackground);
        put("CheckBox.foreground", t.textPrimary);
        put("RadioButton.background", t.panelBackground);
        put("RadioButton.foreground", t.textPrimary);
        put("Dialog.background", t.panelBackground);
        put("TitledBorder.titleColor", t.textPrimary);
    }

    private static void put(String key, Color color) {
        UIManager.put(key, color);
    }
}
