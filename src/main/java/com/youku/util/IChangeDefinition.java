/*
 * Callback that fires once a change of video definition completes.
 */
package com.youku.util;

public interface IChangeDefinition{
	public void onChangeVideoDefinitionComplete();
}
