// Stand-in for the DRM SDK's runtime (com.quasaza.wasabi.Runtime): only its property keys.
package com.quasaza.wasabi;

public class Runtime {
	public enum Property {
		ROOTED_OK, STORAGE_DIRECTORY, PERSONALITY_DIRECTORY
	}
}
