/*
 * Shows a modal dialog with one radio button per grid template and returns the template picked, or
 * null when the user leaves with Annuler or the close box. show builds every widget with the
 * colours of the current theme, selects the first option, then blocks in setVisible(true) until
 * the dialog is disposed. The Generer listener maps the selected button back to a template by
 * index and stores it in a one-element array that the method returns. That mapping relies on
 * GridTemplates.all() giving the same list, in the same order, on both calls.
 */
package com.jallato.ui;

import com.jallato.generator.GridTemplate;
import com.jallato.generator.GridTemplates;
import com.jallato.ui.theme.ModernButton;
import com.jallato.ui.theme.Theme;
import com.jallato.ui.theme.ThemeManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Modal picker listing the available grid templates.
 */
public final class NewGridDialog {

    /**
     * Private constructor so the class is only used through its static show method.
     */
    private NewGridDialog() { }

    public static GridTemplate show(Frame owner) {
        // A one-element array lets the action listener lambda write the result, since a captured
        // local variable must be effectively final; it stays null unless Generer is pressed with a
        // button selected.
        GridTemplate[] result = new GridTemplate[1];
        JDialog dialog = new JDialog(owner, "Nouvelle grille", true);
        Theme t = ThemeManager.current();
        dialog.getContentPane().setBackground(t.panelBackground);
        JPanel content = new JPanel(new BorderLayout(0, 16));
        content.setBorder(BorderFactory.createEmptyBorder(20, 24, 20, 24));
        content.setBackground(t.panelBackground);

        JLabel title = new JLabel("Choisissez la taille de la grille");
        title.setFont(title.getFont().deriveFont(Font.BOLD, 15f));
        title.setForeground(t.textPrimary);
        content.add(title, BorderLayout.NORTH);

        JPanel options = new JPanel(new GridLayout(0, 1, 0, 10));
        options.setBackground(t.panelBackground);
        ButtonGroup group = new ButtonGroup();
        // Sized from the template list so buttons[i] lines up with all().get(i); an empty list
        // gives no buttons and show then returns null.
        JRadioButton[] buttons = new JRadioButton[GridTemplates.all().size()];
        int i = 0;
        for (GridTemplate tmpl : GridTemplates.all()) {
            JRadioButton rb = new JRadioButton(tmpl.getLabel());
            rb.setBackground(t.panelBackground);
            rb.setForeground(t.textPrimary);
            rb.setFont(rb.getFont().deriveFont(13f));
            // Preselects the first template, so with at least one template Generer always yields a
            // result.
            if (i == 0) rb.setSelected(true);
            group.add(rb);
            options.add(rb);
            buttons[i] = rb;
            i++;
        }
        content.add(options, BorderLayout.CENTER);

        JPanel buttonRow = new JPanel();
        buttonRow.setBackground(t.panelBackground);
        ModernButton cancel = new ModernButton("Annuler", ModernButton.Style.GHOST);
        ModernButton ok = new ModernButton("Generer", ModernButton.Style.PRIMARY);
        cancel.addActionListener(e -> dialog.dispose());
        ok.addActionListener(e -> {
            List<GridTemplate> all = GridTemplates.all();
            // Index idx of the selected button is used as the index into the template list, e.g.
            // the third button selected returns all().get(2).
            for (int idx = 0; idx < buttons.length; idx++) {
                if (buttons[idx].isSelected()) {
                    result[0] = all.get(idx);
                    break;
                }
            }
            // Disposing ends the modal loop, which lets setVisible on the dialog return and show
            // read result[0].
            dialog.dispose();
        });
        buttonRow.add(cancel);
        buttonRow.add(ok);
        content.add(buttonRow, BorderLayout.SOUTH);

        dialog.setContentPane(content);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setResizable(false);
        // The dialog is modal, so this call blocks until one of the buttons disposes the dialog or
        // the window is closed.
        dialog.setVisible(true);
        return result[0];
    }
}
