/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;

/** The fragment that holds a conversation's input bar. */
public class MessageInputFragment extends Fragment {
}
