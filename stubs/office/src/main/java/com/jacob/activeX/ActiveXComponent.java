package com.jacob.activeX;

import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.selnebex.ow.stubs.office.NotesWorkspace;
import com.selnebex.ow.stubs.office.OfficeApplication;

/**
 * Stand-in for JACOB's ActiveXComponent (stubs/office): a program reached by its COM program id, here one of the
 * models of Word, Excel and Lotus Notes in com.selnebex.ow.stubs.office.
 */
public class ActiveXComponent extends Dispatch {

    /**
     * @return the running program, null when it is not running
     */
    public static ActiveXComponent connectToActiveInstance(String programId_p) {
        return program(programId_p, false);
    }

    public static ActiveXComponent createNewInstance(String programId_p) {
        ActiveXComponent result = program(programId_p, true);
        if (result == null)
            throw new ComFailException("Can't get object clsid from progid " + programId_p);
        return result;
    }

    private static ActiveXComponent program(String programId_p, boolean newInstance_p) {
        switch (programId_p) {
        case "Word.Application":
            return OfficeApplication.open("standin.word", "ActiveDocument", "Documents", newInstance_p);
        case "Excel.Application":
            return OfficeApplication.open("standin.excel", "ActiveWorkbook", "Workbooks", newInstance_p);
        case "Notes.NotesUIWorkspace":
            return new NotesWorkspace();
        default:
            return null;
        }
    }

    public Variant getProperty(String name_p) {
        return get(this, name_p);
    }

    public Variant invoke(String name_p, Variant[] args_p) {
        return callN(this, name_p, args_p);
    }
}
