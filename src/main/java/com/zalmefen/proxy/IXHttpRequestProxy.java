/*
 * Declares the start and abort operations that each ad request proxy implements.
 */
package com.zalmefen.proxy;

public interface IXHttpRequestProxy {
	
	public void cancel();

	public void request();
}
