/*
 * Runs MainFrame end to end: every Swing call goes through onEdt, which runs it on the event
 * dispatch thread with invokeAndWait and rethrows its exception on the test thread. Components are
 * found by a depth-first walk of the content pane, matching a ModernButton or JLabel by its text,
 * and buttons are pressed with doClick. startFrame opens the window and waits up to a minute for
 * the GridPanel to receive its starting grid; tearDown disposes the frame after each test.
 */
package com.jallato.ui;

import com.jallato.model.Cell;
import com.jallato.model.Grid;
import com.jallato.model.WordSlot;
import com.jallato.ui.theme.ModernButton;
import com.jallato.ui.theme.ThemeManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Needs a display: run under xvfb-run on a machine without one. */
class MainFrameTest {

    private MainFrame frame;

    @AfterEach
    void tearDown() throws Exception {
        onEdt(() -> {
            frame.dispose();
            return null;
        });
    }

    /**
     * The Runnable given to invokeAndWait cannot throw checked exceptions, so one thrown by call
     * is kept in failure and rethrown below on the calling thread.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) throw failure.get();
        return result.get();
    }

    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            // A null text matches the first component of the type; otherwise a JLabel's text is
            // read and any other match is cast to ModernButton, so with a text the type must be
            // one of those two.
            if (type.isInstance(c) && (text == null
                    || text.equals(c instanceof JLabel ? ((JLabel) c).getText() : ((ModernButton) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void click(String text) throws Exception {
        onEdt(() -> {
            ModernButton button = find(frame.getContentPane(), ModernButton.class, text);
            assertNotNull(button, text);
            button.doClick();
            return null;
        });
    }

    private boolean has(Class<? extends Component> type, String text) throws Exception {
        return onEdt(() -> find(frame.getContentPane(), type, text) != null);
    }

    private Grid startFrame() throws Exception {
        frame = onEdt(() -> {
            MainFrame f = new MainFrame();
            f.setVisible(true);
            return f;
        });
        GridPanel panel = onEdt(() -> find(frame.getContentPane(), GridPanel.class, null));
        // The starting grid arrives after the window opens, so getGrid is polled every 50 ms until
        // it is set or 60 s have passed; the assertion below then reports a timeout.
        long deadline = System.currentTimeMillis() + 60000;
        while (onEdt(panel::getGrid) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        Grid grid = onEdt(panel::getGrid);
        assertNotNull(grid, "la grille de depart n'a pas ete generee");
        return grid;
    }

    @Test
    void toolbarChecksHintsClearsSwitchesModeAndTheme() throws Exception {
        Grid grid = startFrame();
        int total = grid.totalLetterCells();

        click("Indice");
        // A hint fills exactly one cell; here it is (1,1), shown as row 2, column 2 because the
        // message counts from 1.
        assertEquals(1, grid.filledLetterCells());
        assertTrue(grid.cellAt(1, 1).isCorrect());
        assertTrue(has(JLabel.class, "Indice revele en ligne 2, colonne 2."));

        click("Verifier");
        // The check counts the single hinted letter as correct out of every letter cell.
        assertTrue(has(JLabel.class, "1 / " + total + " lettres correctes."));

        click("Effacer");
        assertEquals(0, grid.filledLetterCells());

        click("Mode Editeur");
        assertTrue(has(ModernButton.class, "Regenerer les mots"));
        // find walks the whole component tree, so null means the Verifier button is no longer in
        // the content pane in editor mode.
        assertNull(onEdt(() -> find(frame.getContentPane(), ModernButton.class, "Verifier")));
        click("Quitter l'edition");
        assertTrue(has(ModernButton.class, "Verifier"));

        click("Theme sombre");
        // isDark is read statically, so the light theme is set again before the test ends.
        assertTrue(ThemeManager.isDark());
        click("Theme clair");
        assertFalse(ThemeManager.isDark());
    }

    @Test
    void tabInTheWindowMovesToTheNextWord() throws Exception {
        Grid grid = startFrame();
        GridPanel panel = onEdt(() -> find(frame.getContentPane(), GridPanel.class, null));
        long deadline = System.currentTimeMillis() + 10000;
        // Focus arrives asynchronously, so it is requested again every 50 ms for up to 10 s.
        while (!onEdt(panel::isFocusOwner) && System.currentTimeMillis() < deadline) {
            onEdt(panel::requestFocusInWindow);
            Thread.sleep(50);
        }
        assertTrue(onEdt(panel::isFocusOwner));
        // Dispatched like a real key, through the focus manager.
        onEdt(() -> {
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
            panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_Q, 'q'));
            return null;
        });
        // Tab from the first word selects the second slot of getSlots, whose start cell receives
        // the typed Q.
        WordSlot second = grid.getSlots().get(1);
        Cell start = grid.cellAt(second.getStartRow(), second.getStartCol());
        assertEquals('Q', start.getCurrentLetter());
    }
}
