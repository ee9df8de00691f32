package com.youku.player.util;

import java.util.UUID;

/** The session ids that tie a play's statistics together. */
public class SessionUnitil {
	public static String playEvent_session;
	private static String sVVBeginSession;

	public static String creatSession() {
		sVVBeginSession = UUID.randomUUID().toString().replace("-", "");
		return sVVBeginSession;
	}

	public static String getPlayVVBeginSession() {
		if (sVVBeginSession == null) creatSession();
		return sVVBeginSession;
	}
}
