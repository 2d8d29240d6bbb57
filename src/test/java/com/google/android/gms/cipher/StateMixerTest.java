/*
 * Tests one mixing step of StateMixer over a CipherState, reading and writing its long fields w0
 * to w174 by reflection through the helpers at the end. Every state is filled from a Random seeded
 * with 1, so runs repeat exactly. One test folds all output words into a digest and compares it
 * with a fixed value, one shows that two mixers on one state act like one mixer called twice, and
 * one shows that the byte arrays neither change the result nor are changed.
 */
package com.google.android.gms.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import org.junit.Test;

public class StateMixerTest {
    private static final int WORDS = 175;

    /**
     * Sixteen states, 1024 lanes in all, filled from one seeded generator: all 2800 words are
     * distinct and non-zero. One state's 64 lanes are too few to see some changed lines, whose
     * effect shows in only one lane in a hundred or so.
     */
    @Test
    public void oneStepGivesTheKnownWords() throws Exception {
        // Seed 1 makes filled() give the same words on every run, which is what lets the expected
        // digest be a constant.
        Random random = new Random(1);
        long digest = 0;
        for (int s = 0; s < 16; s++) {
            CipherState state = filled(random);
            BlockTransform transform = new StateMixer(state);
            transform.mix(new byte[0], new byte[0]);
            for (long w : words(state)) {
                // Each word is folded FNV style, xor and then multiply by the 64-bit FNV prime
                // with wraparound, so a changed word or a changed order alters the digest.
                digest = (digest ^ w) * 0x100000001B3L;
            }
        }
        assertEquals(4735859241944711348L, digest);
    }

    @Test
    public void mixersOnOneStateShareItsWords() throws Exception {
        CipherState shared = filled(new Random(1));
        new StateMixer(shared).mix(null, null);
        new StateMixer(shared).mix(null, null);
        CipherState twice = filled(new Random(1));
        StateMixer mixer = new StateMixer(twice);
        mixer.mix(null, null);
        mixer.mix(null, null);
        CipherState once = filled(new Random(1));
        new StateMixer(once).mix(null, null);

        assertArrayEquals(words(twice), words(shared));
        // Without this check, the first assertion would also pass if the second mix did nothing.
        assertFalse(Arrays.equals(words(once), words(shared)));
    }

    @Test
    public void arraysAreNotTouchedAndANullStateThrowsOnMix() throws Exception {
        CipherState withNull = filled(new Random(1));
        new StateMixer(withNull).mix(null, null);
        CipherState withEmpty = filled(new Random(1));
        new StateMixer(withEmpty).mix(new byte[0], new byte[0]);
        CipherState withBytes = filled(new Random(1));
        byte[] input = {1, 2, 3};
        byte[] output = {4, 5, 6};
        new StateMixer(withBytes).mix(input, output);

        assertArrayEquals(words(withNull), words(withEmpty));
        assertArrayEquals(words(withNull), words(withBytes));
        assertArrayEquals(new byte[] {1, 2, 3}, input);
        assertArrayEquals(new byte[] {4, 5, 6}, output);

        // The constructor accepts null; the exception comes only once mix reaches the state.
        StateMixer mixer = new StateMixer(null);
        assertThrows(NullPointerException.class, () -> mixer.mix(null, null));
    }

    /**
     * Sets w0 to w174 in order from successive nextLong() calls, so two generators with the same
     * seed give equal states.
     */
    private static CipherState filled(Random random) throws Exception {
        CipherState state = new CipherState();
        for (int i = 0; i < WORDS; i++) {
            word(i).setLong(state, random.nextLong());
        }
        return state;
    }

    private static long[] words(CipherState state) throws Exception {
        long[] words = new long[WORDS];
        for (int i = 0; i < WORDS; i++) {
            words[i] = word(i).getLong(state);
        }
        return words;
    }

    private static Field word(int index) throws NoSuchFieldException {
        return CipherState.class.getDeclaredField("w" + index);
    }
}
