package com.jacob.com;

/**
 * Stand-in for JACOB's ComThread (stubs/office): the Office/Notes model runs in this JVM and needs no COM
 * apartment, so there is nothing to set up or to release.
 */
public class ComThread {

    public static void InitSTA() {
    }

    public static void Release() {
    }
}
