package com.eltevel.upload;

/** One slice of an upload: where it starts in the file, how long it is, whether the server has it. */
public class SliceInfo {
	public int slice_task_id;
	public boolean finished;
	public long offset;
	public long standardLength;
	public long length;

	/** The byte in the file where the slice starts: all slices before it have the standard length. */
	public long start() {
		return standardLength * slice_task_id + offset;
	}
}
