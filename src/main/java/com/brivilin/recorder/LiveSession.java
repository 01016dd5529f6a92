package com.brivilin.recorder;

/** A live session of the current platform, as ComponentRegistry.getCurrentSession() returns it. */
public interface LiveSession {
}
