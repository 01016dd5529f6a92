package com.brivilin.recorder;

/**
 * Plain app-server answer to an account action (withdraw, unbind): code 0 means done, otherwise
 * message says why not.
 */
public class UnbindResponse {
    public int code;
    public String message;
}
