package com.brivilin.recorder;

/** Events of the screen recorder (RecordController). */
public interface RecordStateListener {
    void onRecordStart();

    /** result 0 is a saved video at path, recorded for duration ms; otherwise e says why not. */
    void onRecordStop(int result, String path, long duration, Exception e);

    void onRecordPause();

    void onRecordResume();

    void onRecordCancel();
}
