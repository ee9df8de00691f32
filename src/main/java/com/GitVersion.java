package com;

/** What the build was made from; DEBUG turns on the debug paths. */
public class GitVersion {

	public static final boolean DEBUG = false;
}
