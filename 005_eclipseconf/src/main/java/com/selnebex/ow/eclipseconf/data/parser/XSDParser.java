package com.selnebex.ow.eclipseconf.data.parser;

import com.selnebex.ow.eclipseconf.data.OwcAdapter;
import com.selnebex.ow.eclipseconf.data.OwcEdition;
import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.exception.OwcXSDParseException;
import com.selnebex.ow.eclipseconf.util.OwcFileHelper;
import com.selnebex.ow.eclipseconf.util.OwcResourceLocator;
import com.selnebex.ow.eclipseconf.util.OwcXMLWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.xml.sax.SAXParseException;

public class  XSDParser
{
 protected Element rootXSD;
    private HashMap<String,Element> typeDefinitions;
    private List<Element> externalXSD;
    private String pathToXSD;
    
    private OwcResourceLocator resourceLocator;
    

        
    
    
    
    /**
     *<p>
     * Creates a new instance of this class.
     *</p>
     * 
     */
    public XSDParser()
    {
        this(new OwcFileHelper());
    }

    /**
     *<p>
     * Creates a new instance of this class that loads its resources through the given locator.
     *</p>
     * @param locator the locator used to resolve and open XSD files
     * 
     */
    public XSDParser(OwcResourceLocator locator)
    {
        this.resourceLocator = locator;
        pathToXSD = null;
        externalXSD = new ArrayList<Element>();
        typeDefinitions = new HashMap<String,Element>();
    }

    /**
     * opens the given XSD file, parses it and stores it, so its elements can be accessed via {@link #getRoot()}. 
     * If other XSD files are included or imported, the include/import elements are stored and
     * can be accessed via {@link #getExternalXSD()}
     * @param pfadToXSD 
     * @throws IOException 
     * 
     */
    public void initialize(String pfadToXSD) throws OwcXSDParseException, IOException
    {
        Element schema = null;
        try
        {
            pathToXSD = null;
            schema = getSchemaElement(pfadToXSD);
            rootXSD = schema.getChild("element", getXSDNamespace());
            addTypeDefinitions("complexType", schema);
            addTypeDefinitions("simpleType", schema);
            addExternalXSD("include", schema);
            addExternalXSD("import", schema);
            this.pathToXSD = pfadToXSD;
        }
        catch(IOException e)
        {
            throw e;
        }
       	catch (Exception e)
       	{
       		throw new OwcXSDParseException("XSDParser.init Error: XSD could not be parsed! path = " + pfadToXSD,e);
       	}
    }
    
