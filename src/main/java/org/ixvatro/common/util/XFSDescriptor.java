/*
 * Holds a free size and a total size as ints, derives the busy size once in the constructor, and
 * orders descriptors by free size, smallest first.
 */
package org.ixvatro.common.util;

public class XFSDescriptor implements Comparable<XFSDescriptor> {
	public int freeSize = 0;
	public int totalSize = 0;
	public int busySize = 0;

	public XFSDescriptor(int free, int total) {
		freeSize = free;
		totalSize = total;
		// Computed only here, so later writes to the public fields do not update busySize.
		busySize = totalSize - freeSize;
	}

	@Override
	public int compareTo(XFSDescriptor another) {
		return freeSize - another.freeSize;
	}

	public boolean isAvailable() {
		return freeSize > 0;
	}

	/**
	 * True only when total is positive and free is not negative.
	 */
	public boolean isExist() {
		return freeSize >= 0 && totalSize > 0;
	}
}
