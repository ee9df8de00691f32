/*
 * Writes a string to a file on a background thread, first pretty-printing it as JSON when
 * GitVersion.DEBUG is true. The pre-execute, progress and post-execute callbacks do nothing.
 */
package com.zalmefen;

import android.os.AsyncTask;

import com.GitVersion;

import org.ixvatro.common.util.FileUtils;
import org.ixvatro.common.util.JsonPrettyPrinter;

public class NativeAdServerRefreshingAsyncTask extends AsyncTask<Void, Void, Void> {    

	private String mContent;
	private String mFilePath;
    public NativeAdServerRefreshingAsyncTask(String content,String filepath) {
        super();
        mContent=content;
        mFilePath=filepath;
    }

    protected void onPreExecute() {        
    }

    @Override
    protected Void doInBackground(Void ... params) {    	    	
    	if(GitVersion.DEBUG)
    	{
    		// In debug builds the stored content itself is replaced, so the pretty-printed text is
    		// what gets written.
    		mContent=JsonPrettyPrinter.prettyPrintJson(mContent);
    	}
    	
    	FileUtils.writeString2File(mFilePath, mContent,false);
    	
        // The task yields no result, so onPostExecute receives null.
        return null;
    }

    @Override
    protected void onProgressUpdate(Void ... progress) {
    }

    protected void onPostExecute(Void message) {
        
    }
}
