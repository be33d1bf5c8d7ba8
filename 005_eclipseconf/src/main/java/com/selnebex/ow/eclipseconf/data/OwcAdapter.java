package com.selnebex.ow.eclipseconf.data;

import com.selnebex.ow.eclipseconf.localize.Messages;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/** 
 * Enum to save all Adapter in the system 
 */
public enum OwcAdapter 
{
	/**
	 * The constant names are the values kept in the second combo column. getEnumByDescription also
	 * matches on them, so renaming a constant changes what is read and written.
	 */
	ALL(Messages.AdapterAll),
	dummy(Messages.AdapterDummy),
	cmis(Messages.AdapterCmis),
	fncm(Messages.AdapterFncm),
	fncm5(Messages.AdapterFncm5),
	fnim(Messages.AdapterFnim),
	ibmcm(Messages.AdapterIbmcm),
	ibmod(Messages.AdapterIbmod);
	
	private String description;
	
	
	private OwcAdapter(String description){
		this.description = description;
	}
	
	/**
	 * Returns all Enums in enumSet.<br>
	 * Useful for widgets like combo-box. The first (visible) field
	 * is the name plus description (e.g. ALL (all adapters)) and on the second (hidden) field
	 * is only the name (e.g. ALL). Depending on the use of the result, you can 
	 * sort the result too.
	 * @param enumSet the Adapter to use.
	 * @param sort if set, then the first column will be sorted.
	 * @see #getDescriptions(List)
	 * @return String[][]
	 */
	public static String[][] getComboRepresentations(Set<OwcAdapter> enumSet, boolean sort)
	{   
		// Rows come out in the set's iteration order unless sort is set.
		OwcAdapter[] enums = enumSet.toArray(new OwcAdapter[0]);
		String[][] temp = getComboRepresentations(enums);
		if(sort){
			// Whole rows are sorted, case-insensitively on the display text, so each display text
			// stays paired with its name.
			Arrays.sort(temp, new Comparator<String[]>() {
				public int compare(String[] o1, String[] o2) {
					return o1[0].compareToIgnoreCase(o2[0]);
				}
			});
		}
		return temp;
	}
	
	/** same as {@link #getComboRepresentations(Set, boolean)} but for the complete 
	 * range of adapters.
	 * @see #getDescriptions(List)
	 * @param sort if set, then the first column will be sorted.
	 * @return String[][]
	 */
	public static String[][] getComboRepresentations(boolean sort)
	{
		String[][] temp = getComboRepresentations();
		if(sort){
			Arrays.sort(temp, new Comparator<String[]>() {
				public int compare(String[] o1, String[] o2) {
					return o1[0].compareToIgnoreCase(o2[0]);
				}
			});
		}
		return temp;
	}
	/** 
	 * As {@link #getComboRepresentations(OwcAdapter[])} but for all Adapters instead for
	 * a sub-set 
	 * @return String[][]
	 */
	public static String[][] getComboRepresentations()
	{
		return getComboRepresentations(OwcAdapter.values());
	}
	
	/**
	 * Return for each enum in the parameter adapters a String which
	 * contains the name and description, and a String with the name only.
	 * @param adapters  list of all adapters to "translate".
	 * @return String[][]
	 */
	public static String[][] getComboRepresentations(OwcAdapter[] adapters)
	{
		String[][] temp = new String[adapters.length][2];
		for(int i = 0; i < adapters.length; i++)
		{
			// Example: cmis gives "cmis (<description>)" in column 0 and "cmis" in column 1.
			temp[i][0] = adapters[i].name() + " (" + adapters[i].description + ")";
			temp[i][1] = adapters[i].name();
		}
		return temp;
	}

	
	/**
	 * Returns the values of the enum without ALL.
	 * @return List<OwcAdapter>
	 */
	public static List<OwcAdapter> valuesWithoutAll(){
		List<OwcAdapter> alist = new LinkedList<OwcAdapter>();
		OwcAdapter[]array = OwcAdapter.values();
		alist.addAll(Arrays.asList(array));
		// The returned list is a new copy, so callers may modify it freely.
		alist.remove(OwcAdapter.ALL);
		return alist;
	}
	
	/**
	 * Returns name and description of each given adapter.
	 * @return String[]
	 */
	public static String[] getDescriptions(List<OwcAdapter> adapters)
	{
		String[] temp = new String[adapters.size()];
		for(int i =0; i < adapters.size(); i++)
		{
			// Same text format as column 0 of getComboRepresentations.
			temp[i] = adapters.get(i).name()+ " (" + adapters.get(i).description + ")";
		}
		return temp;
	}
	/**
	 * Returns the correct OwcAdapter for the description.
	 * @param fieldName
	 * @return OwcAdapter
	 */
	public static OwcAdapter getEnumByDescription(String fieldName)
	{
		// Null, or "All" in any case, maps to ALL. Other text must equal name plus "
		// (description)", ignoring case, or an IllegalArgumentException is thrown. The match
		// therefore depends on the current localized descriptions.
		if(fieldName == null) return ALL;
		if(fieldName.equalsIgnoreCase("All"))return ALL;
		for(OwcAdapter e :OwcAdapter.values()){
			if(fieldName.equalsIgnoreCase(e.name()+ " (" + e.description + ")")){
				return e;
			}
		}
		throw new IllegalArgumentException();	
	}

}
