package com.google.android.gms.cipher;

/**
 * One step that transforms a block. An implementation may keep its working words elsewhere, as
 * StateMixer does in a CipherState, and then need not read or write the arrays it is given.
 */
interface BlockTransform {
    void mix(byte[] input, byte[] output);
}
