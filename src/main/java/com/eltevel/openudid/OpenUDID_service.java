/*
 * Answers every binder transaction from other apps by echoing the caller's int sequence number and
 * then writing the stored OpenUDID string, or null if none is stored. Preferences are read on each
 * transaction, so the reply reflects the current stored value.
 */
package com.eltevel.openudid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

// Service that sends the OpenUDID to clients upon request.
public class OpenUDID_service extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return new Binder() {
			@Override
			public boolean onTransact(int code, Parcel data, Parcel reply,
					int flags) {
				SharedPreferences preferences = getSharedPreferences(
						"openudid_prefs", Context.MODE_PRIVATE);
				reply.writeInt(data.readInt()); // Return the same sequence
												// number
				reply.writeString(preferences.getString(
						"openudid", null)); // And the OpenUDID

				// Returns true whatever the transaction code is, so every call is treated as
				// handled.
				return true;
			}
		};
	}
}
