/*
 * Stand-in for the Domob ad network SDK: where an ad would be placed.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.view.ViewGroup;

public class SceneInfo {

    public void setContext(Context context) {
    }

    public void setCoordinatesX(int x) {
    }

    public void setCoordinatesY(int y) {
    }

    public void setParentViewGroup(ViewGroup parent) {
    }

    public void setSceneId(String sceneId) {
    }

    public void setSecureAreaWidth(int width) {
    }

    public void setSecureAreaHeight(int height) {
    }
}
