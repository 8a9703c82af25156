/*
 * Loads a word list once into a process-wide instance and answers lookups by word length and by
 * known letters. Loading reads "word;definition" lines from the classpath, or else from a file
 * relative to the working directory. It fills allEntries and the per-length buckets through
 * addEntry, and only then builds the position index from those buckets. candidatesMatching uses
 * that index to return entries of a given length whose letters agree with a partly known pattern,
 * leaving out words already used.
 */
package com.jallato.dictionary;

import com.jallato.model.DictionaryEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dictionary {

    /**
     * The leading slash makes getResourceAsStream resolve this from the classpath root rather than
     * from this class's package.
     */
    private static final String RESOURCE_PATH = "/Dictionaries/words_fr.txt";
    private static final String FILE_FALLBACK_PATH = "Dictionaries/words_fr.txt";

    /**
     * Every accepted entry in file order, including duplicate words, since addEntry does not check
     * for repeats.
     */
    private final List<DictionaryEntry> allEntries = new ArrayList<DictionaryEntry>();
    /**
     * Entries grouped by entry.length(); a key exists only if at least one word of that length was
     * loaded, which maxWordLength and the empty-list returns rely on.
     */
    private final Map<Integer, List<DictionaryEntry>> byLength =
            new HashMap<Integer, List<DictionaryEntry>>();
    /** Index par (longueur, position, lettre) vers les entrees : positionIndex.get(len).get(pos).get(lettre). */
    private final Map<Integer, List<Map<Character, List<DictionaryEntry>>>> positionIndex =
            new HashMap<Integer, List<Map<Character, List<DictionaryEntry>>>>();

    private static Dictionary instance;

    private Dictionary() {
    }

    /**
     * Creates and loads the single instance on first use. It is synchronized so that concurrent
     * first calls read the file only once. The instance is kept only once loading succeeded, so a
     * failed load is tried again on the next call.
     */
    public static synchronized Dictionary getInstance() {
        if (instance == null) {
            Dictionary loaded = new Dictionary();
            loaded.loadEmbedded();
            instance = loaded;
        }
        return instance;
    }

    private void loadEmbedded() {
        // Null here means neither location exists; a later read error surfaces instead as the
        // IllegalStateException below.
        InputStream in = openResource(RESOURCE_PATH, FILE_FALLBACK_PATH);
        if (in == null) {
            throw new IllegalStateException(
                    "Ressource dictionnaire introuvable : ni sur le classpath ("
                            + RESOURCE_PATH + "), ni comme fichier (" + FILE_FALLBACK_PATH + ")");
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with '#' are skipped as comments of the file
                // format.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Only the first ';' splits the line, so a definition may itself contain
                // semicolons: "chat ; felin; domestique" gives word CHAT and definition "felin;
                // domestique".
                int idx = line.indexOf(';');
                if (idx < 0) {
                    continue;
                }
                String word = line.substring(0, idx).trim().toUpperCase();
                String def = line.substring(idx + 1).trim();
                // Keeps only words made purely of the 26 unaccented letters after upper-casing, so
                // words with accents, hyphens, digits or spaces are dropped.
                if (!word.matches("[A-Z]+")) {
                    continue;
                }
                addEntry(new DictionaryEntry(word, def));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Impossible de lire le dictionnaire embarque", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // ignore close errors
                }
            }
        }
        // Must come after the loop, because the index is built once from the finished buckets and
        // later addEntry calls do not update it.
        buildPositionIndex();
    }

    /**
     * For each length, creates one letter map per position and adds every entry of the bucket to
     * the list for its letter at each position, so an entry of length len appears in len lists;
     * each word must have exactly len characters or charAt throws.
     */
    private void buildPositionIndex() {
        for (Map.Entry<Integer, List<DictionaryEntry>> bucket : byLength.entrySet()) {
            int len = bucket.getKey();
            List<Map<Character, List<DictionaryEntry>>> perPosition =
                    new ArrayList<Map<Character, List<DictionaryEntry>>>(len);
            for (int p = 0; p < len; p++) {
                perPosition.add(new HashMap<Character, List<DictionaryEntry>>());
            }
            for (DictionaryEntry entry : bucket.getValue()) {
                String word = entry.getWord();
                for (int p = 0; p < len; p++) {
                    char c = word.charAt(p);
                    Map<Character, List<DictionaryEntry>> byLetter = perPosition.get(p);
                    List<DictionaryEntry> list = byLetter.get(c);
                    if (list == null) {
                        list = new ArrayList<DictionaryEntry>();
                        byLetter.put(c, list);
                    }
                    list.add(entry);
                }
            }
            positionIndex.put(len, perPosition);
        }
    }

    /**
     * Renvoie les entrees de la longueur donnee compatibles avec les contraintes
     * connues, deja filtrees par {@code usedWords}. Utilise l'index par (position,
     * lettre) et part de la liste la plus petite pour limiter le filtrage.
     *
     * @param length    longueur du mot recherche
     * @param pattern   lettres connues ; '\0' pour une case libre (taille {@code length})
     * @param usedWords mots deja places a exclure
     */
    public List<DictionaryEntry> candidatesMatching(int length, char[] pattern,
                                                    Set<String> usedWords) {
        List<Map<Character, List<DictionaryEntry>>> perPosition = positionIndex.get(length);
        if (perPosition == null) {
            return Collections.emptyList();
        }
        List<Integer> fixedPositions = new ArrayList<Integer>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] != '\0') {
                fixedPositions.add(i);
            }
        }
        // With no known letter, every unused word of that length qualifies; a new list is returned
        // so the caller may change it.
        if (fixedPositions.isEmpty()) {
            List<DictionaryEntry> all = byLength.get(length);
            if (all == null) {
                return Collections.emptyList();
            }
            List<DictionaryEntry> out = new ArrayList<DictionaryEntry>();
            for (DictionaryEntry entry : all) {
                if (!usedWords.contains(entry.getWord())) {
                    out.add(entry);
                }
            }
            return out;
        }
        // Choisir la liste indexee la plus petite comme base d'iteration.
        List<DictionaryEntry> smallest = null;
        int smallestPos = -1;
        for (int pos : fixedPositions) {
            // A known letter that no word of this length has at that position makes the pattern
            // unsatisfiable, so the search stops at once.
            List<DictionaryEntry> list = perPosition.get(pos).get(pattern[pos]);
            if (list == null) {
                return Collections.emptyList();
            }
            // Strict comparison keeps the first of equally sized lists. Example: length 5 with 'A'
            // at 1 and 'E' at 4; if 300 words have A at 1 and 120 have E at 4, smallest ends as
            // the E list and smallestPos as 4.
            if (smallest == null || list.size() < smallest.size()) {
                smallest = list;
                smallestPos = pos;
            }
        }
        List<DictionaryEntry> candidates = new ArrayList<DictionaryEntry>();
        for (DictionaryEntry entry : smallest) {
            if (usedWords.contains(entry.getWord())) {
                continue;
            }
            String word = entry.getWord();
            boolean compatible = true;
            // The base list already guarantees the letter at smallestPos, so only the other known
            // positions are checked; in the example each of the 120 words is kept only if
            // charAt(1) is 'A'.
            for (int pos : fixedPositions) {
                if (pos == smallestPos) {
                    continue;
                }
                if (word.charAt(pos) != pattern[pos]) {
                    compatible = false;
                    break;
                }
            }
            if (compatible) {
                candidates.add(entry);
            }
        }
        return candidates;
    }

    /**
     * Localise la ressource dictionnaire et renvoie son flux.
     * D'abord sur le classpath (jar), puis en repli comme fichier
     * relatif au repertoire de travail.
     */
    private static InputStream openResource(String resource, String file) {
        // Tried first so a packaged jar works whatever the working directory.
        InputStream in = Dictionary.class.getResourceAsStream(resource);
        if (in != null) {
            return in;
        }
        try {
            File f = new File(file);
            // isFile rejects missing paths and directories, leaving null for the caller to report.
            if (f.isFile()) {
                return new FileInputStream(f);
            }
        } catch (IOException ignored) {
            return null;
        }
        return null;
    }

    /**
     * Feeds both allEntries and the length bucket; the position index is built separately
     * afterwards.
     */
    private void addEntry(DictionaryEntry entry) {
        allEntries.add(entry);
        List<DictionaryEntry> list = byLength.get(entry.length());
        if (list == null) {
            list = new ArrayList<DictionaryEntry>();
            byLength.put(entry.length(), list);
        }
        list.add(entry);
    }

    public List<DictionaryEntry> getAllEntries() {
        // A read-only view rather than a copy; the underlying list is only modified during
        // loading.
        return Collections.unmodifiableList(allEntries);
    }

    public List<DictionaryEntry> getWordsOfLength(int length) {
        List<DictionaryEntry> list = byLength.get(length);
        return list == null ? Collections.<DictionaryEntry>emptyList()
                : Collections.unmodifiableList(list);
    }

    public int size() {
        return allEntries.size();
    }

    public int maxWordLength() {
        // Starting at 0 means an empty dictionary reports 0.
        int max = 0;
        for (Integer len : byLength.keySet()) {
            max = Math.max(max, len);
        }
        return max;
    }
}
