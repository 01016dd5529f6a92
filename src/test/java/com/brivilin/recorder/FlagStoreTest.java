/*
 * Checks that FlagStore.putFlag makes getFlag return true for the same key and also writes it as a
 * boolean into the "whitebox" shared preferences file.
 */
package com.brivilin.recorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlagStoreTest {

    @Test
    public void aPutFlagIsReadBackAndWrittenThrough() {
        Context context = RuntimeEnvironment.getApplication();
        // The flag starts unset, so getFlag reports false before any put.
        assertFalse(FlagStore.getFlag(context, EventNames.eventLiveEncodeError));
        FlagStore.putFlag(context, EventNames.eventLiveEncodeError, true);
        assertTrue(FlagStore.getFlag(context, EventNames.eventLiveEncodeError));
        assertTrue(context.getSharedPreferences("whitebox", Context.MODE_PRIVATE)
                .getBoolean(EventNames.eventLiveEncodeError, false));
    }
}
