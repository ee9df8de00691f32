/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit;

/** The UI kit's logging: the same as the SDK's. */
public class RLog extends io.rong.common.RLog {
}
