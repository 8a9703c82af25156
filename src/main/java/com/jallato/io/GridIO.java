/*
 * Saves a Grid by Java serialization of the whole object graph into a buffered file stream, and
 * reads it back the same way. load turns a file that holds no Grid, whether plain text, another
 * serialized object or an empty file, into one IOException whose message names the file.
 */
package com.jallato.io;

import com.jallato.model.Grid;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * Lecture et ecriture des fichiers .mfg : la grille serialisee telle quelle.
 */
public final class GridIO {

    private GridIO() { }

    public static void save(Grid grid, File file) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(
                new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeObject(grid);
        } finally {
            // Closing the object stream also flushes the buffer and closes the file, so it must
            // run even when writeObject fails.
            out.close();
        }
    }

    /** Leve une IOException si le fichier ne contient pas de grille. */
    public static Grid load(File file) throws IOException {
        Object o;
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new BufferedInputStream(new FileInputStream(file)));
            try {
                o = in.readObject();
            } finally {
                in.close();
            }
        } catch (ObjectStreamException | EOFException | ClassNotFoundException e) {
            // A malformed stream, an empty file or an unknown class all leave o null, so the check
            // below reports them with one message; other IOExceptions, such as a missing file,
            // propagate as they are.
            o = null;
        }
        if (!(o instanceof Grid)) {
            throw new IOException("Le fichier " + file.getName() + " ne contient pas de grille de mots fleches.");
        }
        return (Grid) o;
    }
}
