package com.eltevel.detail.vo;

import java.io.Serializable;

/** An annotation shown over the video at a time. */
public class Annotation implements Serializable {
}
