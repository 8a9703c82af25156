package com.jallato;

import com.jallato.ui.MainFrame;

import javax.swing.SwingUtilities;

/** Point d'entree : ouvre la fenetre principale sur le thread de l'interface. */
public class Main {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new MainFrame().setVisible(true));
    }
}
