/*
 * Checks that each of four passes over one shared zzca instance leaves its public int fields
 * different from before. seeded fills every public field from a fixed recurrence, and dump renders
 * those fields as a comma-separated string. The test compares dumps taken between passes, with all
 * four passes working in turn on the same state object.
 */
package com.brivilin.recorder;

import static org.junit.Assert.assertNotEquals;

import com.google.android.gms.internal.zzca;

import org.junit.Test;

import java.lang.reflect.Field;

public class BitsliceTest {

    private static zzca seeded() throws IllegalAccessException {
        zzca state = new zzca();
        // Each field gets the next value of seed = seed * 1103515245 + 12345 in wrapping 32-bit
        // arithmetic, so the state starts from the same values on every run rather than from
        // zeros.
        int seed = 0x9E3779B9;
        for (Field field : zzca.class.getFields()) {
            seed = seed * 1103515245 + 12345;
            field.setInt(state, seed);
        }
        return state;
    }

    private static String dump(zzca state) throws IllegalAccessException {
        StringBuilder out = new StringBuilder();
        for (Field field : zzca.class.getFields()) {
            out.append(field.getInt(state)).append(',');
        }
        return out.toString();
    }

    @Test
    public void eachPassChangesTheSharedState() throws IllegalAccessException {
        zzca state = seeded();
        String before = dump(state);
        // The casts choose between BitsliceCipher's two constructors, which a bare null could not
        // tell apart.
        new BitsliceCipher(state, (AccessMarker) null).transform(null, null);
        String afterTransform = dump(state);
        assertNotEquals(before, afterTransform);
        new BitsliceCipher(state, (CipherFactory) null).encrypt(null, null);
        String afterEncrypt = dump(state);
        assertNotEquals(afterTransform, afterEncrypt);
        new BitsliceRound(state, null).transform(null, null);
        String afterRound = dump(state);
        assertNotEquals(afterEncrypt, afterRound);
        new BitslicedBlockCipher(state, null).transform(null, null);
        assertNotEquals(afterRound, dump(state));
    }
}
