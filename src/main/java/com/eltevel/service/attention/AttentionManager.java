/*
 * Hands out one shared AttentionManagerImpl behind IAttention, created lazily on the first call;
 * the class lock keeps concurrent first calls from building two.
 */
package com.eltevel.service.attention;

public abstract class AttentionManager implements IAttention {
    private static IAttention instance;

    public static final IAttention getInstance() {
        synchronized (AttentionManager.class) {
            if (instance == null) {
                instance = new AttentionManagerImpl();
            }
            return instance;
        }
    }
}
