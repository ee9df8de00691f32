package com.youku.gamecenter.services;

import android.os.AsyncTask;

/**
 * The game centre's background task: an AsyncTask whose results are delivered on the main thread.
 */
public abstract class YoukuAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
