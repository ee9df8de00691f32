/*
 * Holds an event name and its JSON string arguments, which subclasses set by calling
 * makeIOSendEvent from their constructors. The class is Parcelable: writeToParcel writes the event
 * and then the args, and CREATOR reads them back in that same order. Because CREATOR always builds
 * a plain IOSendEvent, a subclass sent through a Parcel comes back as the base type with only
 * these two strings.
 */
package com.youku.laifeng.libcuteroom.model.socketio.send;

import android.os.Parcel;
import android.os.Parcelable;

public class IOSendEvent implements Parcelable {

    protected final static String NAME = "name";
    protected final static String ARGS = "args";
    private String mEvent = null;
    private String mArgs = null;

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEvent);
        dest.writeString(mArgs);
    }

    public void readFromParcel(Parcel source) {
    }

    public static final Parcelable.Creator<IOSendEvent> CREATOR = new Parcelable.Creator<IOSendEvent>() {
        public IOSendEvent createFromParcel(Parcel source) {
            IOSendEvent ioSendEvent = new IOSendEvent();
            ioSendEvent.mEvent = source.readString();
            // Must be read in the same order that writeToParcel writes, event first and then args,
            // or the two values swap.
            ioSendEvent.mArgs = source.readString();
            return ioSendEvent;
        }

        public IOSendEvent[] newArray(int size) {
            return new IOSendEvent[size];
        }
    };

    public String getEvent(){
        return mEvent;
    }

    public String getArgs(){
        return mArgs;
    }

    /**
     * Stores both values without checking them, so a null event or null args is kept as is.
     */
    protected void makeIOSendEvent(String event, String args){
        mEvent = event;
        mArgs = args;
    }
}
