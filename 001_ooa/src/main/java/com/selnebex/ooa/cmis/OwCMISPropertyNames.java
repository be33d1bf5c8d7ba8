/*
 * Maps CMIS property identifiers to enum constants, each flagged as system or not, and reads typed
 * single values out of a CMIS object's property list by matching the definition id. The 15
 * constants declared with true are system properties. getSystemPropertiesCmisNames exposes their
 * ids in declaration order through a lazily created singleton list.
 */
package com.selnebex.ooa.cmis;

import com.selnebex.ooa.OwOAException;

import java.util.LinkedList;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertiesType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisProperty;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

/**
 * 
 *<p>
 * Enumeration of CMIS property names. 
 * </p>  
 *
 */
public enum OwCMISPropertyNames {
	
	/**
	 * The one-argument constructor marks a constant as non-system, so OBJECT_ID through NONE are
	 * left out of the system list.
	 */
	PATH("cmis:path", true), ALLOWED_CHILD_OBJECTTYPE_IDS("cmis:allowedChildObjectTypeIds", true), BASE_TYPE_ID("cmis:baseTypeId",
			true), IS_IMMUTABLE("cmis:isImmutable", true), CHECKIN_COMMENT("cmis:checkinComment", true), IS_VERSION_SERIES_CHECKED_OUT(
			"cmis:isVersionSeriesCheckedOut", true), IS_LATEST_MAJOR_VERSION("cmis:isLatestMajorVersion", true), IS_MAJOR_VERSION(
			"cmis:isMajorVersion", true), VERSION_SERIES_CHECKED_OUT_BY("cmis:versionSeriesCheckedOutBy", true), VERSION_SERIES_CHECKED_OUT_ID(
			"cmis:versionSeriesCheckedOutId", true), IS_LATEST_VERSION("cmis:isLatestVersion", true), CHANGE_TOKEN("cmis:changeToken",
			true), VERSION_LABEL("cmis:versionLabel", true), CONTENT_STREAM_ID("cmis:contentStreamId", true), VERSION_SERIES_ID(
			"cmis:versionSeriesId", true), OBJECT_ID("cmis:objectId"), NAME("cmis:name"), OBJECT_TYPE_ID("cmis:objectTypeId"), CONTENT_STREAM_MIME_TYPE(
			"cmis:contentStreamMimeType"), CONTENT_STREAM_FILENAME("cmis:contentStreamFileName"), CONTENT_STREAM_LENGTH(
			"cmis:contentStreamLength"), NONE("cmis:none");

	/**
	 * Filled on first use; even if two threads both find it null, SyncList.getInstance hands both
	 * the same synchronized singleton.
	 */
	private static SyncList LST = null;
	private String cmisId;
	private boolean systemProperty;

	public static List<String> getSystemPropertiesCmisNames() {
		if (LST == null) {
			LST = SyncList.getInstance();
		}

		// Returns the shared internal list itself, not a copy, so callers must not modify it.
		return LST.getList();
	}

	/**
	 * 
	 * @param cmisName_p
	 *            CMIS property name
	 */
	private OwCMISPropertyNames(String cmisName_p) {
		this(cmisName_p, false);
	}

	private OwCMISPropertyNames(String cmisName_p, boolean systemProperty_p) {
		this.cmisId = cmisName_p;
		this.systemProperty = systemProperty_p;
	}

	public boolean isSystemProperty() {
		return this.systemProperty;
	}

	/**
	 * 
	 * @return CMIS property id
	 */
	public String getId() {
		return this.cmisId;
	}

	/**
	 * 
	 * @param cmisObject_p
	 * @return {@link CmisProperty}
	 */
	public CmisProperty fromObject(CmisObjectType cmisObject_p) {
		CmisPropertiesType properties = cmisObject_p.getProperties();
		List<CmisProperty> propertyList = properties.getProperty();
		return fromPropertyList(propertyList);
	}

	/**
	 * 
	 * @param propertyList_p
	 * @return {@link CmisProperty}
	 */
	public CmisProperty fromPropertyList(List<CmisProperty> propertyList_p) {
		// Linear scan that returns the first property whose definition id equals this constant's
		// id, or null when none matches.
		for (CmisProperty cmisProperty : propertyList_p) {
			if (this.cmisId.equals(cmisProperty.getPropertyDefinitionId())) {
				return cmisProperty;
			}
		}
		return null;
	}

	/**
	 * 
	 * @param cmisObject_p
	 * @return ID value
	 * @throws OwOAException
	 */
	public String getIdValue(CmisObjectType cmisObject_p) throws OwOAException {
		// A missing property arrives here as null, which OwCMISStaticProperty turns into an
		// OwOAException; a property that is present but has no values yields null.
		CmisProperty property = fromObject(cmisObject_p);
		return OwCMISStaticProperty.getIdValue(property);
	}

	/**
	 * 
	 * @param cmisObject_p
	 * @return boolean value
	 * @throws OwOAException
	 */
	public Boolean getBooleanValue(CmisObjectType cmisObject_p) throws OwOAException {
		CmisProperty property = fromObject(cmisObject_p);
		return OwCMISStaticProperty.getBooleanValue(property);
	}

	/**
	 * 
	 * @param cmisObject_p
	 * @return String value
	 * @throws OwOAException
	 */
	public String getStringValue(CmisObjectType cmisObject_p) throws OwOAException {
		CmisProperty property = fromObject(cmisObject_p);
		return OwCMISStaticProperty.getStringValue(property);

	}

	public boolean isSameId(String id_p) {
		return this.cmisId.equals(id_p);
	}

	public boolean isSameId(CmisPropertyDefinitionType propertyDefinitionType_p) {
		return isSameId(propertyDefinitionType_p.getId());
	}

	protected static class SyncList {
		LinkedList<String> lst;
		private static SyncList singleton;

		private SyncList() {
			init();
		}

		/**
		 * Creates the single instance on the first call; synchronized so that concurrent first
		 * calls build the list only once.
		 */
		public static synchronized SyncList getInstance() {
			if (singleton == null) {
				singleton = new SyncList();
			}
			return singleton;
		}

		protected synchronized void init() {
			// The null guard means repeated init calls leave the existing list unchanged.
			if (this.lst == null) {
				this.lst = new LinkedList<String>();
				OwCMISPropertyNames[] allProperties = OwCMISPropertyNames.values();
				for (int i = 0; i < allProperties.length; i++) {
					if (allProperties[i].isSystemProperty()) {
						this.lst.add(allProperties[i].getId());
					}
				}
			}
		}

		protected List<String> getList() {
			return this.lst;
		}
	}

}
