package com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data;

import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcPropertyChangeObject;
import com.selnebex.ow.eclipseconf.data.OwcVersionImpl;
import com.selnebex.ow.eclipseconf.data.OwcXMLConfig;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.event.OwcPropertyChangeEvent;
import com.selnebex.ow.eclipseconf.data.event.OwcPropertyChangeEventType;
import com.selnebex.ow.eclipseconf.data.parser.XMLParser;
import com.selnebex.ow.eclipseconf.exception.OwcXMLParseException;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLDescriptionNodePlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Configuration model class for Workdesk configuration.
 * Contains a {@link List} with all plugins in
 * configuration. Manages this plugins, add and remove/delete.
 * Adds position functionality for plugins that they can be
 * move in XML file.
 * Has {@link PropertyChangeListener} for checking id of plugin
 * for handling double id. 
 *
 */
public class OwcXMLConfigPlugin extends OwcPropertyChangeObject implements OwcXMLConfig, PropertyChangeListener {

	
	/**
	 * Name of root xml element
	 */
	public static final String ROOT_NAME = "PluginDescriptor";
	
	/**
	 * Name of XML element for plugin
	 */
	public static final String EL_PLUGIN="PlugIn";
	
	/**
	 * List with plugins in configuration. List can be edit in GUI,
	 * that means by moving them. If changed config is saved, the
	 * new order of plugins will be written to XML.
	 */
	private LinkedList<OwcXMLNodePlugin> listOfPlugins;
	
	/**
	 * HashMap with a list of Plugins for each used id.
	 * Needed for fast id availablity check and if the case that there
	 * are more then one plugin with same id.
	 */
	private HashMap<String, List<OwcXMLNodePlugin>> pluginIDs = new HashMap<String, List<OwcXMLNodePlugin>>();

	/**
	 * Root element of XML config
	 */
	private Element root;
	/**
	 * Document represents the XML.
	 */
	private Document doc;
	/**
	 * Descriptions object with the descriptions of Ecm Workdesk plugins
	 */
	private final OwcXMLConfigPluginDescriptions descriptions;
	
	/**
	 * Constructs a config model. Initializes a list of plugins. Gets description
	 * instance.
	 */
	public OwcXMLConfigPlugin(){
		listOfPlugins = new LinkedList<OwcXMLNodePlugin>();
		descriptions = OwcXMLConfigPluginDescriptions.getInstance();
	}
	
	/**
	 * Gets List of plugins in this conifiguration.
	 * 
	 * @return List<OwcPlugin>
	 * @see com.selnebex.ow.eclipseconf.data.OwcXMLContent#getItems()
	 */
	public List<OwcXMLNode> getItems() {
		return new LinkedList<OwcXMLNode>(listOfPlugins);
	}
	
	/**
	 * Parses the complete document and creates a plugin node
	 * for each "PlugIn" element.
	 */
	public void loadXML(InputStream in) throws OwcXMLParseException {
		try {
			XMLParser pardoc=new XMLParser(in, new String[]{EL_PLUGIN});
			doc=pardoc.getDocument();
			root=pardoc.getDocument().getRootElement();
			
			OwcXMLDescriptionNodePlugin descriptionPlugin;
			List<Element> plugins =  pardoc.getElementsByTagName(EL_PLUGIN);
			
			for (Element plugin : plugins) {
				
				int line = pardoc.getLine(plugin);
				
				OwcVersionImpl version = new OwcVersionImpl(plugin.getChildText("Version"));
				
				if(version.getVersion() == null){
					throw new OwcXMLParseException("No version found!", line);
				}
				
				String className = plugin.getChildText("ClassName");
				if(className == null){
					//set default
					className = "Workdesk";
				}
				descriptionPlugin = descriptions.getDescription(className, version);
				OwcXMLNodePlugin pluginNode = new OwcXMLNodePlugin(this, plugin, descriptionPlugin);
				addPlugin(pluginNode, null);
			}
		} catch (JDOMException e) {
			throw new OwcXMLParseException(e);
		} catch (IOException e) {
			throw new OwcXMLParseException(e);
		}
	}

	/**
	 * Writes the document structure to the stream. Creates root element
	 * and document if they do not exist yet.
	 */
	public void saveToXML(OutputStream out) throws IOException {
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		if(root==null){
			root = new Element(getRootNodeName());
		}
		if(doc==null){
			doc=new Document(root);
			doc.addContent(XMLParser.getDefaultPI());
		}
		outputter.output(doc, out);
	}

