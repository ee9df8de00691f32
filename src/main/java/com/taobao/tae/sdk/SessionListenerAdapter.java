/*
 * Bridges listener interfaces: it wraps this SDK's SessionListener so it can be registered where
 * the platform's session listener is expected.
 */
package com.taobao.tae.sdk;

import com.alibaba.sdk.android.session.model.Session;
import com.taobao.tae.sdk.model.SessionAdapter;

public class SessionListenerAdapter implements com.alibaba.sdk.android.session.SessionListener{

	private SessionListener sessionListener;
	
	public SessionListenerAdapter(SessionListener sessionListener){
		this.sessionListener = sessionListener;
	}
	
	@Override
	public void onStateChanged(Session session) {
		// Each state change wraps the platform session in a new SessionAdapter before handing it
		// on, so the wrapped listener never sees the platform type.
		this.sessionListener.onStateChanged(new SessionAdapter(session));
	}

}
