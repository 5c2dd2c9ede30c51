package com.hcl.products.onetest.datasets.internal;

import com.hcl.products.onetest.datasets.IRowAccessAlgorithm;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSOpenMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The row access algorithms for the fetch modes. The row count is read from the options' metadata.
 */
public abstract class DatapoolAccessAlgorithms {

	/**
	 * One generator is shared by every random and shuffled iterator.
	 */
	private static final Random RANDOM = new Random();

	private DatapoolAccessAlgorithms() {

	}

	/**
	 * SEQUENTIAL, the remaining mode, reads rows in file order.
	 */
	public static IRowAccessAlgorithm getRowIterator(CursorOptions co) {
		switch (co.getDsFetchMode()) {
		case RANDOM:
			return new RandomAccess(co);
		case SHUFFLED:
			return new ShuffledAccess(co);
		default:
			return new SequentialAccess(co);
		}
	}

	/**
	 * The count is read on every call, so sequential and random access see rows added later.
	 */
	private static int rowCount(CursorOptions co) {
		return (int) co.getMetadata().getTotalRows();
	}

	/**
	 * Rows in file order. A SHARED_ALL cursor starts at the metadata's current row, where the last shared cursor
	 * stopped.
	 */
	private static class SequentialAccess implements ILocalRowAccessAlgotithm {
		private final CursorOptions co;
		private int nextRow;

		SequentialAccess(CursorOptions co) {
			this.co = co;
			// The metadata's current row is taken as 1-based: a current row of 5 resumes at index
			// 4.
			nextRow = (co.getDsOpenMode() == DSOpenMode.SHARED_ALL) ? co.getMetadata().getCurrentRow() - 1 : 0;
		}

		@Override
		public int next() {
			// -1 marks the end. reset() always returns to index 0, even for SHARED_ALL.
			return nextRow < rowCount(co) ? nextRow++ : -1;
		}

		@Override
		public void reset() {
			nextRow = 0;
		}
	}

	/**
	 * A row drawn at random on each call.
	 */
	private static class RandomAccess implements ILocalRowAccessAlgotithm {
		private final CursorOptions co;

		RandomAccess(CursorOptions co) {
			this.co = co;
		}

		@Override
		public int next() {
			int count = rowCount(co);
			// Returns -1 when there are no rows, and rows may repeat.
			return count > 0 ? RANDOM.nextInt(count) : -1;
		}

		@Override
		public void reset() {
			// every call is a new draw: nothing to start over
		}
	}

	/**
	 * Every row once, in a random order.
	 */
	private static class ShuffledAccess implements ILocalRowAccessAlgotithm {
		private final CursorOptions co;
		private final List<Integer> order = new ArrayList<>();
		private int position;

		ShuffledAccess(CursorOptions co) {
			this.co = co;
			reset();
		}

		@Override
		public int next() {
			return position < order.size() ? order.get(position++) : -1;
		}

		@Override
		public void reset() {
			order.clear();
			// The order is fixed at reset, so rows added later are visited only after the next
			// reset.
			for (int i = 0; i < rowCount(co); i++) {
				order.add(i);
			}
			Collections.shuffle(order, RANDOM);
			position = 0;
		}
	}
}
