package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.data.OwDataContext;

import java.util.LinkedList;
import java.util.List;

/**
 *<p>
 * Object based data batch job declaration:
 * Set properties for a list of objects in the same folder. 
 * This is the object representation of a &lt;set-props&gt; data batch XML element
 *</p>
 */
public class OwSetPropertiesJob implements OwDataJob
{
    private List<OwObjectData> objects = new LinkedList<OwObjectData>();
    private String repository;

    public OwSetPropertiesJob(String repository_p)
    {
        this.repository = repository_p;
    }

    /* (non-Javadoc)
     * @see com.selnebex.ooa.databatch.OwDataJob#execute(com.selnebex.ooa.databatch.OwDataVisitor, com.selnebex.ooa.data.OwDataContext)
     */
    public void execute(OwDataVisitor visitor_p, OwDataContext context_p) throws OwOAException
    {
        visitor_p.execute(this, context_p);
    }

    public void addObjects(List<OwObjectData> objects_p)
    {
        this.objects = objects_p;
    }

    public List<OwObjectData> getObjects()
    {
        return objects;
    }

    /**
     * 
     * @return the repository name
     */
    public String getRepository()
    {
        return repository;
    }

}
