/*
 * A serializable id, name and url for an H5 activity, each starting as an empty string rather than
 * null.
 */
package com.youku.gamecenter.data;

import java.io.Serializable;

public class GameH5ActivitiesInfo implements Serializable, IResponseable {

    private static final long serialVersionUID = 1L;

    public String id = "";

    public String name = "";

    public String url = "";
}
