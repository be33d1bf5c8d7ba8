package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.data.OwDataContext;

import java.util.LinkedList;
import java.util.List;

/**
 *<p>
 * Object based data batch job declaration:
 * Adds a list of objects of similar types to a given folder. .
 * This is the object representation of a &lt;add-objects&gt; data batch XML element
 *</p>
 */
public class OwAddJob implements OwDataJob
{
    private List<OwObjectData> objects = new LinkedList<OwObjectData>();
    private String repository;
    private String path;

    public OwAddJob(String repository_p, String path_p)
    {
        this.repository = repository_p;
        this.path = path_p;
    }

    /**
     * 
     * @return the repository
     */
    public String getRepository()
    {
        return repository;
    }

    public String getPath(OwDataContext context_p) throws OwOAException
    {
        return context_p.interpret(path);
    }

    public void addObjects(List<OwObjectData> objects_p)
    {
        this.objects.addAll(objects_p);
    }

    public List<OwObjectData> getObjects()
    {
        return objects;
    }

    public void execute(OwDataVisitor visitor_p, OwDataContext context_p) throws OwOAException
    {
        visitor_p.execute(this, context_p);
    }
}
