package com.brivilin.screen.recorder.main.debug;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/** OnePlusDebug's reports reach the analytics sinks; a release build only sends the event. */
@RunWith(RobolectricTestRunner.class)
public class OnePlusDebugTest {

    private static long count(String tag, String text) {
        return ShadowLog.getLogs().stream().filter(l -> l.tag.equals(tag) && l.msg.contains(text))
                .collect(Collectors.counting());
    }

    @Test
    public void fileNotFoundGoesToBothSinksAndPlayErrorOnlyInDebugBuilds() {
        OnePlusDebug.reportFileNotFound("/sdcard/a.mp4", "local_video");
        OnePlusDebug.reportPlayError("/sdcard/a.mp4", "decoder error");

        String event = "event=play_file_not_found";
        assertEquals(1, count("EventLogger", event));
        assertEquals(1, count("EventSink", event));
        assertEquals(1, count("EventSink", "value=/sdcard/a.mp4"));
        assertEquals(1, count("EventSink", "source=local_video"));
        // The test build is not debuggable: no exception and no parse report.
        assertEquals(0, ShadowLog.getLogs().stream().filter(l -> l.throwable != null).count());
    }
}
