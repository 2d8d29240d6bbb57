package com.google.android.gms.cipher;

import java.lang.reflect.Field;

/**
 * Runs one mixing step from the command line. Each argument is an unsigned 64-bit hex number that
 * sets the next word, from w0 on; words with no argument stay 0. Every word is printed after the
 * step, one line each, w0 to w174 in order.
 */
public final class MixExample {
    private static final int WORDS = 175;

    public static void main(String[] args) throws ReflectiveOperationException {
        CipherState state = new CipherState();
        for (int i = 0; i < args.length; i++) {
            word(i).setLong(state, Long.parseUnsignedLong(args[i], 16));
        }
        BlockTransform transform = new StateMixer(state);
        transform.mix(new byte[0], new byte[0]);
        for (int i = 0; i < WORDS; i++) {
            System.out.printf("w%d %016x%n", i, word(i).getLong(state));
        }
    }

    private static Field word(int index) throws NoSuchFieldException {
        return CipherState.class.getDeclaredField("w" + index);
    }
}
