/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit.widget.provider;

/** The provider of discussion notices; the app names it only as a log tag. */
public class DiscussionNotificationMessageItemProvider {
}
