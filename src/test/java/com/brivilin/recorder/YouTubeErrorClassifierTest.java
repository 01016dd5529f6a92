/*
 * Checks that YouTubeErrorClassifier.classify sorts plain IOExceptions and the Google
 * auth-recovery exception into separate result codes. The Intent wrapped inside the
 * UserRecoverableAuthException must come back on the auth result, and the other results carry
 * none.
 */
package com.brivilin.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The error rules that are not the YouTube server's JSON answers. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeErrorClassifierTest {

    @Test
    public void ioErrorsAreSortedByKind() {
        Intent repair = new Intent("repair");
        YouTubeErrorClassifier.ErrorResult auth = YouTubeErrorClassifier.classify(
                new UserRecoverableAuthIOException(new UserRecoverableAuthException("sign in again", repair)));
        assertEquals(2006, auth.getCode());
        // The action "repair" proves the result carries the very intent given to the exception.
        assertEquals("repair", auth.getIntent().getAction());

        // The message is padded with spaces, yet the classifier still gives 2003 for it.
        YouTubeErrorClassifier.ErrorResult network = YouTubeErrorClassifier.classify(new IOException(" NetworkError "));
        assertEquals(2003, network.getCode());
        assertNull(network.getIntent());

        // An IOException whose message matches no known kind falls through to 2008.
        assertEquals(2008, YouTubeErrorClassifier.classify(new IOException("disk full")).getCode());
    }
}
