package com.jalvatia.engine;

/**
 * HIGH for downloads the user asked for, LOW for quiet ones; HIGH ones go first.
 */
public enum Priority {
    LOW, HIGH
}
