package com.jallato.ui;

import com.jallato.model.Cell;
import com.jallato.model.CellType;
import com.jallato.model.Direction;
import com.jallato.model.Grid;
import com.jallato.model.WordSlot;
import com.jallato.ui.theme.Theme;
import com.jallato.ui.theme.ThemeManager;
import com.jallato.util.IconFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The crossword grid, rendered with antialiased Java2D. It draws clue cells
 * with clue text and direction arrows (split by a diagonal for a double clue),
 * letter cells with current/solution letters, black blocks, a letter-cell
 * cursor and a full-word highlight.
 */
public class GridPanel extends JPanel implements ThemeManager.Listener {

    /** Callbacks to the host game panel. */
    public interface Listener {
        /** Called when the editor structure (black blocks) changes. */
        void onStructureChanged();
        /** Called when the user double-clicks a clue in editor mode. */
        void onEditClue(Cell clueCell);
        /** Called when letters in the grid change (play mode or solution). */
        void onContentChanged();
        /** Called when the puzzle has just been completed correctly. */
        void onPuzzleSolved();
    }

    private static final int MIN_CELL = 26;
    private static final int MAX_CELL = 56;

    private Grid grid;
    private boolean editorMode = false;
    /** Editor phase: {@code true} = grid structure, {@code false} = letters. */
    private boolean structurePhase = false;

    private int selRow = -1;
    private int selCol = -1;
    private Direction selDirection = Direction.RIGHT;

    /** Whether correctness coloring of letter cells is shown. */
    private boolean showErrors = false;
    private boolean solvedNotified = false;

    private Listener listener;

    private int cellSize = 40;
    private int gridPixelWidth;
    private int gridPixelHeight;

