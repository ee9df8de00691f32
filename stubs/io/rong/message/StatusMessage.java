/*
 * Stand-in for part of the IM SDK, which no registry serves: a small working replacement with
 * only the members that the app calls.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** A message that tells a state (such as typing) and is neither stored nor counted. */
public abstract class StatusMessage extends MessageContent {
}
