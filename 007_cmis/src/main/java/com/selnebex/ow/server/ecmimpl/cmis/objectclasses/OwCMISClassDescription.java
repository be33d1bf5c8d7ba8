package com.selnebex.ow.server.ecmimpl.cmis.objectclasses;

import com.selnebex.ow.server.ecmimpl.cmis.log.OwLog;
import com.selnebex.ow.server.ecmimpl.cmis.object.OwCMISQueryContext;
import com.selnebex.ow.server.ecmimpl.cmis.propertyclasses.OwCMISPropertyClass;
import com.selnebex.ow.server.exceptions.OwException;
import com.selnebex.ow.server.exceptions.OwInvalidOperationException;
import com.selnebex.ow.server.exceptions.OwObjectNotFoundException;
import com.selnebex.ow.server.util.OwString;
import com.selnebex.ow.server.util.OwString2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *<p>
 * Describes the class properties and class changes.
 * </p>
 */
public class OwCMISClassDescription
{

    private static final Logger LOG = OwLog.getLogger(OwCMISClassDescription.class);

    private OwCMISObjectClass clazz;//the described class
    private OwCMISObjectClass parent;//The parent of this class, may be null

    private LinkedHashMap<String, OwCMISPropertyClass> m_localQualifiedPropertyClasses;
    /**SystemProperties by non qualified name, used to detect overrides and named property switches in subclasses */
    private LinkedHashMap<String, OwCMISPropertyClass> m_localShortNamePropertyClasses;
    private Set<OwCMISPropertyClass> queryableProperties = null;
    private List<OwCMISObjectClass> subclasses = new LinkedList<OwCMISObjectClass>();
    private List<OwCMISObjectClass> instantiableSubclasses = new LinkedList<OwCMISObjectClass>();

    private List<String> preferredPropertyOrder;

    public OwCMISClassDescription(OwCMISObjectClass objectClass_p, OwCMISObjectClass parent_p)
    {
        m_localQualifiedPropertyClasses = new LinkedHashMap<String, OwCMISPropertyClass>();
        m_localShortNamePropertyClasses = new LinkedHashMap<String, OwCMISPropertyClass>();
        clazz = objectClass_p;
        parent = parent_p;
    }

    /**
     * Retrieve the parent class - object class.
     * @return OwCMISObjectClass
     */
    public OwCMISObjectClass getParentClass()
    {
        return this.parent;
    }

    /**
     * Get the described class, which always should match
     * the object class where this description is used.
     * @return OwCMISObjectClass
     */
    public OwCMISObjectClass getDescribedClass()
    {
        return clazz;
    }

    public void addLocalPropertyClass(OwCMISPropertyClass propertyClass_p)
    {
        m_localQualifiedPropertyClasses.put(propertyClass_p.getClassName(), propertyClass_p);
        m_localShortNamePropertyClasses.put(propertyClass_p.getNonQualifiedName(), propertyClass_p);
    }

    /** get the property classes as a hash maps
     * @return a {@link Map} of the local property classes
     * @throws OwException */
    public Map<String, OwCMISPropertyClass> getLocalPropertyClasses() throws OwException
    {
        return m_localQualifiedPropertyClasses;
    }

    /** get the resulting property classes of this class as a hash maps
     * @return a {@link Map} containing name and {@link OwCMISPropertyClass} pairs of all property classes of the whole parent tree
     * @throws OwException */
    public Map<String, OwCMISPropertyClass> getPropertyClasses() throws OwException
    {
        Map<String, OwCMISPropertyClass> hierarchyProperties = null;
        if (this.parent != null)
        {
            hierarchyProperties = parent.getPropertyClasses();
            Set<String> hierarchyKeys = new HashSet<String>(hierarchyProperties.keySet());
            for (String classKey : hierarchyKeys)
            {
                OwCMISPropertyClass property = hierarchyProperties.get(classKey);
                String shortName = property.getNonQualifiedName();
                if (m_localShortNamePropertyClasses.containsKey(shortName))
                {// override existing property from parent
                    hierarchyProperties.remove(classKey);
                    OwCMISPropertyClass localProperty = m_localShortNamePropertyClasses.get(shortName);
                    hierarchyProperties.put(localProperty.getFullQualifiedName(), localProperty);
                }
            }
        }
        else
        {
            hierarchyProperties = new LinkedHashMap<String, OwCMISPropertyClass>();
        }

        hierarchyProperties.putAll(getLocalPropertyClasses());
        return reorderProperties(hierarchyProperties);
    }

