package com.eltevel.detail.vo;

import java.io.Serializable;

/** A notice shown below the player. */
public class VideoNoticeBottom implements Serializable {
}
