package com.jallato.model;

import java.io.Serializable;

/**
 * Entrée du dictionnaire = un couple (mot, définition). Les mots sont stockés
 * en majuscules pour faciliter la comparaison avec les solutions de la grille.
 */
public class DictionaryEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String word;
    private final String definition;

    /**
     * The word is upper-cased once here, so the stored word and length() use that form. A null
     * word throws NullPointerException.
     */
    public DictionaryEntry(String word, String definition) {
        this.word = word.toUpperCase();
        this.definition = definition;
    }

    public String getWord() { return word; }
    public String getDefinition() { return definition; }
    public int length() { return word.length(); }

    @Override
    public String toString() {
        return word + " ; " + definition;
    }
}
