package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltevel.ui.activity.DetailActivity;
import com.youku.vo.NewVideoDetail;

import java.util.ArrayList;

/** The actors of the video; a tap opens the actor's page. */
public class VideoActorsBar extends DetailBar {
	public VideoActorsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActors(ArrayList<NewVideoDetail.Detail.Actor> actors) {
		reset(actors == null || actors.isEmpty() ? null : "演员");
		if (actors == null) return;
		for (final NewVideoDetail.Detail.Actor actor : actors) {
			TextView line = addLine(actor.name);
			line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getContext() instanceof DetailActivity) ((DetailActivity) getContext()).onBtnActorClick(actor);
				}
			});
		}
	}
}
