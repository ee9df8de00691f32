package com.eltevel.detail.fragment;

import android.view.View;
import android.widget.TextView;

import com.youku.player.module.VideoUrlInfo;

/** The points of interest (看点) of the playing video; a tap seeks there. */
public class VideoPointFragment extends DetailSubFragment {
	/** The panel's listener for a tapped point. */
	public interface OnPointItemClickListener extends com.eltevel.detail.fragment.OnPointItemClickListener {
	}

	private VideoUrlInfo mVideo;
	private OnPointItemClickListener mListener;

	public VideoPointFragment() {
	}

	public VideoPointFragment(VideoUrlInfo video) {
		mVideo = video;
	}

	public void setOnPointItemClickListener(OnPointItemClickListener listener) {
		mListener = listener;
	}

	public void setData(VideoUrlInfo video) {
		mVideo = video;
		rebind();
	}

	@Override
	protected String getTitle() {
		return "看点";
	}

	@Override
	protected void bind() {
		if (mVideo == null) return;
		for (final VideoUrlInfo.Point p : mVideo.getPoints()) {
			TextView line = addLine(p.title);
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) mListener.onPointItemClick(mVideo.getVid(), (int) (p.start * 1000));
				}
			});
		}
	}
}
