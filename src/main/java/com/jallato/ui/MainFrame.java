/*
 * Hosts the whole crossword application window: a rebuilt-on-demand toolbar, a scrollable
 * GridPanel and a status bar with a seconds clock. Two flags, editorMode and editorStructurePhase,
 * hold the mode. Each action sets them, installs a Grid in the panel and then calls
 * refreshActionsPanel, which rebuilds the toolbar from those flags. Puzzle generation runs in
 * SwingWorker threads, and the result is applied to the panel and flags only in done() on the
 * event thread. Grid panel callbacks and ThemeManager notifications come back into this frame to
 * update the status text, the clock and the colours.
 */
package com.jallato.ui;

import com.jallato.generator.GridGenerator;
import com.jallato.generator.GridTemplate;
import com.jallato.generator.GridTemplates;
import com.jallato.io.GridIO;
import com.jallato.model.Cell;
import com.jallato.model.CellType;
import com.jallato.model.Direction;
import com.jallato.model.Grid;
import com.jallato.model.WordSlot;
import com.jallato.ui.theme.ModernButton;
import com.jallato.ui.theme.Theme;
import com.jallato.ui.theme.ThemeManager;
import com.jallato.util.IconFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main application window with three areas:
 * <ul>
 *   <li>A top action toolbar (context sensitive to the current mode).</li>
 *   <li>The central grid panel (editor / solver rendering).</li>
 *   <li>A bottom status bar with a timer and contextual messages.</li>
 * </ul>
 *
 * <p>The window has two distinct modes:</p>
 * <ul>
 *   <li>Mode <b>Editeur</b> : draw the structure of the grid, generate the
 *       words automatically, then edit the definition of each word.</li>
 *   <li>Mode <b>Solveur</b> : play with / check / reveal / hint / save / load
 *       the completed grid.</li>
 * </ul>
 */
public class MainFrame extends JFrame implements ThemeManager.Listener {

    /**
     * One generator serves two uses: pattern validation runs directly on the event thread, and
     * full generation runs inside SwingWorker background threads.
     */
    private final GridGenerator generator = new GridGenerator();
    /**
     * Created once and never replaced; every mode change passes a new Grid plus two flags, and
     * each call here passes values equal to editorMode and editorStructurePhase as they stand
     * after that call.
     */
    private final GridPanel gridPanel = new GridPanel();

    // Mode state
    private boolean editorMode = false;     // false = solver / player mode
    /**
     * Only read when editorMode is true, to choose between the "generate" button and the "back /
     * regenerate" pair; solver paths set it to false.
     */
    private boolean editorStructurePhase = true; // true = drawing structure

    // UI components
    private JPanel rootPanel;
    /**
     * Emptied and refilled by each call to refreshActionsPanel, so buttons added anywhere else
     * would be lost on the next mode change or theme change.
     */
    private JPanel actionsPanel;
    private JPanel statusBar;
    private JScrollPane gridScrollPane;
    private JLabel statusLabel;
    private JLabel timeLabel;
    /**
     * Reassigned to a freshly built button on every refresh, so the previous instance is discarded
     * along with the rest of the toolbar.
     */
    private ModernButton themeButton;

    // File chooser state - the last directory the user opened / saved from.
    private File lastDirectory;

    // Elapsed time tracking
    private Timer clock;
    /**
     * Wall-clock millis captured by startClock; formatElapsed measures from here, so restarting
     * the clock resets the displayed time to zero.
     */
    private long startMillis;
    /**
     * After stopClock this is false, so updateClock returns early and the time label freezes on
     * its last value instead of being cleared.
     */
    private boolean timerRunning = false;

    /**
     * The order matters: buildUI must run first because the wired callbacks and startSolverGrid
     * write to statusLabel, and the generation worker starts the clock, which buildUI creates.
     */
    public MainFrame() {
        super("Mots Fleches");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        buildUI();
        wireGridPanel();
        // Registers for theme changes; onThemeChanged recolours the frame and rebuilds the toolbar
        // so the theme button label matches.
        ThemeManager.addListener(this);

        setMinimumSize(new Dimension(760, 620));
        setSize(980, 760);
        setLocationRelativeTo(null);

        // Generation is asynchronous, so the frame becomes visible with the "generation in
        // progress" status until the worker's done() installs the small grid.
        startSolverGrid(GridTemplates.SMALL);
    }

