package com.selnebex.ow.eclipseconf.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * Helpers to identify special key for the KeyListener.
 *
 */
public class OwcKeyEventHelper
{
    public static boolean isMetaKey(KeyEvent keyevene)
    {
        if ((keyevene.stateMask & SWT.CTRL) != 0 | (keyevene.stateMask & SWT.COMMAND) != 0 | (keyevene.stateMask & SWT.ALT) != 0)
        {
            return true;
        }
        return false;
    }

    public static boolean isShift(KeyEvent keyevene)
    {
        if ((keyevene.stateMask & SWT.SHIFT) != 0)
        {
            return true;
        }
        return false;
    }

    public static boolean isEnter(KeyEvent keyevene)
    {
        if (keyevene.character == '\n' || keyevene.character == '\r')
        {
            return true;
        }
        return false;
    }

    public static boolean isDigit(KeyEvent keyevene)
    {
        if (keyevene.character >= '0' && keyevene.character <= '9')
        {
            return true;
        }
        return false;
    }

    public static boolean isDelete(KeyEvent keyevene)
    {
        if (keyevene.character == SWT.DEL)
        {
            return true;
        }
        return false;
    }

    public static boolean isBackSpace(KeyEvent keyevene)
    {
        if (keyevene.character == SWT.BS)
        {
            return true;
        }
        return false;
    }

}
