package com.selnebex.ow.eclipseconf.data;

import com.selnebex.ow.eclipseconf.localize.Messages;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Enum of all plug-in types
 */
public enum OwcPluginType
{
	// NOTE: Order in this enumeration is the order returned by getComboRepresentations()
	MASTER("ow_master",Messages.PluginTypes_master),
	/**
	 * The type strings are the stored values, matched exactly and case-sensitively by
	 * getPluginTypeForTypeString().
	 */
	DOCUMENT("ow_docfunction",Messages.PluginTypes_document),
	RECORD("ow_recordfunction",Messages.PluginTypes_record),
	APPLICATION("ow_app",Messages.PluginTypes_application);

	private String m_type;
	private String m_displayname;

	private OwcPluginType(String pType, String pDisplayName)
	{
		m_type = pType;
		m_displayname = pDisplayName;
	}

	public String getTypeString()
	{
		return m_type;
	}

	public String getDisplayname()
	{
		return m_displayname;
	}

	/**
	 * Same as {@link #getComboRepresentations()}, optionally sorted
	 * by the display name.
	 * @param sort if set, then the first column will be sorted.
	 * @return String[][]
	 */
	public static String[][] getComboRepresentations(boolean sort)
	{
		String[][] temp = getComboRepresentations();
		if(sort){
			// Sorts whole rows, case-insensitively by display name.
			Arrays.sort(temp, new Comparator<String[]>() {
				public int compare(String[] o1, String[] o2) {
					return o1[0].compareToIgnoreCase(o2[0]);
				}
			});
		}
		return temp;
	}

	/**
	 * Return for each plug-in type the display name (first field)
	 * and the type string (second field).
	 * @return String[][]
	 */
	public static String[][] getComboRepresentations()
	{
		OwcPluginType[] types = values();
		String[][] temp = new String[types.length][2];
		for(int i = 0; i < types.length; i++)
		{
			temp[i][0] = types[i].getDisplayname();
			temp[i][1] = types[i].getTypeString();
		}
		return temp;
	}

	/**
	 * Returns null for a null or unknown type string.
	 */
	public static OwcPluginType getPluginTypeForTypeString(String typeString){
		if(typeString != null){
			OwcPluginType[] types = values();
			for(int i = 0; i < types.length; i++)			{
				if(typeString.equals(types[i].getTypeString())){
					return types[i];
				}
			}
		}
		return null;
	}

	/**
	 * Returns the display names of all plug-in types.
     * @return String[] sorted display names.
	 */
	public static String[] getDescriptions()
	{
		OwcPluginType[] list = values();
		String[] temp = new String[list.length];
		for(int i =0; i < list.length; i++)
		{
			temp[i] = list[i].m_displayname;
		}
		// Uses natural, case-sensitive string order, unlike the combo sort, which ignores case.
		Arrays.sort(temp);
		return temp;
	}

	/**
	 * Returns the correct OwcPluginType for the display description.
	 * @param fieldName
	 * @return OwcPluginType
	 */
	public static OwcPluginType getEnumByDescription(String fieldName)
	{
        // Null maps to APPLICATION. Otherwise the display name must match, ignoring case, or an
        // IllegalArgumentException is thrown.
        if(fieldName == null) return APPLICATION;
        for(OwcPluginType e :OwcPluginType.values()){
			if(fieldName.equalsIgnoreCase(e.m_displayname)){
				return e;
			}
		}
		throw new IllegalArgumentException();	
	}


}
