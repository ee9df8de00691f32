package com.jalvatia.engine;

/**
 * What started the scheduling of the next download.
 */
public enum TriggerType {
    TYPE_USERCLICK, TYPE_NETWORK, TYPE_RETRY
}
