/*
 * Serializable response record for one game video: title, id, publish date, image, type and
 * duration.
 */
package com.youku.gamecenter.data;

import java.io.Serializable;

public class GameVideoInfo implements Serializable, IResponseable {
	/**
	 * The fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 4697905355193984141L;

	public String title;

	public String videoid;

	public String pubdate;

	public String img_hd;

	public int type;

	public String duration;

}
