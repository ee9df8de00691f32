/*
 * Pause record that writes only the inherited base, playsid and vid keys.
 */
package com.youku.analytics.data;

public class PlayPauseData extends PlayActionData {

	public PlayPauseData(Builder builder, ActionBaseData commonData) {
		super(builder, commonData);
	}
}
