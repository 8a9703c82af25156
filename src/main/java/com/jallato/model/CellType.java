package com.jallato.model;

/**
 * New cells start as BLOCK, and setType clears data the new type cannot hold.
 */
public enum CellType {
    BLOCK,    // Case noire (non jouable)
    LETTER,   // Case à lettre (saisissable par le joueur)
    CLUE      // Case contenant une (ou plusieurs) définition(s)
}
