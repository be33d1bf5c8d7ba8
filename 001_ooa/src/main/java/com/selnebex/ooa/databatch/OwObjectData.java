/*
 * Describes one document or folder to be created or updated: its type, base type, ordered property
 * definitions, optional content, and a path that is interpreted against a context each time it is
 * read.
 */
package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.data.OwDataContext;

import java.util.LinkedList;
import java.util.List;

/**
 *<p>
 * Object based data batch object definition.
 * Represents a document or folder created from an data batch file (usually an &lt;obj&gt; element).  
 *</p>
 */
public class OwObjectData
{
    private String type;
    private List<OwPropertyData> properties = new LinkedList<OwPropertyData>();
    private OwContentData content;
    private OwCMISBaseType baseType;
    private String path;

    public OwObjectData(String type_p, OwCMISBaseType baseType_p, String path_p)
    {
        this.type = type_p;
        this.baseType = baseType_p;
        this.path = path_p;
    }

    /**
     * With a null base type, neither isDocument nor isFolder returns true.
     */
    public boolean isDocument()
    {
        return this.baseType == OwCMISBaseType.DOCUMENT;
    }

    public boolean isFolder()
    {
        return this.baseType == OwCMISBaseType.FOLDER;
    }

    public void addProperty(OwPropertyData propertyData_p)
    {
        this.properties.add(propertyData_p);
    }

    public void setContent(OwContentData contentData_p)
    {
        this.content = contentData_p;
    }

    /**
     * Null until setContent is called.
     */
    public OwContentData getContent()
    {
        return content;
    }

    public String getType()
    {
        return type;
    }

    public List<OwPropertyData> getProperties()
    {
        return properties;
    }

    /**
     * The stored path is kept as given; each call interprets it anew for the supplied context.
     */
    public String getPath(OwDataContext context_p) throws OwOAException
    {
        return context_p.interpret(path);
    }
}
