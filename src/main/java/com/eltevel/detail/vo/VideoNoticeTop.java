package com.eltevel.detail.vo;

import java.io.Serializable;

/** A notice shown above the player. */
public class VideoNoticeTop implements Serializable {
}
