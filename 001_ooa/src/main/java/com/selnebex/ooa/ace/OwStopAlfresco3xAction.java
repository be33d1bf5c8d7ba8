/*
 * Shuts the Alfresco repository down only when it still answers. A single inverse ping (gnip)
 * decides, and only then is the stop batch script run, followed by a 3 s wait and polling until
 * the repository stops answering.
 */
package com.selnebex.ooa.ace;

import com.selnebex.ooa.OwActionObserver;
import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.OwOALogger;
import com.selnebex.ooa.OwOpenAirAlfrescoLocator;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.data.OwDataContext;
import com.selnebex.ooa.descriptor.OwActionDescriptor;
import com.selnebex.ooa.descriptor.OwStopAlfrescoDescriptor;

public class OwStopAlfresco3xAction extends OwAlfrescoBatchAction {

	private OwStopAlfrescoDescriptor stopAlfrescoDescriptor;

	public OwStopAlfresco3xAction(OwStopAlfrescoDescriptor stopAlfrescoDescriptor_p, OwOpenAirAlfrescoLocator locator_p,
			OwBatchScript stopScript_p) {
		super(locator_p, stopScript_p);
		this.stopAlfrescoDescriptor = stopAlfrescoDescriptor_p;
	}

	@Override
	protected void runBare(OwActionObserver observer_p, OwDataContext context_p) throws OwOAException {
		OwCMISConnection connection = locator.newCMISConnection();

		try {
			// With count 1, gnip returns normally if the one call fails (already stopped) and
			// throws if it succeeds, which sends control into the catch block.
			connection.gnip(1, 2000, observer_p);
			observer_p.log(OwOALogger.WARN, "Alfresco offline @ " + connection, null);
		} catch (OwOAException e) {
			observer_p.log(OwOALogger.WARN, "Alfresco online @ " + connection, null);
			runBatchScript(observer_p);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				observer_p.log(OwOALogger.WARN, "Sleep interrupted", e1);
			}
			// Up to 10 checks 2000 ms apart; if the repository still answers on the tenth, gnip
			// throws and the action fails.
			connection.gnip(10, 2000, observer_p);

		}

	}

	public OwActionDescriptor getDescriptor() {
		return this.stopAlfrescoDescriptor;
	}

	public void undo(OwActionObserver observer_p, Throwable t_p) throws OwOAException {
	}

	@Override
	public String toString() {
		return "[Alfresco 3xx Stop]";
	}

}
