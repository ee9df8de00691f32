package com.corncop;

import android.content.Context;

/**
 * Looks a resource id up by its type and name, so that the module's code needs no R class.
 */
public class MResource {

	/** The id of resource "name" of type "className" (layout, id, drawable, string...), or 0 if there is none. */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