	/**
	 * Adds {@link OwcXMLNodePlugin} after selected one from list.
	 * @param pluginNode
	 * @param selected
	 * @see {@link #addPlugin(OwcXMLNodePlugin, OwcXMLNodePlugin)}
	 */
	public void addPluginAfter(OwcXMLNodePlugin pluginNode, OwcXMLNodePlugin selected){
		addPlugin(pluginNode, selected);
	}

	/**
	 * Adds {@link OwcXMLNodePlugin} after selected one from list.
	 * Adds the {@link PropertyChangeListener} to the added node.
	 * Will check id for {@link NullPointerException}.
	 * @param pluginNode
	 * @param selected
	 */
	private void addPlugin(OwcXMLNodePlugin pluginNode, OwcXMLNodePlugin selected){
		//check on NULL
		if(pluginNode != null){
			
			// check if id is valid
			checkAddedId(pluginNode);
			
			// a configuration not loaded from XML gets its root element with the first plugin
			if(root == null){
				root = new Element(getRootNodeName());
				doc = new Document(root);
			}
			// add as XML, check if its already attached
			if(pluginNode.getXML().getParentElement() == null)					
				root.addContent(pluginNode.getXML());
			
			if(selected == null){
				//only add if null
				listOfPlugins.add(pluginNode);
			}else{					
				int index = listOfPlugins.indexOf(selected);
				listOfPlugins.add(index+1, pluginNode);
				moveXMLElements(pluginNode, index+1);
			}			
			addPropertyListenerToPlugin(pluginNode);
		}
	}
	
	/**
	 * Adds {@link PropertyChangeListener} to {@link OwcXMLNodePlugin} 
	 * also for XML node with content id. Fires an {@link OwcPropertyChangeEvent}
	 * with the added {@link OwcXMLNodePlugin} as new value.
	 * 
	 * @param pluginNode
	 */
	private void addPropertyListenerToPlugin(OwcXMLNodePlugin pluginNode){
		pluginNode.addPropertyChangeListener(this);
				
		Collection<OwcXMLNode> children = pluginNode.getChildren();
		for (OwcXMLNode node : children) {
			if(node.getName().equals("id")){
				node.addPropertyChangeListener(this);
				break;
			}
		}
		
		//notify listeners about the added node
		fireChangeEvent(null, null,pluginNode, OwcPropertyChangeEventType.NODE_ADDED);
	}
	
	/**
	 * Removes {@link PropertyChangeListener} from {@link OwcXMLNodePlugin}
	 * and from his XML node with content id.
	 * 
	 * @param pluginNode
	 */
	private void removePropertyListenerFromPlugin(OwcXMLNodePlugin pluginNode){
		pluginNode.removePropertyChangeListener(this);
		Collection<OwcXMLNode> children = pluginNode.getChildren();
		for (OwcXMLNode node : children) {
			if(node.getName().equals("id")){
				node.removePropertyChangeListener(this);
				break;
			}
		}
		
		//notify listeners about the deleted node
		fireChangeEvent(null, null,pluginNode, OwcPropertyChangeEventType.NODE_DELETED);
	}
	
	/**
	 * Checks ID if its null and registers it in the id map
	 * @param pluginNode
	 */
	private void checkAddedId(OwcXMLNodePlugin pluginNode)  throws NullPointerException{		
		String id = getPluginID(pluginNode);
		if(id != null){
			if(hasPluginID(id)){
			pluginIDs.get(id).add(pluginNode);
			}else{
				LinkedList<OwcXMLNodePlugin> newList = new LinkedList<OwcXMLNodePlugin>();
				newList.add(pluginNode);
				pluginIDs.put(id, newList);
			}
		}else{
			throw new NullPointerException("Plugin has not valid ID. id = "+id);
		}
	}
	
	/**
	 * Removes plugin at index from list of plugins
	 * 
	 * @param index
	 * @throws IndexOutOfBoundsException
	 * @see {@link #removePlugin(OwcXMLNodePlugin)}
	 */
	public void removePlugin(int index) throws IndexOutOfBoundsException{
		removePlugin(listOfPlugins.get(index));
	}
	
	/**
	 * Removes plugin from list of plugins. Checks in doubled list
	 * of ids or free plugin. Non free plugin has not to be removed in Hash.
	 * Free is every plugin, which is only with one ID.
	 * 
	 * @param pluginNode
	 */
	public void removePlugin(OwcXMLNodePlugin pluginNode){
		listOfPlugins.remove(pluginNode);
		if(isDoubledID(pluginNode)){
			pluginIDs.get(getPluginID(pluginNode)).remove(pluginNode);
		}else{
			pluginIDs.remove(getPluginID(pluginNode));
		}
		doc.getRootElement().removeContent(pluginNode.getXML());
		removePropertyListenerFromPlugin(pluginNode);
	}
	