    /** get the property class for a given name
     * @param strClassName_p String with class name
     * @return OwPropertyClass
     * @throws OwException */
    public OwCMISPropertyClass getPropertyClass(String strClassName_p) throws OwException
    {
        OwCMISPropertyClass propertyClass = getLocalPropertyClasses().get(strClassName_p);
        if (propertyClass == null)
        {
            // in local class, check if property is replaced by non-qualified name with another qualifier 
            propertyClass = m_localShortNamePropertyClasses.get(strClassName_p);
            if (propertyClass == null)
            {
                if (this.parent == null)
                {
                    throw new OwObjectNotFoundException(new OwString2("ecmimpl.cmis.OwCMISClassDescription.invalid.property.class.tree", "Property %1 is not defined by object class tree of %2", strClassName_p, clazz.getClassName()));
                }
                else
                {
                    try
                    {
                        propertyClass = parent.getPropertyClass(strClassName_p);
                    }
                    catch (OwObjectNotFoundException e)
                    {
                        throw new OwObjectNotFoundException(new OwString2("ecmimpl.cmis.OwCMISClassDescription.invalid.property.class.tree", "Property %1 is not defined by object class tree of %2", strClassName_p, clazz.getClassName()), e);
                    }
                }
            }
        }

        return propertyClass;
    }

    /**
     * Retrieve all queryable properties for this class.
     * <p>The result is cached locally, and collected by {@link #getPropertyClasses()}
     * and {@link OwCMISPropertyClass#isQueryable(OwCMISQueryContext)}</p>
     * @param context_p OwCMISQueryContext
     * @return Set of {@link OwCMISPropertyClass} 
     * @throws OwException
     */
    public Set<OwCMISPropertyClass> getQueryablePropertyClasses(OwCMISQueryContext context_p) throws OwException
    {
        if (this.queryableProperties == null)
        {
            this.queryableProperties = new HashSet<OwCMISPropertyClass>();
            Map<String, OwCMISPropertyClass> propertyClasses = getPropertyClasses();
            Set<Map.Entry<String, OwCMISPropertyClass>> propClasseseEntries = propertyClasses.entrySet();

            for (Map.Entry<String, OwCMISPropertyClass> propertyEntry : propClasseseEntries)
            {
                OwCMISPropertyClass propertyClass = propertyEntry.getValue();
                if (propertyClass.isQueryable(context_p))
                {
                    this.queryableProperties.add(propertyClass);
                }
            }
        }

        return this.queryableProperties;
    }

    /**
     * Get subclasses, where the Classname is key in the Map.
     * @param excludeHiddenAndNonInstantiable_p boolean true exclude hidden and non instantiable
     * @return Map of OwObjectClass
     */
    public Map<String, OwCMISObjectClass> getNamedSubclasses(boolean excludeHiddenAndNonInstantiable_p)
    {
        List<OwCMISObjectClass> subclasses = getSubclasses(excludeHiddenAndNonInstantiable_p);
        Map<String, OwCMISObjectClass> namedSubclasses = new HashMap<String, OwCMISObjectClass>();
        for (OwCMISObjectClass subclass : subclasses)
        {
            namedSubclasses.put(subclass.getClassName(), subclass);
        }
        return namedSubclasses;
    }

    /**
     * Retrieve the subclasses of the described class.
     * @param excludeHiddenAndNonInstantiable_p boolean true exclude hidden and non instantiable
     *                                                   false return all subclasses
     * @return List of OwObjectClass
     */
    public List<OwCMISObjectClass> getSubclasses(boolean excludeHiddenAndNonInstantiable_p)
    {
        if (excludeHiddenAndNonInstantiable_p)
        {
            return new LinkedList<OwCMISObjectClass>(instantiableSubclasses);
        }
        else
        {
            return new LinkedList<OwCMISObjectClass>(subclasses);
        }
    }

