/*
 * Classifies SWT key events, testing modifier bits in stateMask or comparing the typed character.
 */
package com.selnebex.ow.eclipseconf.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * Helpers to identify special key for the KeyListener.
 *
 */
public class OwcKeyEventHelper
{
    public static boolean isMetaKey(KeyEvent keyEvent)
    {
        // Any one of Ctrl, Command or Alt held counts; Shift alone does not.
        if ((keyEvent.stateMask & SWT.CTRL) != 0 | (keyEvent.stateMask & SWT.COMMAND) != 0 | (keyEvent.stateMask & SWT.ALT) != 0)
        {
            return true;
        }
        return false;
    }

    public static boolean isShift(KeyEvent keyEvent)
    {
        if ((keyEvent.stateMask & SWT.SHIFT) != 0)
        {
            return true;
        }
        return false;
    }

    public static boolean isEnter(KeyEvent keyEvent)
    {
        // Both line feed and carriage return count as Enter.
        if (keyEvent.character == '\n' || keyEvent.character == '\r')
        {
            return true;
        }
        return false;
    }

    public static boolean isDigit(KeyEvent keyEvent)
    {
        if (keyEvent.character >= '0' && keyEvent.character <= '9')
        {
            return true;
        }
        return false;
    }

    public static boolean isDelete(KeyEvent keyEvent)
    {
        // Compares the typed character, not keyCode, so events are matched only when they carry
        // the delete character.
        if (keyEvent.character == SWT.DEL)
        {
            return true;
        }
        return false;
    }

    public static boolean isBackSpace(KeyEvent keyEvent)
    {
        if (keyEvent.character == SWT.BS)
        {
            return true;
        }
        return false;
    }

}
