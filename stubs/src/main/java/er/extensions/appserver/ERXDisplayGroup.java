/* Stand-in for Project Wonder's ERXDisplayGroup: an array of objects shown in batches (batch index is 1-based). */
package er.extensions.appserver;

import com.webobjects.foundation.NSArray;

import java.util.List;

public class ERXDisplayGroup<T> {
	private NSArray<T> allObjects = new NSArray<>();
	private int numberOfObjectsPerBatch, currentBatchIndex = 1;

	public void setObjectArray(List<T> objects) {
		allObjects = objects == null ? new NSArray<>() : new NSArray<>(objects);
	}

	public int numberOfObjectsPerBatch() {
		return numberOfObjectsPerBatch;
	}

	public void setNumberOfObjectsPerBatch(int count) {
		numberOfObjectsPerBatch = Math.max(0, count);
	}

	/** 1 when every object fits in one batch (or batching is off). */
	public int batchCount() {
		return numberOfObjectsPerBatch == 0 ? 1 : Math.max(1, (allObjects.size() + numberOfObjectsPerBatch - 1) / numberOfObjectsPerBatch);
	}

	public int currentBatchIndex() {
		return Math.min(Math.max(1, currentBatchIndex), batchCount());
	}

	public void setCurrentBatchIndex(int index) {
		currentBatchIndex = index;
	}

	/** The batch numbers 1..batchCount(), for links to each batch. */
	public NSArray<Integer> batchIndexes() {
		return new NSArray<>(java.util.stream.IntStream.rangeClosed(1, batchCount()).boxed().toList());
	}

	public NSArray<T> displayedObjects() {
		if (numberOfObjectsPerBatch == 0) return allObjects;
		int from = (currentBatchIndex() - 1) * numberOfObjectsPerBatch;
		return new NSArray<>(allObjects.subList(from, Math.min(from + numberOfObjectsPerBatch, allObjects.size())));
	}
}
