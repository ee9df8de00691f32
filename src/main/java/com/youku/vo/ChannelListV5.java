/*
 * Pairs a response status string with its channel list results.
 */
package com.youku.vo;

public class ChannelListV5 {
	public String status;
	public ChannelListResults results;

	public ChannelListV5() {

	}

	public ChannelListV5(String status, ChannelListResults results) {
		this.status = status;
		this.results = results;

	}
}
