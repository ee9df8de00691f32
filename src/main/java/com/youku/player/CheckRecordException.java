/*
 * A checked exception with no fields or constructors of its own.
 */
package com.youku.player;

public class CheckRecordException extends Exception {

}
