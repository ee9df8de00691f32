/*
 * Lets code read any implementing enum constant's text form through getValue.
 */
package org.ixvatro.constants;

public interface IOpenAdEnum {
	String getValue();
}
