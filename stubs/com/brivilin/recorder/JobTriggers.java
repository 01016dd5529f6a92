package com.brivilin.recorder;

/** Stand-in for firebase-jobdispatcher's Trigger (not served): when a job may run. */
public class JobTriggers {
    /** Run as soon as the job is scheduled. */
    public static final JobTriggers NOW = new JobTriggers();
}
