package com.jacob.com;

/**
 * Stand-in for JACOB's ComFailException (stubs/office): a failed call into the Office/Notes model.
 */
public class ComFailException extends RuntimeException {

    public ComFailException(String message_p) {
        super(message_p);
    }
}
