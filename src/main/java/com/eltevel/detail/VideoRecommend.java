package com.eltevel.detail;

import com.youku.vo.DetailRecomment;

/** The related videos of a detail page, as the recommend request answers them. */
public class VideoRecommend extends DetailRecomment {
}