    /**
     * Gets an element from the XSD.   
     * 
     * It looks for a direct child of the root element with the given tag name
     * and returns it (or null if the parser is not initialized or no element was found)
     * @param elementName 
     * 
     * @return 
     */
    public Element getXSDElementFromRoot(String elementName)
    {
        if(isInitialized())
        {
            return rootXSD.getChild(elementName, getXSDNamespace());
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Gets the XML as a {@link Document} with all tags and attributes from the initialized XSD  
     * 
     * @return the document with the XML-Content  
     */
    public Document getXSDDocument()
    {                
        if(isInitialized())
        {
            return rootXSD.getDocument();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 
     * @return Namespace for XSD: "http://www.w3.org/2001/XMLSchema"
     */
    private Namespace getXSDNamespace()
    {
        return Namespace.getNamespace(XSDConstants.NAMESPACE);
    }
    
    public Element getRoot()
    {
       return rootXSD;
    }

    /**
     * Checks whether the XSD file is already initialized or
     * not (that means the XSD file is not read yet and {@link #initialize(String)} needs to be called before other functions can be called
     * @return is initialized
     */
    public boolean isInitialized()
    {
        if(pathToXSD != null)
            return true;
        else 
            return false;
    }
    
    /**
     * Gets the definition of complexTypes and all simpleTypes (in their respective XSD) and returns it 
     * @param name of definition
     * @return the defintion
     */
    public Element getTypeDefinitions(String name)
    {
        return typeDefinitions.get(name);
    }
    
  
    public List<Element> getExternalXSD()
    {
        return externalXSD;
    }
    
    /**
     * Searches through the given Element for specific ComplexTypes and/or SimpleTypes
     * @param type 
     * @param element
     */
    private void addTypeDefinitions(String type, Element element)
    {        
        List<Element> complexList = element.getChildren(type, Namespace.getNamespace(XSDConstants.NAMESPACE));
        Iterator<Element> iter =  complexList.iterator();
        while(iter.hasNext())
        {
            Element complex = iter.next();
            String name =  complex.getAttribute("name").getValue();
            if(name != null)
            {
                typeDefinitions.put(name, complex);
            }
        }
    }
    /**
     * Adds the external XSD file to the list of external XSDs 
     * @param type
     * @param element
     */
    private void addExternalXSD(String type, Element element)
    {
        //Searches for elements with a "include" or "import" tag
        //and adds those elements to the external XSD Elements
        List<?> includeList = element.getChildren(type, getXSDNamespace());
        Iterator<?>  iter = includeList.iterator();
        while(iter.hasNext())
        {
            Element include = (Element) iter.next();
            externalXSD.add(include);
        }
    }     
    
    private Element getElementByName(String name, Element element) 
    {
        if(name == null)
            return null; 
        Element searchElement;
        if(element == null)
        {
            searchElement = rootXSD;
        }
        else 
            searchElement = element;
        return getElementByName(searchElement, name);
    }
    
    
    /**
     *  Retrieves a Element from the XSD (based on the name in the XSD). 
     * From that definition an {@link Element}) is created (recursivly), that follows the definition.
     * 
     * @param nodeTypeName Name of the Node (from XSD) for which you want to create an {@link Element}
     * @return the root {@link Element} or null if the definition couldn't be found
     */
    public Element createXMLFromNode(String nodeTypeName)
    {
        Element element = getElementByName(nodeTypeName,null);
        Element root = null;     
            
        if(element != null)
        {
        	XMLElementFactory factory = new XMLElementFactory(this);
        	root = factory.recursiveCreation(element,root);
        }                
        return root;
    }
    
    /**
     * Retrieves an Element from the XSD (based on the name in the XSD).
     * A full definition of that {@link Element} is created with the optionals and extensions added and then detached.
     * 
     * @param nodeTypeName Name of the Element / Node (from XSD) to look up
     * @return the found XSD {@link Element} or null if it couldn't be found or {@link #initialize(String)} wasn't called before.
     */
    public Element createFullXSD(String nodeTypeName)
    {
        Element element = null;
        if( isInitialized())
        {
            
            element =  getElementByName(nodeTypeName,null);
        
            if(element != null)
            {
            	ElementFactory factory = new ElementFactory(this);
            	Element root = factory.recursiveCreation(element,null);
            	root.detach();
            }                
        }
        return element;
    }
    /**
     * Searches the external (included/imported) XSD files for a definition with the given name.
     * @param name
     * @return the found definition or null
     */
    public Element searchForDefinition(String name)
    {
        Element elementReturn = null;
        Element root = null;
        Iterator<?> iter = externalXSD.iterator();
        while(iter.hasNext())
        {
            Element xsd = (Element) iter.next();
            String nextPfadToXSD = xsd.getAttributeValue("schemaLocation");
            nextPfadToXSD = resourceLocator.getFileLocation(this.pathToXSD, nextPfadToXSD);
            Element element = null;
            try
            {
                if(nextPfadToXSD != null)
                {
                    element = getSchemaElement(nextPfadToXSD);
                    root = getElementByName(name, element);
                    if( root != null)
                    {
                        //Elements also need to get the XSDs added to the external
                        addTypeDefinitions("complexType", element);
                        addTypeDefinitions("simpleType", element);
                        addExternalXSD("include", element);
                        addExternalXSD("import", element);
                        elementReturn = root;
                        break;
                    }
                }   
            }
            catch(JDOMException ex)            
            {
                //no valid XSD... file is ignored
            }
            catch(IOException ex)
            {
                //problem with file / file could not be found... file is ignored
            }
        }
                
        return elementReturn;
    }
    
    private Element getSchemaElement(String path) throws JDOMException, IOException
    {
        Element schemaElement = null;
        if(path!= null)
        {
            SAXBuilder builder = new SAXBuilder();
            try (InputStream stream = resourceLocator.getResourceAsStream(path))
            {
                Document doc = builder.build(stream);
                schemaElement = doc.getRootElement();
            }
        }
        else
            throw new IOException("XSDParser.initialize: File: "+path+" not found!");
        return schemaElement;
    }

    
    
    
    /**
     * Searches the given element and its descendants for an element with the given name and returns it
     * @param element
     * @param name
     * @return the Element or null if none was found
     */
    public static Element getElementByName(Element element, String name)
    {
    	if(name == null)
    		return null;
		else if(element == null)
			return null;
		else
		{
			Attribute nameAttribute = element.getAttribute("name");
			if(nameAttribute != null && nameAttribute.getValue().equals(name))
				return element;
			Element found = null;
			Iterator<?> iter = element.getChildren().iterator();
			while(iter.hasNext())
			{
				found = recursiveSearch((Element) iter.next(), name);
				if(found != null)
					break;
			}
			return found;
		}
				
    }
    
    
    
    
    
    /**
     * validates the given Node (if there is a definition in its XSD
     *  
     * @param source the node to validate aginst the XSD
     * @throws JDOMException the given element does not match the XSD, a detailed message is contained in the exception
     * @throws IOException an exception during the validation occurred
     */
    public static void validate(OwcXMLNode source) throws JDOMException, IOException
    {
    	if( source != null && source.getXSD() != null) 
    	{
    		        
	        Element xsd           =  source.getXSD();
	        ByteArrayInputStream xsdStream = new ByteArrayInputStream(createSchemaString(xsd).getBytes("UTF-8"));
	        StringReader elementReader = new StringReader(OwcXMLWriter.getXMLStringFromNode(source.getXML()));
	        // parse the node's XML, validating it against the schema
	        SAXBuilder parser           = new SAXBuilder(true);
	        parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource", xsdStream); 
	        parser.setFeature("http://apache.org/xml/features/validation/schema", true);
	        
	        parser.build(elementReader);
	    }
    }
    
    public static List<ValidationStatus> getValidationList(OwcXMLNode source,String name)
    {
    	
    	List<ValidationStatus> notifications = new LinkedList<ValidationStatus>();
    	if( source != null && source.getXSD() != null) 
    	{
    		try 
    		{
				XSDParser.validate(source);
			} 
    		catch (JDOMException e) 
			{
				Throwable cause =  e.getCause();
				if (cause instanceof SAXParseException)
				{
					SAXParseException spe = (SAXParseException)cause;
					String group = name;
					if (group==null) group = Long.toString(System.currentTimeMillis());
					notifications.add(new ValidationStatus(IStatus.ERROR, group,"Problem in node: "+source.getName()+ " "+ spe.getMessage(),spe));
				}
				else
				{
					notifications.add(new ValidationStatus(IStatus.ERROR, (name==null)?"plugin":name,cause.getMessage(),cause));
				}
			} 
    		catch (IOException e) 
			{
				notifications.add(new ValidationStatus(IStatus.ERROR,(name==null)?"Read.Write.EXCEPTION":name,e.getMessage()));
			}
    	}
		return notifications;
    	
    }
    
    private static String createSchemaString(Element node) throws IOException
    {
        
        Element schema = node.getParentElement();
        if(schema == null || !schema.getName().equals("schema"))
        {
           schema = new Element("schema", node.getNamespace());
           schema.addContent((Element)node.clone());
       }
        return OwcXMLWriter.getXMLStringFromNode(schema);
    }
    
    
    
//Helper functions    
    /** 
     * Searches through the given element if its of type complex or not.
     * If no type is given, the element is searched through further 
     * @return  is the element of type Complex?
     */
    public static boolean isComplexType(Element schemaNode)
    {
    	return ! ElementFactory.isSimpleXSDType(schemaNode);		                
    }
    
   
    /** 
     * Searches through the differnet layers for a simple Type.
     * @return  is the element of a simple type? false if the element is null
     */
    public static boolean isSimpleType(Element schemaNodeType)
    {
    	return schemaNodeType == null? false: ElementFactory.isSimpleXSDType(schemaNodeType);
    	
    }
    
    
    
    public static boolean isSimpleContent(Element element)
    {
        return  element == null? false: ElementFactory.isSimpleContent(element);        
    }
    
    
    /**
     * Looks through the given element if it has at least one Enumeration (including complex childs) 
     * @param element
     * @return
     */
    public static boolean isEnumeration(Element element)
    {
    	if(element.getName().equals("element"))
    	{
    		return ElementFactory.hasEnumeration(element);
    	}
    	else
    	{
    		return AttributeFactory.isEnumeration(element);
    	}
    }
   /**
     * Looks through the element for enumerations (search through direct child restriction elements) 
     * @param element
     * @return
     */
    public static List<String> getEnumerationList(Element element)
    {
    	if(element.getName().equals("restriction") || element.getName().equals("extension"))
    	{
    		List<String> enumerationList = new LinkedList<String>();
    		List<?> contentlist = element.getContent(new ElementFilter("enumeration"));
    		Iterator<?> iter = contentlist.iterator();
    		while(iter.hasNext())
    		{
    			Element e = (Element) iter.next();
    			enumerationList.add(e.getAttributeValue("value"));
    		}
    		return enumerationList;
    	}
    	else
    	{
    		Element first = ElementFactory.getFirstDefinitionChild(element);
    		if(first == null)
    			return new LinkedList<String>();
    		else
    			return getEnumerationList(first);
    	}
    }


    

    /**
     * Gets the minimal occurrence off the given element {@link Attribute} ("minOccurs")
     * @param source
     * @return the Minimal occurrence or if not defined 1 
     * @throws OwcXSDParseException
     */
    public static int getMinOccurrence(OwcXMLNode source) throws NullPointerException,OwcXSDParseException
    {
    	return getMinOccurrence(source.getXSD());
    }
    /**
     * Gets the minimal occurrence off the given element {@link Attribute} ("minOccurs")
     * @param element
     * @return the Minimal occurrence or if not defined 1 
     * @throws OwcXSDParseException
     */
    public static int getMinOccurrence(Element element) throws NullPointerException,OwcXSDParseException
    {
        Attribute attr =  element.getAttribute("minOccurs");
        int min = 1;
        if(attr != null)
        {
            try
            {
                min = attr.getIntValue();
            }
            catch(DataConversionException e)
            {
            	throw new OwcXSDParseException( "Failed to convert minOccurence ["+ attr.getName()+"="+attr.getValue()+"]",e);
            }
        }
        return min;
    }
    
    
   

    /**
     * Gets the maximum occurrence off the given element {@link Attribute} ("maxOccurs")
     *  
     * @param source
     * @return  the Maximal occurrence or if not defined 1 
     * @throws OwcXSDParseException 
     */
    public static int getMaxOccurrence(OwcXMLNode source) throws NullPointerException,OwcXSDParseException
    {
    	return getMaxOccurrence(source.getXSD());
    }
    
    
    
   
    /**
     * Gets the maximum occurrence off the given element {@link Attribute} ("maxOccurs")
     *  
     * @param element
     * @return  the Maximal occurrence or if not defined 1 
     * @throws OwcXSDParseException 
     */
    public static int getMaxOccurrence(Element element) throws NullPointerException,OwcXSDParseException
    {
        Attribute attr =  element.getAttribute("maxOccurs");
        int max = 1;
        if(attr != null)
        {
            try
            {
                max = attr.getIntValue();
            }
            catch(DataConversionException e)
            {                               
                if(attr.getValue().equals("unbounded"))
                    max = Integer.MAX_VALUE;                    
                else
                	throw new OwcXSDParseException(e.getMessage());
            }
        }
        return max;
    }
    
    /** 
     * Checks whether the given element has a "fixed" attribute
     * @return is the element fixed (does it have a fixed value)
     */
    public static boolean isFixedValue(Element element)
    {

        if(element != null)
        {
            if(element.getAttribute("fixed") != null)
                return true;
            else
                return false;  
        }
    	return false;
    	
        
    }
    
    
    
    
    
    /**
     * Searches through the given element + All included Elements for elements witht he given elementName,
     * and returns the first occurrence
     *  
     * @param element
     * @param elementName
     * @return the element with the elementName or null if no Element with this name was found
     */
    protected static Element recursiveSearch(Element element, String elementName)
    {
        Element foundElement = null;
        
        String nodeName = element.getName();
        if(nodeName.equals("element") || nodeName.equals("simpleType") || nodeName.equals("complexType"))
        {            
            //if element is the requested element
            if(elementName.equals(element.getAttributeValue("name")))
                foundElement = element;
        }
        //if initialElement is not wanted, search all children
        if(foundElement == null)
        {
        List<?> list = element.getChildren();
        Iterator<?> iter = list.iterator();
            //search every element until its found!
            while(iter.hasNext())
            {
               Element elementNext = (Element) iter.next();
               foundElement = recursiveSearch(elementNext,elementName);
               if(foundElement != null)
                   break;
            }
        }
        return foundElement;
        
    }
    public static String getType(OwcXMLNode source)
    {
    	
    	return getType( source.getXSD());
    	
    }
    /**
     * Gets the type of the initial Node    
     * @return the type (datatype) of the initial Node
     */
    public static String getType(Element element)
    {
    	String type = null;
    	if(ElementFactory.isSimpleXSDType(element))
    	{
    		type = element.getAttributeValue("type");
    		if( type == null)        
    		{   
    			//If no type was found on the element itself, search through lowere layer (restrictions/extensions)
    			Element ce = ElementFactory.getFirstDefinitionChild(element);
    			if(ce.getName().equals("complexType"))
    			{
    				ce = ce.getChild("simpleContent", ce.getNamespace());
    			}
    			if(ce != null)
    			{
    				Element ce2 = ElementFactory.getFirstDefinitionChild(ce);
    				if(XSDParser.isEnumeration(ce2))
    					type = "Enumeration";
    				else
    					type = ce2.getAttributeValue("base");
    			}
    			else
    			{
    				type = "";
    			}
    		}

    		int i = type.indexOf(':');
    		if( i > 0 )
    			type = type.substring(i+1);
    	}
    	else
    	{
    		type = "Complex";
    	}
        
        return type;
    }
    
    public static Element getAttributeDescripitonByName(Element element,String name)
    {
        if(element != null && name != null)
        {
            return recursiveSearchForAttribute(element, name);
        }
        else
            return null;
    }
    
    private static Element recursiveSearchForAttribute(Element ce, String name)
    {
        List<?> list = ce.getChildren();
        Element found = null;
        Iterator<?> i = list.iterator();
        while (i.hasNext())
        {
            Element current = (Element) i.next();
            String currentName = current.getName();
            if(currentName.equals("attribute"))
            {
                if(current.getAttributeValue("name").equals(name))
                {
                    found = current;
                    break;
                }
            }
            else if(searchRecursiveElement(currentName,"simpleContent"))
            {
                found = recursiveSearchForAttribute(current,name);
            }
            
            
        }
        return found;        
    }
    
 
    /**
     * Looks through the given element and checks if its a List/array of values 
     * @param element
     * @return is list/array
     */
    public static boolean isListDefinition(Element element)
    {
    	if(element == null)
    		return false;
    	if(element.getName().equals("sequence"))
    	{
    		List<?> subelements = element.getChildren();
    		
    		if(subelements.size() > 0)
    		{
	    		boolean atLeastOneIsList = false;
	    		Iterator<?> iter = subelements.iterator();
	    		//If at least one child is a list, its a sequence = list
	    		while(iter.hasNext() && atLeastOneIsList == false)
	    		{
	    			Element current = (Element) iter.next();
	    			int maxOccurs;
	    			try
					{
						maxOccurs = XSDParser.getMaxOccurrence(current);
						if(maxOccurs > 1)
		    				atLeastOneIsList = true;
					}
					catch (OwcXSDParseException e)
					{
						atLeastOneIsList = false;
					}
	    			
	    			
	    		}
	    		return atLeastOneIsList;
    		}
    		else
    			return false;
    	}
    	else
    	{
    		boolean lookDeeper = false;
    		Iterator<?> iter = element.getChildren().iterator();
    		while(iter.hasNext() && lookDeeper == false)
        	{
    			Element current = (Element) iter.next();
    			lookDeeper = XSDParser.isListDefinition(current);
    			
    		}
    		return lookDeeper;
    	}
    	
    }


    /**
     * Returns true if the node "name" has the same name as "other" OR if its a complexContent, restriction,
     * extension or complexType node
     * @param name
     * @param other
     * @return 
     */
    private static boolean searchRecursiveElement(String name, String other)
    {
    	boolean result = false;
    	//If no other is given, only the container nodes will be used to search recursive (if other is given, its simpleContent)
    	if(name.equals("complexContent") || name.equals("complexContent") || name.equals("restriction") || name.equals("extension") || name.equals("complexType"))
    	{
    		result = true;
    	}
    	if( other != null)
    	{
    		
    		if(result == false)
    		{
    			if(name.equals(other))
    				result = true;
    		}
    		else
    			result = true;
    	}
    	return result;
    }
    
    /**
     * Returns the name of the sibling element preceding the named element,
     * or the element's own name if it is the first child
     * @param list
     * @param name
     * @return
     */
    public static String getElementToInsertAfter(Element list, String name)
    {
        String elementName = null;
        Element element = getElementByName(list,name);
        if(element != null)
        {        
            Element parent = element.getParentElement();        
            List<?> elements = parent.getChildren();
            int index = elements.indexOf(element);        
            if(index == 0)
            {
                elementName = element.getAttributeValue("name");
            }
            else
            {   
                Element e = (Element) elements.get(index-1);
                elementName = e.getAttributeValue("name");
            }
        }
        return elementName;
    }
    /**
     * Gets the Names of the Elements inside the list (at this point only 1 level is searched)
     * @param parent
     * @return
     */
    public static List<String> getListItemNames(Element parent) throws OwcXSDParseException
    {
    	List<String> results = new LinkedList<String>();
    	
    	String name = parent.getName();
    	if(name.equals("sequence"))
    	{
    		List<?> list = parent.getChildren();
    		Iterator<?> iter = list.iterator();
    		while(iter.hasNext())
    		{
    			Element current = (Element)iter.next();
    			int maxOcc = XSDParser.getMaxOccurrence(current);
    			if(maxOcc > 1)
    			{
    					results.add(current.getAttributeValue("name"));
    			}
    		}
    	}
    	else if(name.equals("element") || name.equals("complexType"))
    	{
    		List<?> list = parent.getChildren();
    		Iterator<?> iter = list.iterator();
    		while(iter.hasNext())
    		{
    			Element current = (Element)iter.next();
    			results.addAll(getListItemNames(current));
    				
    		}
    	}
    	return results;
    }
    /**
     * Gets the default value directly from the given element
     * @param element
     * @return the default value, if none was found null
     */
    public static String getDefaultValue(Element element)
    {
        return  element.getAttributeValue("default");
    }
    /**
     * Looks through the given element if it has a defined default Value, 
     * @param element
     * @return does the given element have a defined default value, or not 
     */
    public static boolean hasDefaultValue(Element element)
    {
        if(getDefaultValue(element) != null)
            return true;
        else
            return false;
    }
    
    /**
     * Gets the fixed value directly from the given element (read from its "default" attribute)
     * @param element
     * @return the fixed value, if none was found null
     */
    public static String getFixedValue(Element element)
    {
        return  element.getAttributeValue("default");
    }
    /**
     * Looks through the given element if it has a defined fixed Value, 
     * @param element
     * @return does the given element have a defined fixed value, or not 
     */
    public static boolean hasFixedValue(Element element)
    {
        if(getFixedValue(element) != null)
            return true;
        else
            return false;
    }
    
    
    /**
     * Searches inside the given XSD for the tagname of the relevant Node (property its root) and creates an XML-Representation from the XSD
     * @return the root of the created XML-Element or null if the tagname wasn't found
     */
    public static Element createElementFromXSD(Element xsd, String tagName)
    {
    	XMLElementFactory factory = new XMLElementFactory(null);
    	Element element = getElementByName(xsd, tagName);
    	return factory.recursiveCreation(element,null);
    }
    
    /**
     * Gets the tagname for the given element, if it has one (xsd:element)
     * @param element element for which you want to get the tagname from
     * @return
     */
    public static String getElementTagName(Element element)
    {
    	return element.getAttributeValue("name");
    	
    }

    /**
     * Checks if the given node is an element node
     * @return is an Element node?
     */
    public static boolean isElement(Element node)
	{
		return node.getName().equals("element");
	}
    
    public List<OwcAdapter> getSupportedAdpaters() 
	{
		return getSupportedAdapters(this.getRoot());
	}
	
	/**
	 * Returns a list of {@link OwcAdapter} that are supported by plugin (deducted from the given Element node)
	 * @param root 
	 * @return list of supported Adapters
	 */
	public static List<OwcAdapter> getSupportedAdapters(Element root)
	{
	    List<OwcAdapter> adapters = new LinkedList<OwcAdapter>();
	    if(root != null)
	    {
		    Element typeAttribute = getAttributeDescripitonByName(root, "type"); 
		    String pluginType = typeAttribute == null ? null : getFixedValue(typeAttribute);

	        if (!OwcPluginType.APPLICATION.getTypeString().equals(pluginType))
		    {
			    // Read the supported adapters from the annotation's appinfo
			    Element annotation =  root.getChild("annotation", root.getNamespace());
			    if (annotation != null)
			    {
			        Element appinfo = annotation.getChild("appinfo", root.getNamespace());
			        if (appinfo != null)
			        {
			            List<?> guiConfigFile = appinfo.getChildren("owdconf");
			            if (!guiConfigFile.isEmpty())
			            {
			                Element guiConfig = (Element) guiConfigFile.get(0); 
			                List<?> adaptersElement = guiConfig.getChildren("adapters");                
			                if (!adaptersElement.isEmpty())
			                {
			                    Element adaptersNode = (Element) adaptersElement.get(0);
			                    String adaptersString = adaptersNode.getTextTrim();
			                    
			                    StringTokenizer adaptersTokenizer = new StringTokenizer(adaptersString, ",");
			                    while (adaptersTokenizer.hasMoreElements())
			                    {
		                            String token = adaptersTokenizer.nextToken();
		                            token = token.trim();
			                        
			                        try
			                        {
			                            OwcAdapter currentAdapter = OwcAdapter.valueOf(token);
			                            adapters.add(currentAdapter);
			                        }
			                        catch (IllegalArgumentException iae)
			                        {
			                            //Do nothing --> adapter will not be put in the list
			                        }
			                    }
			                }
			            }                   
			        }
			    }
	        }
		    //If no restriction was found, the default (all) will be added
            if(adapters.isEmpty())    
            {
                adapters.add(OwcAdapter.ALL);
            }	    
        }

	    return adapters;
	}

    /**
	 * 
	 * @return A list of {@link OwcEdition} that is supported by plugin
	 */
	public List<OwcEdition> getSupportedEditions() 
	{
		return getSupportedEditions(this.getRoot());
	}
	
	/**
	 * Returns a list of {@link OwcEdition} that are supported by plugin (deducted from the given Element node)
	 * @param root 
	 * @return list of supported Editions
	 */
    @SuppressWarnings("unchecked")
	public static List<OwcEdition> getSupportedEditions(Element root)
	{
	    List<OwcEdition> editions = new LinkedList<OwcEdition>();
	    
	    if( root != null)
        {
		    Element typeAttribute = getAttributeDescripitonByName(root, "type");
		    String pluginType = typeAttribute == null ? null : getFixedValue(typeAttribute);

		    if(!OwcPluginType.APPLICATION.getTypeString().equals(pluginType))
		    {
			    // Read the supported editions from the annotation's appinfo
			    Element annotation =  root.getChild("annotation", root.getNamespace());
			    if (annotation != null)
			    {
			        Element appinfo = annotation.getChild("appinfo", root.getNamespace());
			        if(appinfo != null)
			        {
					    List<Element> guiConfigFile = appinfo.getChildren("owdconf");
					    if(!guiConfigFile.isEmpty())
					    {
					        Element guiConfig = guiConfigFile.get(0); 
					        List<Element> editionElement = guiConfig.getChildren("editions");                
					        if(!editionElement.isEmpty())
					        {
					            Element editionsNode = editionElement.get(0);
					            String editionsString = editionsNode.getTextTrim();
					            StringTokenizer editionTokenizer = new StringTokenizer(editionsString, ",");
					            String currentToken;
					            OwcEdition currentEdition;
					            
					            while(editionTokenizer.hasMoreElements())
					            {
					                currentToken = editionTokenizer.nextToken();
					                currentToken = currentToken.trim();
					                
					                try
					                {
					                    currentEdition = OwcEdition.valueOf(currentToken);
					                    editions.add(currentEdition);
					                }
					                catch (IllegalArgumentException iae)
					                {
					                    //Do nothing --> edition will not be put in the list
					                }
					                
					            }                
					        }
					    }               
			        }
			    }
	        }
		    //If no restriction was found, the default (all) will be added
            if(editions.isEmpty())    
            {
                editions.add(OwcEdition.ALL);
            }	     
        }	 

	    return editions;
	}

    /**
     * Gets the name of the plugin (name is the name that is used for the entry in the GUI), not the name of the jar file
     * @param root node of the plugin
     * @return name of the plugin
     */
    public static String getPluginName(Element root) 
    {
        String plugin = ""; 
        Element nameElement = getElementByName(root, "Name");
        Attribute nameAttribute;
        
        if(nameElement != null)
        {    
            nameAttribute = nameElement.getAttribute("default");
            
            if(nameAttribute != null)
            {
                plugin = nameAttribute.getValue();    
            }
        }

        return plugin;
        
    }
    /**
     * Gets the description of the plugin (the default value of its "Description" element)
     * @param root node of the plugin
     * @return description of the plugin, or an empty string if none is defined
     */
    public static String getPluginDescription(Element root) 
    {
        String description = ""; 
        Element descriptionElement = getElementByName(root, "Description");
        Attribute descriptionAttribute;
        
        if(descriptionElement != null)
        {    
            descriptionAttribute = descriptionElement.getAttribute("default");
            
            if(descriptionAttribute != null)
            {
                description = descriptionAttribute.getValue();    
            }
        }

        return description;
        
    }

    /**
     * Gets the name of the Class that will be used to define the plugin
     * @param root node of the plugin
     * @return name of the class, "Workdesk" if none is defined
     */
    public static String getClassName(Element root) 
    {
        String name = ""; 
        Element nameElement = getElementByName(root, "ClassName");
        Attribute nameAttribute;
        
        if(nameElement != null)
        {    
            nameAttribute = nameElement.getAttribute("fixed");
            
            if(nameAttribute != null)
            {
                name = nameAttribute.getValue();    
            }
        }                
        if(name.length() == 0)
        {
        	name = "Workdesk"; 
        }
        return name;
        
    }
}
