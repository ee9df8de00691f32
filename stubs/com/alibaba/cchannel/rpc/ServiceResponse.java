/*
 * Stand-in for the cloud channel SDK's RPC client, which no registry serves: there is no
 * channel here, so calls fail as a client without a connection does.
 */
package com.alibaba.cchannel.rpc;

public class ServiceResponse {
}
