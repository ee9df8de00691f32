/*
 * Stand-in for the Domob ad network SDK (no registry serves it): its ads never load; listeners
 * hear that no ad was had.
 */
package cn.domob.android.ads;

public class AdManager {

    public enum ErrorCode {
        NO_FILL
    }
}
