/*
 * Install action that holds a data batch and registers with its install descriptor when
 * constructed; its trace name is fixed, so instances differ only by the index prefix, e.g.
 * "2_Data_Batch".
 */
package com.selnebex.ooa.descriptor;

import com.selnebex.ooa.databatch.OwDataBatch;

public class OwDataBatchDescriptor extends OwActionDescriptor {
	private OwDataBatch batch;

	public OwDataBatchDescriptor(OwOpenAirInstallDescriptor openAirDescriptor_p, OwDataBatch batch_p) {
		super(openAirDescriptor_p);
		this.batch = batch_p;
	}

	public OwDataBatch getBatch() {
		return batch;
	}

	@Override
	public String getUniqueTraceName() {
		return "Data_Batch";
	}

	public String toString() {
		return "[Data Batch install action]";
	}
}