	/**
	 * Adds new {@link OwcXMLNodePlugin} to list of plugins.
	 * useful data from descriptions has to be transferred by config class
	 * because there is no need that plugins itself have access to the desc. 
	 * Description is necessary for empty plugin creation.
	 * 
	 * @param classname - ClassName of plugin
	 * @param version - Version of plugin
	 * @throws NullPointerException if classname incorrect or not exist in descriptions
	 */
	public void addPlugin(String classname, OwcVersionImpl version){
		if(classname == null){
			throw new NullPointerException("Plugin classname is null");
		}else{
			OwcXMLDescriptionNodePlugin desc = descriptions.getDescription(classname, version);
			if(desc == null){
				throw new NullPointerException("Description for class = "+classname+" not exist");
			}else{
				addPlugin(new OwcXMLNodePlugin(this, null, desc));
			}
		}
	}
	
	public void addPlugin(OwcXMLNodePlugin pluginNode){
		addPluginAfter(pluginNode, null);
	}
	
	/**
	 * Gets name of root Node
	 * @return {@link String} name of root node
	 * @see {@link #ROOT_NAME}
	 */
	public String getRootNodeName(){
		return ROOT_NAME;
	}
	
	public String toString() {
		StringBuffer name = new StringBuffer(this.getClass().toString());
		name.append(" [");
		if (pluginIDs != null) {
			for (OwcXMLNodePlugin plugin : listOfPlugins) {
				name.append(plugin.getName());
				name.append(", ");
			}
		}
		name.append("]");
		return name.toString();
	}
		
