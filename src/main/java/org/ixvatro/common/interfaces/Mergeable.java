package org.ixvatro.common.interfaces;

/**
 * Copies non-null properties from one object into another.
 */
public interface Mergeable<T>
{
	/**
	 * Merges nonNull properties from 'this' object
	 * into the parameter object
	 */
	public void merge(T parent);
	
	/**
	 * Method called by derived classes 
	 * to determine if the merge() method will be called
	 * 
	 * @return false if merge should blocked
	 */
	public boolean canMerge2(T obj);
}