    /**
     * These colour and border assignments are repeated in applyThemeColors; the two must be
     * changed together or a theme switch will restyle differently from startup.
     */
    private void buildUI() {
        Theme t = ThemeManager.current();
        rootPanel = new JPanel(new BorderLayout());
        rootPanel.setBackground(t.windowBackground);

        // ---------- Action bar ----------
        actionsPanel = new JPanel();
        actionsPanel.setBackground(t.panelBackground);
        actionsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, t.border));

        // ---------- Scrollable grid area ----------
        gridScrollPane = new JScrollPane(gridPanel);
        gridScrollPane.setBorder(BorderFactory.createEmptyBorder());
        gridScrollPane.getViewport().setBackground(t.windowBackground);
        gridScrollPane.setBackground(t.windowBackground);

        // ---------- Status bar ----------
        statusBar = new JPanel(new BorderLayout());
        statusBar.setBackground(t.panelBackground);
        statusBar.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, t.border),
                BorderFactory.createEmptyBorder(8, 16, 8, 16)));
        statusLabel = new JLabel("Bienvenue dans Mots Fleches !");
        statusLabel.setForeground(t.textSecondary);
        timeLabel = new JLabel("");
        timeLabel.setForeground(t.textSecondary);
        statusBar.add(statusLabel, BorderLayout.WEST);
        statusBar.add(timeLabel, BorderLayout.EAST);

        rootPanel.add(actionsPanel, BorderLayout.NORTH);
        rootPanel.add(gridScrollPane, BorderLayout.CENTER);
        rootPanel.add(statusBar, BorderLayout.SOUTH);
        setContentPane(rootPanel);

        // Fires every 1000 ms on the event thread but is created stopped; only startClock starts
        // it, so the label stays empty until a solver grid is installed.
        clock = new Timer(1000, e -> updateClock());

        // rootPanel is already assigned at this point, so the refresh also revalidates the whole
        // content pane.
        refreshActionsPanel();
    }

    /** Wires up the grid panel callbacks. */
    private void wireGridPanel() {
        // GridPanel reports edits through these callbacks; the frame turns them into status text,
        // the clue editor dialog and the end-of-game handling.
        gridPanel.setListener(new GridPanel.Listener() {
            @Override
            public void onStructureChanged() {
                // update status when structure changes in editor mode
                Grid g = gridPanel.getGrid();
                // Counts the cells currently drawn as letters, so the status updates live while
                // the user toggles cells.
                int letters = g.totalLetterCells();
                setStatus("Structure : " + letters + " case(s) lettre dessinee(s). "
                        + "Cliquez sur \"Generer les mots\" quand la structure vous convient.");
            }

            @Override
            public void onEditClue(Cell clueCell) {
                editClueDialog(clueCell);
            }

            @Override
            public void onContentChanged() {
                // In editor mode the filled count is meaningless, so the status is left as the
                // editor last set it.
                if (!editorMode) {
                    // player mode: show how many letters are filled in
                    Grid g = gridPanel.getGrid();
                    // For example, 12 typed letters out of 40 letter cells reads "12 / 40 lettres
                    // remplies".
                    setStatus(g.filledLetterCells() + " / " + g.totalLetterCells() + " lettres remplies");
                }
            }

            @Override
            public void onPuzzleSolved() {
                stopClock();
                // Computed once and reused for both the dialog and the status, because
                // formatElapsed reads the current time on every call and two calls could differ by
                // a second.
                String elapsed = formatElapsed();
                JOptionPane.showMessageDialog(MainFrame.this,
                        "Felicitations, grille resolue en " + elapsed + " !",
                        "Grille terminee", JOptionPane.INFORMATION_MESSAGE);
                setStatus("Grille resolue en " + elapsed + ".");
            }
        });
    }

    // ---------------------------------------------------------------- Actions
    private void refreshActionsPanel() {
        // Rebuilds the toolbar from scratch, so the buttons shown always follow the current
        // editorMode and editorStructurePhase values.
        actionsPanel.removeAll();
        actionsPanel.setLayout(new WrapLayout(FlowLayout.LEFT, 8, 10));
        Theme t = ThemeManager.current();

        if (!editorMode) {
            actionsPanel.add(button("Nouvelle grille", ModernButton.Style.PRIMARY, e -> onNewSolverGrid()));
            actionsPanel.add(button("Ouvrir", ModernButton.Style.SECONDARY, e -> onOpen()));
            actionsPanel.add(button("Enregistrer", ModernButton.Style.SECONDARY, e -> onSave()));
            actionsPanel.add(separator());
            actionsPanel.add(button("Verifier", ModernButton.Style.SECONDARY, e -> onCheck()));
            actionsPanel.add(button("Indice", ModernButton.Style.SECONDARY, e -> onHint()));
            actionsPanel.add(button("Solution", ModernButton.Style.DANGER, e -> onReveal()));
            actionsPanel.add(button("Effacer", ModernButton.Style.GHOST, e -> onClearInput()));
            actionsPanel.add(separator());
            actionsPanel.add(button("Mode Editeur", ModernButton.Style.GHOST, e -> setEditorMode(true)));
        } else {
            actionsPanel.add(button("Grille vierge", ModernButton.Style.PRIMARY, e -> onNewBlankEditorGrid()));
            // Before generation the editor offers "Generer les mots"; after it, "Revenir a la
            // structure" and "Regenerer les mots", where regeneration reuses
            // onGenerateFromStructure on the current grid.
            if (editorStructurePhase) {
                actionsPanel.add(button("Generer les mots", ModernButton.Style.PRIMARY, e -> onGenerateFromStructure()));
            } else {
                actionsPanel.add(button("Revenir a la structure", ModernButton.Style.SECONDARY,
                        e -> onBackToStructure()));
                actionsPanel.add(button("Regenerer les mots", ModernButton.Style.SECONDARY,
                        e -> onGenerateFromStructure()));
            }
            actionsPanel.add(button("Valider la structure", ModernButton.Style.GHOST, e -> onValidateStructure()));
            actionsPanel.add(button("Ouvrir", ModernButton.Style.SECONDARY, e -> onOpen()));
            actionsPanel.add(button("Enregistrer", ModernButton.Style.SECONDARY, e -> onSave()));
            actionsPanel.add(separator());
            actionsPanel.add(button("Quitter l'edition", ModernButton.Style.GHOST, e -> setEditorMode(false)));
        }

        actionsPanel.add(separator());
        // The label and icon describe the theme a click will switch to: in dark mode the button
        // shows "Theme clair" with a sun.
        themeButton = new ModernButton(ThemeManager.isDark() ? "Theme clair" : "Theme sombre", ModernButton.Style.GHOST);
        themeButton.setIcon(ThemeManager.isDark() ? IconFactory.sun(t.textPrimary, 16)
                : IconFactory.moon(t.textPrimary, 16));
        // Only ThemeManager is asked to toggle here; the label and icon are re-read when the panel
        // is rebuilt, as onThemeChanged does.
        themeButton.addActionListener(e -> ThemeManager.toggle());
        actionsPanel.add(themeButton);

        actionsPanel.revalidate();
        actionsPanel.repaint();
        // Revalidating the root lets the centre area resize when the new button set changes the
        // toolbar's height.
        if (rootPanel != null) {
            rootPanel.revalidate();
            rootPanel.repaint();
        }
    }

    private ModernButton button(String text, ModernButton.Style style, ActionListener action) {
        ModernButton b = new ModernButton(text, style);
        b.addActionListener(action);
        return b;
    }

    /**
     * An empty label with a 1 × 28 preferred size, used only as a fixed gap between button groups.
     */
    private JLabel separator() {
        JLabel sep = new JLabel(" ");
        sep.setPreferredSize(new Dimension(1, 28));
        return sep;
    }

    // ---------------------------------------------------------------- Player (solver) mode

    private void onNewSolverGrid() {
        // A null result means the dialog was dismissed, and the current game continues untouched.
        GridTemplate template = NewGridDialog.show(this);
        if (template != null) {
            startSolverGrid(template);
        }
    }

    /**
     * Mode flags, panel, toolbar and clock change only when generation succeeds; on failure the
     * previous grid and mode stay in place and only an error dialog appears.
     */
    private void startSolverGrid(GridTemplate template) {
        setStatus("Generation de la grille en cours...");
        SwingWorker<Grid, Void> worker = new SwingWorker<Grid, Void>() {
            @Override
            protected Grid doInBackground() {
                return generator.generate(template);
            }

            @Override
            protected void done() {
                try {
                    // get() rethrows a generator failure wrapped in an ExecutionException, which
                    // is why rootMessage digs down to the deepest cause for the dialog text.
                    Grid grid = get();
                    editorMode = false;
                    editorStructurePhase = false;
                    gridPanel.setGrid(grid, false, false);
                    gridPanel.setShowErrors(false);
                    refreshActionsPanel();
                    setStatus("Nouvelle grille (" + template.getLabel() + ") : "
                            + grid.totalLetterCells() + " lettres a trouver.");
                    // The clock restarts from zero for the new grid.
                    startClock();
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(MainFrame.this,
                            "Impossible de generer la grille : " + rootMessage(ex),
                            "Erreur", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        worker.execute();
    }

    private void onCheck() {
        // Checking is a player action; in editor mode it is ignored so the editor view is not
        // switched into error display.
        if (editorMode) return;
        gridPanel.setShowErrors(true);
        Grid g = gridPanel.getGrid();
        if (g == null) return;
        // For example, 30 right letters out of 40 letter cells reads "30 / 40 lettres correctes."
        setStatus(g.correctLetterCells() + " / " + g.totalLetterCells() + " lettres correctes.");
    }

    /**
     * Scans row by row from the top-left and fixes only the first letter cell whose input is not
     * correct, so each click reveals exactly one letter.
     */
    private void onHint() {
        Grid g = gridPanel.getGrid();
        if (g == null) return;
        for (int r = 0; r < g.getHeight(); r++) {
            for (int c = 0; c < g.getWidth(); c++) {
                Cell cell = g.cellAt(r, c);
                if (cell.isLetter() && !cell.isCorrect()) {
                    cell.setCurrentLetter(cell.getSolutionLetter());
                    gridPanel.setShowErrors(true);
                    // The letter is written to the model directly, not typed in the panel, so the
                    // panel is told about the change afterwards.
                    gridPanel.notifyContentChangedExternally();
                    // Rows and columns are shown 1-based: a cell at r = 0, c = 2 is reported as
                    // "ligne 1, colonne 3".
                    setStatus("Indice revele en ligne " + (r + 1) + ", colonne " + (c + 1) + ".");
                    return;
                }
            }
        }
        // Reached when no letter cell is wrong or empty.
        setStatus("La grille est deja complete.");
    }

    private void onReveal() {
        int choice = JOptionPane.showConfirmDialog(this,
                "Revelez toute la solution ? Cela terminera la partie en cours.",
                "Revelation de la solution", JOptionPane.YES_NO_OPTION);
        if (choice == JOptionPane.YES_OPTION) {
            Grid g = gridPanel.getGrid();
            if (g == null) return;
            // Fills every letter cell with its solution and stops the clock without calling the
            // solved dialog, so a revealed grid does not count as solved by the player.
            g.revealSolution();
            gridPanel.setShowErrors(true);
            gridPanel.repaint();
            stopClock();
            setStatus("Solution revelee.");
        }
    }

    private void onClearInput() {
        Grid g = gridPanel.getGrid();
        if (g == null) return;
        // Clears only player input; the structure, words and definitions are kept, and the clock
        // restarts at zero.
        g.resetPlayerInput();
        gridPanel.setShowErrors(false);
        gridPanel.repaint();
        startClock();
        setStatus("Grille reinitialisee. A vous de jouer !");
    }

    // ---------------------------------------------------------------- Editor mode

    private void setEditorMode(boolean editor) {
        // Entering the editor starts in the structure phase only when there is no grid or the grid
        // has no slots; otherwise the existing words are kept and the user goes straight to
        // editing definitions.
        if (editor) {
            editorMode = true;
            editorStructurePhase = gridPanel.getGrid() == null
                    || gridPanel.getGrid().getSlots().isEmpty();
            // keep whatever structure exists; start editing it.
            gridPanel.setGrid(gridPanel.getGrid() != null ? gridPanel.getGrid() : new Grid(11, 11),
                    true, editorStructurePhase);
            stopClock();
            setStatus(editorStructurePhase
                    ? "Mode edition : cliquez sur les cases pour dessiner les mots (case blanche = lettre)."
                    : "Mode edition : double-cliquez une definition pour la modifier.");
        } else {
            Grid g = gridPanel.getGrid();
            // leaving the editor without having generated any words yet: there is
            // nothing to play with, so stay in the editor.
            if (g == null || g.getSlots().isEmpty()) {
                JOptionPane.showMessageDialog(this,
                        "Generez d'abord les mots de la grille avant de passer en mode Solveur.",
                        "Grille incomplete", JOptionPane.WARNING_MESSAGE);
                return;
            }
            editorMode = false;
            // Any letters typed or revealed earlier are cleared, so the grid starts blank for play
            // in solver mode.
            g.resetPlayerInput();
            gridPanel.setGrid(g, false, false);
            gridPanel.setShowErrors(false);
            startClock();
            setStatus("Mode Solveur : a vous de jouer sur votre propre grille !");
        }
        refreshActionsPanel();
    }

    /** Creates a brand new, blank editor grid with a user chosen size. */
    private void onNewBlankEditorGrid() {
        // Both dimensions default to 11 and are limited to 5 through 25 in steps of 1.
        JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(11, 5, 25, 1));
        JSpinner heightSpinner = new JSpinner(new SpinnerNumberModel(11, 5, 25, 1));
        JPanel panel = new JPanel(new GridLayout(2, 2, 8, 8));
        panel.add(new JLabel("Largeur :"));
        panel.add(widthSpinner);
        panel.add(new JLabel("Hauteur :"));
        panel.add(heightSpinner);

        int choice = JOptionPane.showConfirmDialog(this, panel, "Nouvelle grille vierge",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (choice != JOptionPane.OK_OPTION) return;

        // A SpinnerNumberModel built from int values returns Integer, so these casts match the
        // model.
        int w = (Integer) widthSpinner.getValue();
        int h = (Integer) heightSpinner.getValue();
        Grid grid = new Grid(w, h);
        // The name is carried into generateFromPattern and used to build the default save
        // filename.
        grid.setName("Nouvelle grille");

        editorMode = true;
        editorStructurePhase = true;
        gridPanel.setGrid(grid, true, true);
        refreshActionsPanel();
        setStatus("Dessinez votre grille : cliquez sur une case pour la transformer en case-lettre, recliquez pour l'effacer.");
    }

    /** Validates the drawn structure, then runs the word/definition generator on it. */
    private void onGenerateFromStructure() {
        Grid current = gridPanel.getGrid();
        if (current == null) return;

        // The pattern is indexed [row][column] and holds true for each letter cell;
        // onValidateStructure builds it the same way, so both must change together.
        boolean[][] pattern = new boolean[current.getHeight()][current.getWidth()];
        for (int r = 0; r < current.getHeight(); r++) {
            for (int c = 0; c < current.getWidth(); c++) {
                pattern[r][c] = current.cellAt(r, c).isLetter();
            }
        }

        // Validation runs before any worker starts, so an invalid structure never reaches
        // background generation.
        List<String> errors = generator.validatePattern(pattern);
        if (!errors.isEmpty()) {
            showErrorsDialog(errors);
            return;
        }

        // Captured before the worker starts so the background thread does not read the panel's
        // grid.
        final String name = current.getName();
        setStatus("Generation des mots en cours...");
        SwingWorker<Grid, Void> worker = new SwingWorker<Grid, Void>() {
            @Override
            protected Grid doInBackground() {
                return generator.generateFromPattern(pattern, name);
            }

            @Override
            protected void done() {
                try {
                    Grid grid = get();
                    // editorMode is left true: the generated grid opens in the editor for
                    // definition editing, not for play.
                    editorStructurePhase = false;
                    gridPanel.setGrid(grid, true, false);
                    refreshActionsPanel();
                    setStatus("Grille generee : " + grid.getSlots().size()
                            + " mots places. Double-cliquez une definition pour la modifier.");
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(MainFrame.this,
                            "Generation impossible : " + rootMessage(ex),
                            "Erreur", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        worker.execute();
    }

    private void onValidateStructure() {
        Grid current = gridPanel.getGrid();
        if (current == null) return;
        boolean[][] pattern = new boolean[current.getHeight()][current.getWidth()];
        for (int r = 0; r < current.getHeight(); r++) {
            for (int c = 0; c < current.getWidth(); c++) {
                pattern[r][c] = current.cellAt(r, c).isLetter();
            }
        }
        List<String> errors = generator.validatePattern(pattern);
        if (errors.isEmpty()) {
            JOptionPane.showMessageDialog(this,
                    "Structure valide, vous pouvez generer les mots.",
                    "Validation", JOptionPane.INFORMATION_MESSAGE);
        } else {
            showErrorsDialog(errors);
        }
    }

    private void showErrorsDialog(List<String> errors) {
        StringBuilder sb = new StringBuilder("<html>La structure comporte des problemes :<ul>");
        for (String err : errors) {
            // '<' is escaped so an error text containing it shows literally instead of being read
            // as HTML markup.
            sb.append("<li>").append(err.replace("<", "&lt;")).append("</li>");
        }
        sb.append("</ul></html>");
        JOptionPane.showMessageDialog(this, sb.toString(),
                "Structure invalide", JOptionPane.WARNING_MESSAGE);
    }

    /** Returns to structure editing without discarding the drawn structure. */
    private void onBackToStructure() {
        Grid current = gridPanel.getGrid();
        if (current == null) return;
        // Rebuild a structure-only grid (no slots, LETTER cells toggled back).
        Grid blank = new Grid(current.getWidth(), current.getHeight());
        blank.setName(current.getName());
        for (int r = 0; r < current.getHeight(); r++) {
            for (int c = 0; c < current.getWidth(); c++) {
                CellType type = current.cellAt(r, c).isLetter()
                        ? CellType.LETTER : CellType.BLOCK;
                blank.cellAt(r, c).setType(type);
            }
        }
        editorStructurePhase = true;
        gridPanel.setGrid(blank, true, true);
        refreshActionsPanel();
        setStatus("Retour a l'edition de la structure.");
    }

    private void editClueDialog(Cell clueCell) {
        Grid grid = gridPanel.getGrid();
        // A clue cell can hold a RIGHT entry, a DOWN entry or both; one input dialog is shown for
        // each present entry, horizontal first.
        for (Direction dir : new Direction[]{Direction.RIGHT, Direction.DOWN}) {
            Cell.ClueEntry entry = clueCell.getClue(dir);
            if (entry == null) continue;
            String label = dir == Direction.RIGHT
                    ? "Definition (mot horizontal) :" : "Definition (mot vertical) :";
            String newText = (String) JOptionPane.showInputDialog(this, label,
                    "Modifier la definition", JOptionPane.PLAIN_MESSAGE, null, null, entry.text);
            // Cancelling skips only this direction; an empty string is not null and is stored as
            // the new definition.
            if (newText == null) continue;   // cancelled, keep current definition
            entry.text = newText;
            // The text is written both to the clue entry and to its word slot so the two copies of
            // the definition stay the same.
            WordSlot slot = grid.getSlot(entry.slotId);
            if (slot != null) {
                slot.setDefinition(newText);
            }
        }
        gridPanel.repaint();
    }

    // ---------------------------------------------------------------- File I/O

    private void onSave() {
        Grid grid = gridPanel.getGrid();
        // Only grids with generated slots are saved, so a structure still being drawn cannot be
        // written.
        if (grid == null || grid.getSlots().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Aucune grille complete a enregistrer.",
                    "Rien a enregistrer", JOptionPane.WARNING_MESSAGE);
            return;
        }

        JFileChooser chooser = new JFileChooser(lastDirectory);
        chooser.setFileFilter(new FileNameExtensionFilter("Grille de mots fleches (*.mfg)", "mfg"));
        chooser.setSelectedFile(new File(safeFileName(grid.getName()) + ".mfg"));
        int choice = chooser.showSaveDialog(this);
        if (choice != JFileChooser.APPROVE_OPTION) return;

        File file = chooser.getSelectedFile();
        // The extension check ignores case: "Grille.MFG" is kept as is, while "grille" becomes
        // "grille.mfg".
        if (!file.getName().toLowerCase().endsWith(".mfg")) {
            file = new File(file.getParentFile(), file.getName() + ".mfg");
        }
        // Updated before writing, so the chooser reopens in this folder even if the save fails.
        lastDirectory = file.getParentFile();
        try {
            GridIO.save(grid, file);
            setStatus("Grille enregistree : " + file.getName());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
                    "Echec de l'enregistrement : " + rootMessage(ex),
                    "Erreur", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onOpen() {
        JFileChooser chooser = new JFileChooser(lastDirectory);
        chooser.setFileFilter(new FileNameExtensionFilter("Grille de mots fleches (*.mfg)", "mfg"));
        int choice = chooser.showOpenDialog(this);
        if (choice != JFileChooser.APPROVE_OPTION) return;

        File file = chooser.getSelectedFile();
        lastDirectory = file.getParentFile();
        try {
            // Any loaded grid opens in solver mode with a fresh clock, even if it was saved from
            // the editor.
            Grid grid = GridIO.load(file);
            editorMode = false;
            editorStructurePhase = false;
            gridPanel.setGrid(grid, false, false);
            gridPanel.setShowErrors(false);
            refreshActionsPanel();
            startClock();
            setStatus("Grille chargee : " + file.getName());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
                    "Echec du chargement : " + rootMessage(ex),
                    "Erreur", JOptionPane.ERROR_MESSAGE);
        }
    }

    // ---------------------------------------------------------------- Helpers

    private String safeFileName(String name) {
        // Each run of characters outside the allowed set becomes one '_': "Ma grille n°2" becomes
        // "Ma_grille_n_2"; a null or empty name falls back to "grille".
        String cleaned = name == null ? "grille" : name.replaceAll("[^a-zA-Z0-9-_]+", "_");
        return cleaned.isEmpty() ? "grille" : cleaned;
    }

    private String rootMessage(Exception ex) {
        // Walks the cause chain to the deepest throwable, so an ExecutionException wrapping an
        // exception with the message "x" yields "x"; if that throwable has no message, its
        // toString is used instead.
        Throwable t = ex;
        while (t.getCause() != null) t = t.getCause();
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }

    private void setStatus(String text) {
        statusLabel.setText(text);
    }

    private void startClock() {
        // Resets the start time and updates the label at once, so "00:00" appears immediately
        // rather than after the first one-second tick.
        startMillis = System.currentTimeMillis();
        timerRunning = true;
        clock.start();
        updateClock();
    }

    private void stopClock() {
        timerRunning = false;
        clock.stop();
    }

    private void updateClock() {
        if (!timerRunning) return;
        timeLabel.setText(formatElapsed());
    }

    private String formatElapsed() {
        // Integer division truncates to whole seconds; 125 000 ms gives 125 s, shown as "02:05".
        // Minutes are not capped, so 6000 s shows as "100:00".
        long elapsed = (System.currentTimeMillis() - startMillis) / 1000;
        long mm = elapsed / 60;
        long ss = elapsed % 60;
        return String.format("%02d:%02d", mm, ss);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The toolbar is rebuilt as well as recoloured because the button colours and the theme
        // button's label and icon are fixed when the buttons are created.
        applyThemeColors(theme);
        refreshActionsPanel();
        repaint();
    }

    private void applyThemeColors(Theme t) {
        rootPanel.setBackground(t.windowBackground);
        actionsPanel.setBackground(t.panelBackground);
        actionsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, t.border));
        statusBar.setBackground(t.panelBackground);
        statusBar.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, t.border),
                BorderFactory.createEmptyBorder(8, 16, 8, 16)));
        statusLabel.setForeground(t.textSecondary);
        timeLabel.setForeground(t.textSecondary);
        gridScrollPane.getViewport().setBackground(t.windowBackground);
        gridScrollPane.setBackground(t.windowBackground);
        // After the explicit colours are set, the UI delegates of every component in the window
        // are refreshed.
        SwingUtilities.updateComponentTreeUI(this);
    }
}
