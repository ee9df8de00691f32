package com.corncop.capricornus.zip;

/**
 * Gives the file name an entry of a zip file is unpacked under; null skips the entry.
 */
public interface NameMapper {
	String map(String name);
}