	/**
	 * Checks the ID on doubled appearance in the Hash
	 * 
	 * @param pluginNode
	 * @return {@link Boolean}
	 */
	private boolean isDoubledID(OwcXMLNodePlugin pluginNode){
		if(pluginNode != null){
			String id = getPluginID(pluginNode);
			if(pluginIDs.get(id).size()>1)
				return true;	
			return false;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Gets the ID of a plugin
	 * @param node
	 * @return {@link String}
	 */
	private String getPluginID(OwcXMLNode node){
		String id = null;
		if(node != null && node.getXML() != null)
		id = node.getXML().getChildText("id");
		return id;
	}
	
	/**
	 * Gets and returns all {@link OwcXMLNodePlugin} in configuration
	 * as a {@link List}. Adds all plugins to list which has this as type attribute
	 * value.
	 * 
	 * @param pluginType {@link OwcPluginType}
	 * @return {@link List} with {@link OwcXMLNodePlugin}
	 * @see {@link OwcPluginType}
	 */
	public List<OwcXMLNode> getPluginOfType(OwcPluginType pluginType){
		LinkedList<OwcXMLNode> plugins= new LinkedList<OwcXMLNode>();
		
		for (OwcXMLNode pl : listOfPlugins) {
			if(pl.getAttributeValue("type").equals(pluginType.getTypeString())){
				plugins.add(pl);
			}
		}		
		return plugins;
	}
	
	/**
	 * Checks Hash containing information from Plugins if there at least
	 * one plugin with same ID.
	 * @return {@link Boolean}
	 * @see {@link #pluginIDs}
	 */
	public boolean hasDoubledIDs(){
		for (List<OwcXMLNodePlugin> pluginList : pluginIDs.values()) {
			if(pluginList.size()>1)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Gets {@link Map} of doubled/many placed id of all plugins in configuration .
	 * In each list in map there must be 2 or more {@link OwcXMLNodePlugin} otherwise it
	 * will be free id (only one plugin) and that should not be in this Map.
	 * 
	 * @return {@link HashMap}<{@link String},{@link List}>
	 */
	public HashMap<String,List<OwcXMLNodePlugin>> getDoubledIDs(){
		HashMap<String,List<OwcXMLNodePlugin>> doubled= new HashMap<String,List<OwcXMLNodePlugin>>();
		if(hasDoubledIDs()){
			for (Map.Entry<String, List<OwcXMLNodePlugin>> listOfSimilarPlugin : pluginIDs.entrySet()) {
				
				if(listOfSimilarPlugin.getValue().size()>1){
					doubled.put(listOfSimilarPlugin.getKey(), new ArrayList<OwcXMLNodePlugin>(listOfSimilarPlugin.getValue()));
				}
			}
		}
		return doubled;
	}
	
	/**
	 * Gets index of a plugin in list of plugins
	 * @param pl
	 * @return positive int or -1 if not exist in list
	 */
	public int getIndexOf(OwcXMLNodePlugin pl){
		return listOfPlugins.indexOf(pl);
	}
	
	/**
	 * Put the plugin into the list at the required position.
	 * This position is same as on XML.
	 * Does nothing if the position is out of range.
	 * 
	 * @param pl
	 * @param index
	 */
	public void movePluginToPosition(OwcXMLNodePlugin pl, int index){
		
		if(index < 0 || index >= listOfPlugins.size()){
			return;
		}
		listOfPlugins.remove(pl);				
		listOfPlugins.add(index, pl);
		moveXMLElements(pl, index);
		fireChangeEvent(null, null, pl, OwcPropertyChangeEventType.NODE_MOVED);
	}

	/**
	 * Moves plugin on position in XML file. Detaches plugin element and 
	 * put it on requested position.
	 * 
	 * @param plugin
	 * @param index
	 */
	private void moveXMLElements(OwcXMLNodePlugin plugin, int index){
		List<Element> elements = XMLParser.getChildrenByName(root, EL_PLUGIN);
		int indexOfSibling = index;
		if(index > 0){
			Element sibling = elements.get(index);
			indexOfSibling = root.indexOf(sibling);
		}
		
		if(root.removeContent(plugin.getXML())){
			plugin.getXML().detach();
		}		
		root.addContent(indexOfSibling, plugin.getXML());
	}
	
	/**
	 * Checks Plugin ID if it is already in list of used ids.
	 * @param pluginID as {@link String}
	 * @return {@link Boolean} <b>true</b> if the id is already used else <b>false</b>
	 */
	public boolean hasPluginID(String pluginID){
		return pluginIDs.containsKey(pluginID);
	}

	public List<OwcXMLNode> getChildren() {
		return getItems();
	}


	public Image getImage() {
		return null;
	}

	public String getName() {
		return null;
	}

	public OwcXMLNode getParent() {
		return null;
	}

	public boolean hasChildren() {
		if(pluginIDs == null || pluginIDs.isEmpty())
			return false;
		else
			return true;
	}

	public void addChild(OwcXMLNode child) {
		if(child instanceof OwcXMLNodePlugin){
			addPlugin((OwcXMLNodePlugin)child);
		}
	}

	public void removeChild(OwcXMLNode child) {
		if(child instanceof OwcXMLNodePlugin){
			removePlugin((OwcXMLNodePlugin)child);
		}
	}

	
	/**
	 * Implements handling of changed plugin id of a plugin.
	 * 
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		
		if(evt.getPropertyName() != null && evt.getPropertyName().equals("id")){
			String oldID = (String) evt.getOldValue();
			String newID = (String) evt.getNewValue();
			
			OwcXMLNodePlugin pluginNode;
			if(evt.getSource() instanceof OwcXMLNodePlugin){
				pluginNode = (OwcXMLNodePlugin) evt.getSource();
			}else{
				pluginNode = (OwcXMLNodePlugin) ((OwcXMLNode)evt.getSource()).getParent();
			}
			
			if(pluginIDs.get(oldID).size() == 1){
				pluginIDs.remove(oldID);
			}else{
				pluginIDs.get(oldID).remove(pluginNode);
			}
			if(pluginIDs.get(newID) == null){
				ArrayList<OwcXMLNodePlugin> list = new ArrayList<OwcXMLNodePlugin>(1);
				list.add(pluginNode);
				pluginIDs.put(newID, list);
			}else{
				pluginIDs.get(newID).add(pluginNode);
			}
		}
	}
	
	/**
	 * Fires {@link OwcPropertyChangeEvent} if old and new value are not the same
	 */
	protected void fireChangeEvent(String propertyName,
			Object oldValue, Object newValue, OwcPropertyChangeEventType eventType) {
		
		if(oldValue!=newValue || ! oldValue.equals(newValue)){
			OwcPropertyChangeEvent owcChangeEvent;
			if(eventType == null)
				owcChangeEvent = new OwcPropertyChangeEvent(this,propertyName, oldValue, newValue);
			else
				owcChangeEvent = new OwcPropertyChangeEvent(this,propertyName, oldValue, newValue,eventType);
			
			firePropertyChange(owcChangeEvent);
		}
		
	}
	
	/**
	 * Fires {@link OwcPropertyChangeEvent} if old and new value are not the same
	 */
	protected void fireChangeEvent(String propertyName,
			Object oldValue, Object newValue) {
		if(oldValue!=newValue || ! oldValue.equals(newValue)){
			fireChangeEvent(propertyName, oldValue, newValue,null);
		}

	}
	
	
}