    /**
     * Add the given class as sub-class for the described class.
     * <p>Throws an exception if the class is not direct sub-class, like sub-subclass</p>
     * @param subclass_p OwCMISObjectClass
     * @throws OwInvalidOperationException if not appropriate class specified (e.g. sub-subclass)
     */
    public void subclassedBy(OwCMISObjectClass subclass_p) throws OwInvalidOperationException
    {
        OwCMISObjectClass subclassParent = null;
        try
        {
            subclassParent = subclass_p.getParent();
        }
        catch (OwException e)
        {
            LOG.error("OwCMISClassDescription.subclassedBy(): Subclass error! Could not create subclass description information " + clazz.getClassName() + "<-" + subclass_p.getClassName(), e);
            throw new OwInvalidOperationException(new OwString("ecmimpl.cmis.OwCMISClassDescription.sublcass.retreiveParentError",
                    "Parent class could not be found."), e);
        }
        if (subclassParent != clazz)
        {
            LOG.error("OwCMISClassDescription.subclassedBy(): Subclass error!" + clazz.getClassName() + " is not the parent of " + subclass_p.getClassName());
            throw new OwInvalidOperationException(new OwString("ecmimpl.cmis.OwCMISClassDescription.sublcass.error",
                    "Requested class is not the appropriate parent class."));
        }

        this.subclasses.add(subclass_p);

        if (OwCMISNativeObjectClass.class.isAssignableFrom(subclass_p.getClass()))
        {
            try
            {
                ((OwCMISNativeObjectClass) subclass_p).getClassDescription().setPreferredPropertyOrder(getPreferredPropertyOrder());
            }
            catch (OwException e)
            {
                LOG.error("OwCMISClassDescription.subclassedBy(): Subclass error!" + clazz.getClassName() + " is not the parent of " + subclass_p.getClassName());
            }
        }

        try
        {
            if (subclass_p.canCreateNewObject())
            {
                this.instantiableSubclasses.add(subclass_p);
            }
        }
        catch (OwException e)
        {
            LOG.error("OwCMISClassDescription.subclassedBy(): Subclass error! Could not create subclass description information " + clazz.getClassName() + "<-" + subclass_p.getClassName(), e);
            throw new OwInvalidOperationException(new OwString("ecmimpl.cmis.OwCMISClassDescription.sublcass.error",
                    "Requested class is not the appropriate parent class."), e);
        }
    }

    protected Map<String, OwCMISPropertyClass> reorderProperties(Map<String, OwCMISPropertyClass> allProperties_p) throws OwException
    {
        Map<String, OwCMISPropertyClass> orderedProperties = new LinkedHashMap<String, OwCMISPropertyClass>();

        List<String> preferredPropertyOrder = getPreferredPropertyOrder();
        for (String propertyName : preferredPropertyOrder)
        {
            OwCMISPropertyClass propertyClass = allProperties_p.get(propertyName);
            if (propertyClass != null)
            {
                orderedProperties.put(propertyName, propertyClass);
            }
            else
            {
                // property name was not found, maybe simple name is given? 
                // check with other imported property-names
                for (Map.Entry<String, OwCMISPropertyClass> entry : allProperties_p.entrySet())
                {
                    propertyClass = entry.getValue();
                    if (propertyClass.getClassName().equalsIgnoreCase(propertyName) || propertyClass.getNonQualifiedName().equalsIgnoreCase(propertyName))
                    {
                        // we found match with qualified name or simple name
                        orderedProperties.put(entry.getKey(), propertyClass);
                        break;
                    }
                }
            }
        }

        orderedProperties.putAll(allProperties_p);

        return orderedProperties;
    }

    /**
     * Retrieve the property names for correct order
     * @return List of String names
     */
    public List<String> getPreferredPropertyOrder()
    {
        return this.preferredPropertyOrder == null ? new LinkedList<String>() : this.preferredPropertyOrder;
    }

    /**
     * Set preferred property order
     * @param preferedPropertyOrder List of String
     */
    public void setPreferredPropertyOrder(List<String> preferedPropertyOrder)
    {
        this.preferredPropertyOrder = preferedPropertyOrder;
    }

}
