/*
 * Lists the product editions, each with a localized display name and description, plus ALL as a
 * pseudo edition. getComboRepresentations and getDescriptions build labels of the form "name
 * (description)", and getEnumByDescription maps such a label back to its constant. The label
 * format therefore has to stay identical in all three methods, or lookups throw
 * IllegalArgumentException.
 */
package com.selnebex.ow.eclipseconf.data;

import com.selnebex.ow.eclipseconf.localize.Messages;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** 
 * Enum of the available editions.
 */
public enum OwcEdition
{
	ALL(Messages.EditionAllName, Messages.EditionAllDescription),
	enterprise(Messages.EditionEnterpriseName, Messages.EditionEnterpriseDescription),
	solution_contract(Messages.EditionContractManagementName,Messages.EditionContractManagementDescription),
	community(Messages.EditionCommunityName, Messages.EditionCommunityDescription);

	/**
	 * Holds the localized name returned by getName, while name() and toString return the constant
	 * identifier.
	 */
	private String name;
	private String description;
	
	private OwcEdition(String name, String description)
	{
		this.name = name;
		this.description = description;
	}
	
	public static String[][] getComboRepresentations()
    {
        OwcEdition[] enums = OwcEdition.values();
        String[][] temp = new String[enums.length][2];
        for(int i = 0; i < enums.length; i++)
        {
            // Column 0 is the visible label, and column 1 is the constant identifier, such as
            // "enterprise", kept as the hidden value.
            temp[i][0] = enums[i].getName() + " (" + enums[i].description + ")";
            temp[i][1] = enums[i].name();
        }
        return temp;
    }
	
	/**Returns edition without ALL.
	 * @return String[]
	 */
	public static String[] getDescriptions()
	{
		// Unlike getComboRepresentations, this list leaves out ALL.
		List<OwcEdition> list = valuesWithoutAll();
		String[] temp = new String[list.size()];
		for(int i =0; i < list.size(); i++)
		{
			temp[i] = list.get(i).getName()+ " (" + list.get(i).description + ")";
		}
		return temp;
	}
		
	public static OwcEdition getEnumByDescription(String fieldName)
    {
        // Null, or "All" in any case, yields ALL without a search; a label that matches no
        // constant throws.
        if(fieldName == null) return ALL;
        if(fieldName.equalsIgnoreCase("All"))return ALL;
        for(OwcEdition e :OwcEdition.values()){
            if(fieldName.equalsIgnoreCase(e.getName()+ " (" + e.getDescription() + ")")){
                return e;
            }
        }
        throw new IllegalArgumentException(); 
    }
	/**Returns the values of the enum without ALL.
	 * @return List<OwcEdition>
	 */
	public static List<OwcEdition> valuesWithoutAll(){
	    List<OwcEdition> alist = new LinkedList<OwcEdition>();
	    OwcEdition[]array = OwcEdition.values();
	    alist.addAll(Arrays.asList(array));
	    // Removes the single ALL entry and keeps the others in declaration order.
	    alist.remove(OwcEdition.ALL);
	    return alist;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}
	
	public String toString(){
	    return this.name();
	}
}