    public GridPanel() {
        setFocusable(true);
        // Tab and Shift+Tab move between words (handleKey), not focus to another component.
        setFocusTraversalKeysEnabled(false);
        setOpaque(true);
        ThemeManager.addListener(this);

        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Focus is taken on press so the key listener receives the typing that follows.
                requestFocusInWindow();
                handleClick(e.getX(), e.getY(), e.getClickCount());
            }
        };
        addMouseListener(mouse);

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                handleKey(e);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // -------------------------------------------------------------------------
    // Model binding
    // -------------------------------------------------------------------------

    /**
     * Binds a grid (replacing the previous one) and resets the selection.
     *
     * @param grid           the grid to display
     * @param editorMode     whether we are in editor mode (vs. player mode)
     * @param structurePhase in editor mode, whether we edit the black blocks
     */
    public void setGrid(Grid grid, boolean editorMode, boolean structurePhase) {
        this.grid = grid;
        this.editorMode = editorMode;
        this.structurePhase = structurePhase;
        // A newly bound grid can be solved again, so the one-shot solved notification and the
        // error coloring start over.
        this.solvedNotified = false;
        this.showErrors = false;
        selRow = -1;
        selCol = -1;
        // Picks the first letter cell in row-major order, across if it has an across word.
        selectFirstCell();
        revalidate();
        repaint();
    }

    /** Switches the editor between structure and letters phase. */
    public void setEditorPhase(boolean structurePhase) {
        this.structurePhase = structurePhase;
        selRow = -1;
        selCol = -1;
        selectFirstCell();
        repaint();
    }

    public Grid getGrid() {
        return grid;
    }

    public void setShowErrors(boolean show) {
        this.showErrors = show;
        repaint();
    }

    private void selectFirstCell() {
        if (grid == null) {
            return;
        }
        for (int r = 0; r < grid.getHeight(); r++) {
            for (int c = 0; c < grid.getWidth(); c++) {
                Cell cell = grid.cellAt(r, c);
                if (cell.isLetter()) {
                    selRow = r;
                    selCol = c;
                    selDirection = cell.getAcrossSlotId() >= 0 ? Direction.RIGHT : Direction.DOWN;
                    return;
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Rendering
    // -------------------------------------------------------------------------

    @Override
    protected void paintComponent(Graphics g) {
        Theme t = ThemeManager.current();
        // Painting on a copy keeps the hints, stroke and font set here out of other painting. The
        // copy is disposed on both exits.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        g2.setColor(t.windowBackground);
        g2.fillRect(0, 0, getWidth(), getHeight());

        if (grid == null) {
            g2.dispose();
            return;
        }

        computeCellSize();
        // Centers the grid with at least a 12 px margin. A 500 px wide panel with a 10-column grid
        // gives cellSize 47, gridPixelWidth 470 and offsetX = max(12, 15) = 15.
        int offsetX = Math.max(12, (getWidth() - gridPixelWidth) / 2);
        int offsetY = Math.max(12, (getHeight() - gridPixelHeight) / 2);

        WordSlot selectedSlot = currentSlot();

        for (int r = 0; r < grid.getHeight(); r++) {
            for (int c = 0; c < grid.getWidth(); c++) {
                Cell cell = grid.cellAt(r, c);
                int x = offsetX + c * cellSize;
                int y = offsetY + r * cellSize;
                paintCell(g2, t, cell, x, y, selectedSlot);
            }
        }
        g2.dispose();
    }

    private void computeCellSize() {
        // 24 px is the 12 px margin on each side. max(1, …) keeps size at 0 or more on a panel not
        // yet laid out, so the clamp then yields 26.
        int availW = Math.max(1, getWidth() - 24);
        int availH = Math.max(1, getHeight() - 24);
        int size = Math.min(availW / grid.getWidth(), availH / grid.getHeight());
        // Clamped to 26..56 px. Below 26 the grid is drawn larger than the panel instead of
        // shrinking further.
        cellSize = Math.max(MIN_CELL, Math.min(MAX_CELL, size));
        gridPixelWidth = cellSize * grid.getWidth();
        gridPixelHeight = cellSize * grid.getHeight();
    }

    private void paintCell(Graphics2D g2, Theme t, Cell cell, int x, int y, WordSlot selectedSlot) {
        int gap = 2;
        int w = cellSize - gap;
        int h = cellSize - gap;
        int arc = 6;

        if (cell.isBlock()) {
            g2.setColor(t.cellBlockBackground);
            g2.fillRoundRect(x, y, w, h, arc, arc);
            return;
        }

        boolean isSelected = (cell.getRow() == selRow && cell.getCol() == selCol);
        boolean inSelectedWord = selectedSlot != null && belongsTo(cell, selectedSlot);

        if (cell.isLetter()) {
            Color bg = t.cellLetterBackground;
            if (isSelected) {
                bg = t.cellLetterBackgroundSelected;
            } else if (inSelectedWord) {
                bg = t.cellLetterBackgroundInWord;
            }
            g2.setColor(bg);
            g2.fillRoundRect(x, y, w, h, arc, arc);
            g2.setColor(t.cellLetterBorder);
            g2.setStroke(new BasicStroke(1f));
            g2.drawRoundRect(x, y, w, h, arc, arc);

            char letter = cell.getCurrentLetter();
            // In the editor's letters phase the solution letter is shown (and typed). Otherwise it
            // is the player's current letter.
            char toShow = (editorMode && !structurePhase)
                    ? cell.getSolutionLetter() : letter;
            // '\0' marks an empty cell.
            if (toShow != '\0') {
                Color textColor = t.cellLetterText;
                // Correctness coloring applies only in play mode.
                if (showErrors && !editorMode) {
                    textColor = cell.isCorrect() ? t.cellLetterTextCorrect : t.cellLetterTextWrong;
                }
                g2.setColor(textColor);
                // Letters are half the cell height, e.g. 20 pt in a 40 px cell.
                Font f = getFont().deriveFont(Font.BOLD, cellSize * 0.50f);
                g2.setFont(f);
                FontMetrics fm = g2.getFontMetrics();
                String s = String.valueOf(toShow);
                int tx = x + (w - fm.stringWidth(s)) / 2;
                // Places the baseline so the span from ascent to descent is centered in the cell
                // height.
                int ty = y + (h + fm.getAscent() - fm.getDescent()) / 2;
                g2.drawString(s, tx, ty);
            }
            return;
        }

        // Clue cell: a double clue is split by a diagonal, the across clue on
        // one line at the top and the down clue on one line at the bottom;
        // a single clue is word-wrapped over the whole cell.
        g2.setColor(t.cellClueBackground);
        g2.fillRoundRect(x, y, w, h, arc, arc);
        Cell.ClueEntry right = cell.getClue(Direction.RIGHT);
        Cell.ClueEntry down = cell.getClue(Direction.DOWN);
        if (right != null && down != null) {
            g2.setColor(t.border);
            // Same top-left to bottom-right diagonal that the click test uses.
            g2.drawLine(x, y, x + w, y + h);
            drawClueTextSingleLine(g2, t, right.text, x, y, w, h, true);
            drawClueTextSingleLine(g2, t, down.text, x, y, w, h, false);
        } else if (right != null) {
            drawClueText(g2, t, right.text, x, y, w, h, true);
        } else if (down != null) {
            drawClueText(g2, t, down.text, x, y, w, h, false);
        }
    }

    /**
     * Draws the word-wrapped clue text inside a clue cell, and draws the
     * direction arrow.
     *
     * @param right {@code true} for a horizontal clue (arrow at the right edge),
     *             {@code false} for a vertical clue (arrow at the bottom edge)
     */
    private void drawClueText(Graphics2D g2, Theme t, String text, int x, int y, int w, int h, boolean right) {
        // Small direction arrow
        int arrow = Math.max(6, cellSize / 6);
        if (right) {
            IconFactory.paintArrow(g2, x + w - arrow - 3, y + h / 2 - arrow / 2, arrow, false, t.cellClueArrow);
        } else {
            IconFactory.paintArrow(g2, x + w / 2 - arrow / 2, y + h - arrow - 3, arrow, true, t.cellClueArrow);
        }

        if (text == null || text.isEmpty()) {
            return;
        }
        g2.setColor(t.cellClueText);
        // Floor of 8 pt: at the 40 px default, 0.19 × 40 = 7.6 is raised to 8.
        Font f = getFont().deriveFont(Font.PLAIN, Math.max(8f, cellSize * 0.19f));
        g2.setFont(f);
        FontMetrics fm = g2.getFontMetrics();
        int lineHeight = fm.getHeight();
        // An across clue leaves the right 28% of the cell for its arrow. A down clue uses the
        // width but reserves the arrow height at the bottom.
        int maxWidth = right ? (int) (w * 0.72) : (w - 6);
        int availableHeight = right ? (h - 4) : (h - arrow - 8);
        // At least one line, even when the cell is shorter than one line height.
        int maxLines = Math.max(1, availableHeight / lineHeight);

        List<String> lines = wrap(text, fm, maxWidth, maxLines);
        int totalHeight = lineHeight * lines.size();
        // Centers the block of lines vertically, but never closer than 3 px to the top.
        int startY = y + Math.max(3, (availableHeight - totalHeight) / 2 + 3) + fm.getAscent();
        for (String line : lines) {
            g2.drawString(line, x + 4, startY);
            startY += lineHeight;
        }
    }

    /**
     * Draws one clue in a compact single line, anchored to the top or
     * bottom edge of the cell depending on whether it targets an
     * {@code "across"} (top) or {@code "down"} (bottom) entry.
     */
    private void drawClueTextSingleLine(Graphics2D g2, Theme t, String text, int x, int y, int w, int h, boolean top) {
        // Small direction arrow (right for across, down for down)
        int arrow = Math.max(5, cellSize / 7);
        if (top) {
            // Both arrows of a double clue sit at the right edge: across at the top, down at the
            // bottom.
            IconFactory.paintArrow(g2, x + w - arrow - 2, y + 2, arrow, false, t.cellClueArrow);
        } else {
            IconFactory.paintArrow(g2, x + w - arrow - 2, y + h - arrow - 2, arrow, true, t.cellClueArrow);
        }
        if (text == null || text.isEmpty()) {
            return;
        }
        g2.setColor(t.cellClueText);
        // At a 40 px cell, 0.155 × 40 = 6.2 is raised to the 7 pt floor.
        Font f = getFont().deriveFont(Font.PLAIN, Math.max(7f, cellSize * 0.155f));
        g2.setFont(f);
        FontMetrics fm = g2.getFontMetrics();
        int maxWidth = w - arrow - 8;
        String line = truncate(text, fm, maxWidth);
        // The top clue hangs below the top edge by its ascent, and the bottom clue sits above the
        // bottom edge by its descent, keeping each on its side of the diagonal.
        int lineY = top ? (y + fm.getAscent() + 2) : (y + h - fm.getDescent() - 2);
        g2.drawString(line, x + 3, lineY);
    }

    /** Truncates {@code text} with an ellipsis to fit {@code maxWidth}. */
    private String truncate(String text, FontMetrics fm, int maxWidth) {
        if (fm.stringWidth(text) <= maxWidth) {
            return text;
        }
        String suffix = "...";
        String t = text;
        // Stops at one character, so a very narrow width still returns one letter plus "..." even
        // if that overflows.
        while (t.length() > 1 && fm.stringWidth(t + suffix) > maxWidth) {
            t = t.substring(0, t.length() - 1);
        }
        return t + suffix;
    }

    /** Word-wraps {@code text} to fit {@code maxWidth} over at most {@code maxLines}. */
    private List<String> wrap(String text, FontMetrics fm, int maxWidth, int maxLines) {
        List<String> lines = new ArrayList<>();
        String[] words = text.split("\\s+");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            String candidate = current.length() == 0 ? word : current + " " + word;
            // A word wider than maxWidth that starts a line is kept whole rather than broken.
            if (fm.stringWidth(candidate) > maxWidth && current.length() > 0) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
            // Once maxLines lines are full, the remaining words are dropped.
            if (lines.size() >= maxLines) {
                break;
            }
        }
        if (current.length() > 0 && lines.size() < maxLines) {
            lines.add(current.toString());
        }
        // Truncate the last line if too long.
        if (!lines.isEmpty()) {
            int last = lines.size() - 1;
            String line = lines.get(last);
            if (fm.stringWidth(line) > maxWidth) {
                String suffix = "...";
                while (line.length() > 1 && fm.stringWidth(line + suffix) > maxWidth) {
                    line = line.substring(0, line.length() - 1);
                }
                lines.set(last, line + suffix);
            }
        }
        return lines;
    }

    /**
     * Compares the cell's slot id in the slot's own direction, so a crossing word in the other
     * direction is not highlighted.
     */
    private boolean belongsTo(Cell cell, WordSlot slot) {
        if (cell.getSlotId(slot.getDirection()) == slot.getId()) {
            return true;
        }
        return false;
    }

    private WordSlot currentSlot() {
        if (grid == null || selRow < 0 || selCol < 0) {
            return null;
        }
        Cell cell = grid.cellAt(selRow, selCol);
        if (cell == null || !cell.isLetter()) {
            return null;
        }
        return grid.slotAt(cell, selDirection);
    }

    @Override
    public Dimension getPreferredSize() {
        if (grid == null) {
            return new Dimension(400, 400);
        }
        // Asks for room at the largest cell size plus margins: a 10 × 10 grid wants 584 × 584 px.
        return new Dimension(grid.getWidth() * MAX_CELL + 24, grid.getHeight() * MAX_CELL + 24);
    }

    // -------------------------------------------------------------------------
    // Interaction
    // -------------------------------------------------------------------------

    private void handleClick(int px, int py, int clickCount) {
        if (grid == null) {
            return;
        }
        computeCellSize();
        // Same offsets as in paintComponent. The hit test matches the drawing only while both use
        // this formula after a fresh computeCellSize.
        int offsetX = Math.max(12, (getWidth() - gridPixelWidth) / 2);
        int offsetY = Math.max(12, (getHeight() - gridPixelHeight) / 2);
        // floorDiv so that clicks in the margin left of / above the grid stay out of bounds
        int col = Math.floorDiv(px - offsetX, cellSize);
        int row = Math.floorDiv(py - offsetY, cellSize);
        if (!grid.inBounds(row, col)) {
            return;
        }
        Cell cell = grid.cellAt(row, col);

        // Editor structure phase: toggle black blocks.
        if (editorMode && structurePhase) {
            // Any non-block cell, letter or clue, becomes a block. A block always becomes a letter
            // cell.
            if (cell.isBlock()) {
                cell.setType(CellType.LETTER);
            } else {
                cell.setType(CellType.BLOCK);
            }
            if (listener != null) {
                listener.onStructureChanged();
            }
            repaint();
            return;
        }

        if (cell.isClue()) {
            // The first press of a double click already selects the word. A double click in play
            // mode, or with no listener, also falls through to selection.
            if (clickCount >= 2 && editorMode && listener != null) {
                listener.onEditClue(cell);
                return;
            }
            // Select the start of the word the clue points to:
            // across (right) or down, depending on where the click fell.
            Direction dir = pickDirectionForClueClick(cell, px, py, offsetX, offsetY);
            // If the clue has no word in that direction, the selection is left unchanged.
            WordSlot slot = grid.slotAt(cell, dir);
            if (slot != null) {
                selRow = slot.getStartRow();
                selCol = slot.getStartCol();
                selDirection = dir;
                repaint();
            }
            return;
        }

        if (cell.isLetter()) {
            // Clicking the already selected cell switches between across and down instead of
            // reselecting.
            if (row == selRow && col == selCol) {
                toggleDirection();
            } else {
                selRow = row;
                selCol = col;
                selDirection = preferredDirection(cell);
            }
            repaint();
        }
    }

    /** Picks the clue cell's direction under the pointer. */
    private Direction pickDirectionForClueClick(Cell cell, int px, int py, int offsetX, int offsetY) {
        // If the cell has both right and down, the click targets a triangle
        // (right = upper-right triangle, down = lower-left triangle).
        // Otherwise take whatever exists.
        boolean hasRight = cell.hasClue(Direction.RIGHT);
        boolean hasDown = cell.hasClue(Direction.DOWN);
        if (hasRight && !hasDown) {
            return Direction.RIGHT;
        }
        if (hasDown && !hasRight) {
            return Direction.DOWN;
        }
        // Diagonal split from the top-left corner: above it is right,
        // below it is down.
        int localX = (px - offsetX) % cellSize;
        int localY = (py - offsetY) % cellSize;
        // The split follows the diagonal drawn from the top-left to the bottom-right corner.
        // localX > localY is the upper-right triangle (across), and points exactly on the diagonal
        // go to down.
        return (localX > localY) ? Direction.RIGHT : Direction.DOWN;
    }

    /** Preferred direction for a letter cell. */
    private Direction preferredDirection(Cell cell) {
        // Keeps the current direction when the cell has a word that way, otherwise prefers across.
        // DOWN is returned even if the cell has no down word.
        if (selDirection == Direction.RIGHT && cell.getAcrossSlotId() >= 0) {
            return Direction.RIGHT;
        }
        if (selDirection == Direction.DOWN && cell.getDownSlotId() >= 0) {
            return Direction.DOWN;
        }
        if (cell.getAcrossSlotId() >= 0) {
            return Direction.RIGHT;
        }
        return Direction.DOWN;
    }

    private void toggleDirection() {
        Cell cell = grid.cellAt(selRow, selCol);
        // Switches only when the cell belongs to both an across and a down word.
        if (cell.getAcrossSlotId() >= 0 && cell.getDownSlotId() >= 0) {
            selDirection = (selDirection == Direction.RIGHT) ? Direction.DOWN : Direction.RIGHT;
        }
    }

    private void handleKey(KeyEvent e) {
        // selRow stays -1 when the grid has no letter cell, so keys are ignored.
        if (grid == null || selRow < 0) {
            return;
        }
        if (editorMode && structurePhase) {
            // The structure is edited with clicks only.
            return;
        }
        int code = e.getKeyCode();
        // Arrow keys set the direction to their axis even when no letter cell lies that way.
        if (code == KeyEvent.VK_LEFT) {
            selDirection = Direction.RIGHT;
            moveSpatial(0, -1);
        } else if (code == KeyEvent.VK_RIGHT) {
            selDirection = Direction.RIGHT;
            moveSpatial(0, 1);
        } else if (code == KeyEvent.VK_UP) {
            selDirection = Direction.DOWN;
            moveSpatial(-1, 0);
        } else if (code == KeyEvent.VK_DOWN) {
            selDirection = Direction.DOWN;
            moveSpatial(1, 0);
        } else if (code == KeyEvent.VK_SPACE) {
            toggleDirection();
            repaint();
        } else if (code == KeyEvent.VK_TAB) {
            jumpToSlot(e.isShiftDown() ? -1 : 1);
        } else if (code == KeyEvent.VK_BACK_SPACE) {
            clearCurrentAndStepBack();
        } else if (code == KeyEvent.VK_DELETE) {
            setLetterAt(selRow, selCol, '\0');
            fireContentChanged();
        } else if (Character.isLetter(e.getKeyChar())) {
            setLetterAt(selRow, selCol, e.getKeyChar());
            advanceSelection();
            fireContentChanged();
        }
    }

    private void setLetterAt(int row, int col, char letter) {
        Cell cell = grid.cellAt(row, col);
        if (cell == null || !cell.isLetter()) {
            return;
        }
        if (editorMode && !structurePhase) {
            cell.setSolutionLetter(letter);
        } else {
            cell.setCurrentLetter(letter);
        }
    }

    /** Called externally to refresh and notify. */
    public void notifyContentChangedExternally() {
        fireContentChanged();
    }

    private void fireContentChanged() {
        repaint();
        if (listener != null) {
            listener.onContentChanged();
        }
        // onPuzzleSolved fires at most once per bound grid, and never in editor mode.
        // solvedNotified is reset only in setGrid.
        if (!editorMode && grid.isSolved() && !solvedNotified) {
            solvedNotified = true;
            if (listener != null) {
                listener.onPuzzleSolved();
            }
        }
    }

    /** Moves to the next cell of the current word (typing flow). */
    private void advanceSelection() {
        WordSlot slot = currentSlot();
        if (slot == null) {
            return;
        }
        int idx = indexInSlot(slot, selRow, selCol);
        // Stops on the last cell of the word; typing never moves into the next word.
        if (idx >= 0 && idx < slot.getLength() - 1) {
            int[] rc = slot.cellCoordinates().get(idx + 1);
            selRow = rc[0];
            selCol = rc[1];
        }
        repaint();
    }

    /** Backspace on an empty cell moves back and clears there. */
    private void clearCurrentAndStepBack() {
        Cell cell = grid.cellAt(selRow, selCol);
        // Emptiness is checked on the same letter that setLetterAt writes: the solution in the
        // editor's letters phase, the current letter otherwise.
        boolean hadLetter = (editorMode && !structurePhase)
                ? cell.getSolutionLetter() != '\0' : cell.isFilled();
        if (hadLetter) {
            setLetterAt(selRow, selCol, '\0');
        } else {
            WordSlot slot = currentSlot();
            if (slot != null) {
                int idx = indexInSlot(slot, selRow, selCol);
                // On the first cell of the word nothing moves or clears, but listeners are still
                // notified.
                if (idx > 0) {
                    int[] rc = slot.cellCoordinates().get(idx - 1);
                    selRow = rc[0];
                    selCol = rc[1];
                    setLetterAt(selRow, selCol, '\0');
                }
            }
        }
        fireContentChanged();
    }

    private int indexInSlot(WordSlot slot, int row, int col) {
        List<int[]> coords = slot.cellCoordinates();
        for (int i = 0; i < coords.size(); i++) {
            if (coords.get(i)[0] == row && coords.get(i)[1] == col) {
                return i;
            }
        }
        return -1;
    }

    /** Moves spatially to the next letter cell in a direction. */
    private void moveSpatial(int dRow, int dCol) {
        int r = selRow;
        int c = selCol;
        // Skips blocks and clue cells to the nearest letter cell. The loop count bounds the walk,
        // and the grid edge ends it without moving, but still repaints for a new direction.
        for (int i = 0; i < Math.max(grid.getWidth(), grid.getHeight()); i++) {
            r += dRow;
            c += dCol;
            if (!grid.inBounds(r, c)) {
                repaint();
                return;
            }
            if (grid.cellAt(r, c).isLetter()) {
                selRow = r;
                selCol = c;
                repaint();
                return;
            }
        }
    }

    /** Moves to the start of the next/previous slot. */
    private void jumpToSlot(int delta) {
        // Copied into an ArrayList so slots can be looked up by position.
        List<WordSlot> slots = new ArrayList<>(grid.getSlots());
        if (slots.isEmpty()) {
            return;
        }
        WordSlot current = currentSlot();
        // With no current word idx starts at 0, so Tab lands on the second slot and Shift+Tab on
        // the last.
        int idx = (current == null) ? 0 : slots.indexOf(current);
        // Adding slots.size() keeps the dividend non-negative, since Java's % keeps the sign of
        // the dividend. With 5 slots, idx 0 and delta -1 give (0 - 1 + 5) % 5 = 4, the last slot.
        idx = (idx + delta + slots.size()) % slots.size();
        WordSlot next = slots.get(idx);
        selRow = next.getStartRow();
        selCol = next.getStartCol();
        selDirection = next.getDirection();
        repaint();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        repaint();
    }
}
