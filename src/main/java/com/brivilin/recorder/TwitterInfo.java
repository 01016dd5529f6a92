package com.brivilin.recorder;

/** The Twitter live account state: whether Twitter live is on. */
public class TwitterInfo {
    public boolean enabled;
}
