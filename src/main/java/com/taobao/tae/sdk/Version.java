/*
 * Immutable major.minor.micro triple with value equality, so two instances holding the same three
 * numbers are equal, hash the same and print the same.
 */
package com.taobao.tae.sdk;

/**
 *
 * SDK version object
 *
 */
public class Version {
	private int major;
	private int minor;
	private int micro;

	public Version(int major, int minor, int micro) {
		super();
		this.major = major;
		this.minor = minor;
		this.micro = micro;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Version other = (Version) obj;
		if (major != other.major)
			return false;
		if (micro != other.micro)
			return false;
		if (minor != other.minor)
			return false;
		return true;
	}

	public int getMajor() {
		return major;
	}

	public int getMicro() {
		return micro;
	}

	public int getMinor() {
		return minor;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the fields in the order major, micro, minor: for 1.2.3 this gives 31+1=32, then
		// 32*31+3=995, then 995*31+2=30847.
		result = prime * result + major;
		result = prime * result + micro;
		result = prime * result + minor;
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Prints in major.minor.micro order, so new Version(1, 2, 3) yields "1.2.3".
		sb.append(major).append(".").append(minor).append(".").append(micro);
		return sb.toString();
	}

}
