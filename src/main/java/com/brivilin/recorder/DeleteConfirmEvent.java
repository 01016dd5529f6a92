package com.brivilin.recorder;

/** The watermark a delete confirmation is asked for. */
public class DeleteConfirmEvent extends WatermarkInfo {
}
