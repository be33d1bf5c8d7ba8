package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.data.OwDataContext;

/**
 *<p>
 * Data job definition of a document's content. 
 * Represents the MIME and content file from object based data batch file. 
 *</p>
 */
public class OwContentData
{
    private String file;
    private String mime;

    public OwContentData(String file_p, String mime_p)
    {
        this.file = file_p;
        this.mime = mime_p;
    }

    public String getFile(OwDataContext context_p) throws OwOAException
    {
        return context_p.interpret(file);
    }

    public String getMIME(OwDataContext context_p) throws OwOAException
    {
        return context_p.interpret(mime);
    }
}
