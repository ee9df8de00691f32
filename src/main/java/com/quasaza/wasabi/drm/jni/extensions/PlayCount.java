/*
 * Native play-count calls: open is given a long array for the handle that addEvent, uploadEvents
 * and close take.
 */
package com.quasaza.wasabi.drm.jni.extensions;

public class PlayCount {

 public native static int open(long[]  handle);
 
 public native static int addEvent(long handle, String eventType, String eventParameters);
 
 public native static int uploadEvents(long handle, String license);
 
 public native static int close(long handle);
  
}
