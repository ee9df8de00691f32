package com.youku.laifeng.libcuteroom.model.socketio;

/**
 * Answers an event whose sender asked for an acknowledgement.
 */
public interface IOAcknowledge {
	void ack(Object... args);
}
