package com.youku.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/** A message dialog with a progress bar, such as for downloading an update. */
public class TudouProDialog extends TudouDialog {

	private ProgressBar progressBar;
	private TextView sizeText;
	private int max = 100;
	private int progress;

	public TudouProDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(max);
		progressBar.setProgress(progress);
		ViewGroup content = (ViewGroup) findViewById(com.youku.gamecenter.R.id.content).getParent();
		content.addView(progressBar);
		sizeText = new TextView(getContext());
		content.addView(sizeText);
	}

	public void setMax(int max) {
		this.max = max;
		if (progressBar != null) {
			progressBar.setMax(max);
		}
	}

	/** The percent done of a download of totalSize bytes; the sizes are shown in MB. */
	public void setProgress(int percent, long totalSize) {
		setProgress(percent);
		if (sizeText != null) {
			sizeText.setText(String.format(Locale.US, "%.1fM/%.1fM", totalSize * percent / 100 / 1048576.0,
					totalSize / 1048576.0));
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}
}
