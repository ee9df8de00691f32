package com.eltevel.upload;

import org.apache.http.client.methods.HttpPost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** State of the slice requests of the running upload. */
public class UploadApi {
	/** The open slice requests, so that stopping can abort them. */
	public static final List<HttpPost> requests = new CopyOnWriteArrayList<HttpPost>();
	public static volatile boolean run = true;
	public static volatile String upload_server_uri;

	/** Drops what a previous upload left: its open requests and its stop. */
	public static void reset() {
		for (HttpPost post : requests) {
			post.abort();
		}
		requests.clear();
		run = true;
	}
}
