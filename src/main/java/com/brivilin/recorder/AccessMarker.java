package com.brivilin.recorder;

/** Marker type passed to the bitslice constructors; it carries nothing. */
public interface AccessMarker {
}
