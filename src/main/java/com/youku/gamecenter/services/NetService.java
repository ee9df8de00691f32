/*
 * Shared result codes: SUCCESS is 1 and FAIL is 0.
 */
package com.youku.gamecenter.services;

public interface NetService {
    public static final int SUCCESS = 1;

    public static final int FAIL = 0;
}
