/*
 * Decides whether one plugin description belongs in the matrix by testing it against the four
 * criteria of a FilterSelection: plugin type, version, adapter and edition. A criterion set to
 * 'all' is skipped, and a description must pass every remaining criterion to match.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.dialog;

import com.selnebex.ow.eclipseconf.data.OwcAdapter;
import com.selnebex.ow.eclipseconf.data.OwcEdition;
import com.selnebex.ow.eclipseconf.data.OwcIVersion;
import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcVersionImpl;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLDescriptionNodePlugin;

import java.util.List;
import java.util.Set;

public class MatrixFilter
{
	private FilterSelection filterSelection;

	public FilterSelection getFilterSelection()
	{
		return filterSelection;
	}

	public void setFilterSelection(FilterSelection filterSelection)
	{
		this.filterSelection = filterSelection;
	}

	public MatrixFilter(FilterSelection filterSelection)
	{
		super();
		this.filterSelection = filterSelection;
	}

	public boolean isMatch(OwcXMLDescriptionNodePlugin descriptionNode)
	{
		OwcPluginType pluginType = descriptionNode.getPluginType();
		OwcVersionImpl version = (OwcVersionImpl) descriptionNode.getVersion();
		List<OwcAdapter> supportedAdapters = descriptionNode.getSupportedAdapters();
		Set<OwcEdition> supportedEditions = descriptionNode.getSupportedEditions();

		if (!this.filterSelection.getFilterPlugType().isAll())
		{
			// Type filter items hold the description string, so it is mapped back to the enum and
			// then compared by identity.
			OwcPluginType filterPluginType = OwcPluginType.getEnumByDescription((String) (this.filterSelection.getFilterPlugType().getPayload()));
			if (filterPluginType != pluginType)
			{
				return false;
			}
		}
		if (!this.filterSelection.getFilterPlugVersion().isAll())
		{
			OwcIVersion filterPlugVersion = (OwcIVersion) this.filterSelection.getFilterPlugVersion().getPayload();
			// The version must equal the filter's version by equals; no range of versions is
			// accepted.
			if (!filterPlugVersion.equals(version))
			{
				return false;
			}
		}
		// A plugin that lists OwcAdapter.ALL passes any adapter filter. Otherwise it must list the
		// chosen adapter; for example, filter X against [Y, Z] is rejected, but against [X] it is
		// accepted.
		if (!this.filterSelection.getFilterPlugAdaptor().isAll() && !supportedAdapters.contains(OwcAdapter.ALL))
		{
			OwcAdapter filterPlugAdaptor = OwcAdapter.getEnumByDescription((String) this.filterSelection.getFilterPlugAdaptor().getPayload());
			if (!supportedAdapters.contains(filterPlugAdaptor))
			{
				return false;
			}
		}

		// Editions follow the same rule as adapters: OwcEdition.ALL in the plugin's set matches
		// any edition filter.
		if (!this.filterSelection.getFilterPlugEdition().isAll() && !supportedEditions.contains(OwcEdition.ALL))
		{
			OwcEdition filterPlugEdition = OwcEdition.getEnumByDescription((String) this.filterSelection.getFilterPlugEdition().getPayload());
			if (!supportedEditions.contains(filterPlugEdition))
			{
				return false;
			}
		}

		return true;
	}
}
