// Stand-in for the DRM SDK's error explanation (com.quasaza.wasabi): a code's name and text.
package com.quasaza.wasabi;

public class ErrorCodeExplanation {
	public String name;
	public String text;
}
