/*
 * Keeps a list of strings in one text file, one string per line. init must be called first: it
 * fixes the file path and its parent directory. readData and writeData both call createFile again,
 * so the directory and file exist before each access. writeData replaces the whole file content
 * with the given list.
 */
package com.zalmefen.tracking;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

class LocalDataProcessor {

	private File directory;
	
	private File newFile;
	
	public LocalDataProcessor() {
		
	}
	
	
	/**
	 * Makes the parent directory first, then an empty file if none exists; an existing file is
	 * left untouched. Throws IOException when the directory path names a non-directory or cannot
	 * be created.
	 */
	private void createFile() throws IOException {
		
		if (directory.exists()) {
			if (!directory.isDirectory()) {
				throw new IOException("File " + directory + " exists and is "
						+ "not a directory. Unable to create directory.");
			}
		} else {
			if (!directory.mkdirs()) {
				// Double-check that some other thread or process hasn't made
				// the directory in the background
				if (!directory.isDirectory()) {
					throw new IOException("Unable to create directory " + directory);
				}
			}
		}
		
		if(!newFile.exists()) {
			newFile.createNewFile();
		}
	}
	
	public void init(String filePath) throws IOException {
		newFile = new File(filePath);
		directory = new File(newFile.getParent());

		createFile();
	}
	
	/**
	 * Returns every line in file order without line terminators; an empty file gives an empty
	 * list. Errors on close are swallowed so they cannot replace the result or an earlier
	 * exception.
	 */
	public List<String> readData() throws FileNotFoundException, IOException {
		BufferedReader br = null;
		List<String> arr = new ArrayList<String>();
		try {
			createFile();
			
			br = new BufferedReader(new InputStreamReader(new FileInputStream(newFile)));
			
			String tmp = null;
			while((tmp = br.readLine()) != null) {
				arr.add(tmp);				
			}
		} finally {
			if(br != null)
				try{br.close();}catch(Exception ee){}
		}
		
		return arr;
	}
	
	public void writeData(List<String> list) throws FileNotFoundException, IOException {
		BufferedWriter bw = null;
		
		try {
			// Deleting and then recreating leaves an empty file, so a null or empty list clears
			// the stored lines instead of keeping old ones.
			if(newFile.exists()) {
				newFile.delete();
			}
			
			createFile();
			
			if(list != null && list.size() > 0) {
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile)));
				for(String item: list) {
					// The trailing "\n" lets readLine in readData split the file back into the
					// same items.
					bw.append(item).append("\n");
				}
				
				
			}	
		} finally {
			if(bw != null)
				try{bw.close();}catch(Exception ee){}
		}
		
	}
	
}
