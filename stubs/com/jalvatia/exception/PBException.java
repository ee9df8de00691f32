/*
 * Stand-in for the JalvaTia ad network SDK: why an ad was not had.
 */
package com.jalvatia.exception;

public class PBException extends Exception {

    public PBException(String message) {
        super(message);
    }
}
