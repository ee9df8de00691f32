package com.eltevel.videoshare;

/**
 * What a share dialog runs when it is closed, whichever way.
 */
public interface IAlertPositive {
    void doPositive();
}
