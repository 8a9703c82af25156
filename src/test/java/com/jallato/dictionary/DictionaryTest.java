/*
 * Checks Dictionary.candidatesMatching, which takes a word length, a pattern where '\0' marks a
 * free position, and a set of words to leave out. Expected counts are computed from
 * getWordsOfLength on the shared instance rather than hard-coded, so the tests hold for any word
 * list that has the words they rely on.
 */
package com.jallato.dictionary;

import com.jallato.model.DictionaryEntry;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DictionaryTest {

    private final Dictionary dictionary = Dictionary.getInstance();
    private final Set<String> none = Collections.<String>emptySet();

    @Test
    void candidatesKeepEveryFixedLetter() {
        // An all-zero pattern fixes no letter, so every five-letter word must come back.
        List<DictionaryEntry> all = dictionary.candidatesMatching(5, new char[5], none);
        assertEquals(dictionary.getWordsOfLength(5).size(), all.size());

        char[] pattern = {'\0', 'A', '\0', '\0', 'E'};
        int expected = 0;
        for (DictionaryEntry entry : dictionary.getWordsOfLength(5)) {
            if (entry.getWord().charAt(1) == 'A' && entry.getWord().charAt(4) == 'E') expected++;
        }
        List<DictionaryEntry> found = dictionary.candidatesMatching(5, pattern, none);
        // Guards against a vacuous pass: the list must hold at least two words with A second and E
        // fifth.
        assertTrue(expected > 1);
        assertEquals(expected, found.size());
        for (DictionaryEntry entry : found) {
            assertEquals('A', entry.getWord().charAt(1));
            assertEquals('E', entry.getWord().charAt(4));
        }
    }

    @Test
    void usedWordsAreLeftOutWithOrWithoutFixedLetters() {
        Set<String> used = new HashSet<String>();
        used.add("ETE");
        for (DictionaryEntry entry : dictionary.candidatesMatching(3, new char[3], used)) {
            assertFalse(entry.getWord().equals("ETE"));
        }
        // With E fixed at both ends the used word still matches the pattern, yet it must be left
        // out.
        for (DictionaryEntry entry : dictionary.candidatesMatching(3, new char[]{'E', '\0', 'E'}, used)) {
            assertFalse(entry.getWord().equals("ETE"));
        }
        // Exactly one word is dropped, which also requires ETE to be in the three-letter list.
        assertEquals(dictionary.getWordsOfLength(3).size() - 1,
                dictionary.candidatesMatching(3, new char[3], used).size());
    }

    @Test
    void unknownLengthOrLetterGivesNoCandidate() {
        // A length with no words and a pattern no word fits both give an empty list, not null or
        // an exception.
        assertTrue(dictionary.candidatesMatching(40, new char[40], none).isEmpty());
        assertTrue(dictionary.candidatesMatching(2, new char[]{'Q', 'Q'}, none).isEmpty());
    }
}
