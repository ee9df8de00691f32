package org.ixvatro.common.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.UUID;

public class FileUtils {

  private static final String TAG = "Files";

  /**
   * get all sub files' count within a dir
   *
   * @param parentDir
   * @param fileExtendTypes
   * @return
   */
  public static int calculateSubFiles(File parentDir, String[] fileExtendTypes) {
    int count = 0;

    if (fileExtendTypes == null) {
      fileExtendTypes = new String[0];
    }

    if (!parentDir.exists()) {
      parentDir.mkdir();
    }
    if (parentDir.isFile() && parentDir.canRead()) {
      if (matchSuffix(parentDir, fileExtendTypes)) {
        count += 1;
      }
    } else {
      File subFiles[] = parentDir.listFiles();
      if (subFiles != null) {
        for (File file : subFiles) {
          if (file.isFile()) {
            if (matchSuffix(file, fileExtendTypes)) {
              count += 1;
            }
          }
        }
      }
    }
    return count;
  }

  /**
   * get all sub file's count within a dir
   *
   * @param dpath
   * @return
   */
  public static int calculateSubFiles(String dpath) {
    return calculateSubFiles(new File(dpath), new String[0]);
  }

  /**
   * get all the sub file's count by specific file extend type
   *
   * @param parentDir
   * @param fileExtendTypes
   * @return
   */
  public static int calculateSubFilesBySuffix(String parentDir, String[] fileExtendTypes) {
    return calculateSubFiles(new File(parentDir), fileExtendTypes);
  }

  /**
   * get all sub folders count within a dir
   *
   * @param directory
   * @return
   */
  public static int calculateSubFolders(File directory) {
    int count = 0;
    File subFiles[] = directory.listFiles();
    if (subFiles != null) {
      for (File file : subFiles) {
        if (file.isDirectory()) {
          count += 1;
          count += calculateSubFolders(file);
        }
      }
    }
    return count;
  }

  /**
   * get all sub folders count within a dir
   *
   * @param dpath
   * @return
   */
  public static int calculateSubFolders(String dpath) {
    return calculateSubFolders(new File(dpath));
  }

  /**
   * create a directory
   *
   * @param dpath
   * @return
   */
  public static File createDirectory(String dpath) {
    if (dpath != null) {
      File file = new File(dpath);
      // Returns null for a null path, or when the path exists as a file or mkdirs fails.
      if (!file.exists() || !file.isDirectory()) {
        if (!file.mkdirs() || !file.isDirectory()) {
          return null;
        }
      }

      return file;
    }

      return null;
  }

  /**
   * delete all files within the specific folder, except those in the filter
   *
   * @param file
   * @param filter
   */
  public static void deleteAll(File file,List<File> filter) {
    if (file.isDirectory()) {
      File[] temp = file.listFiles();
      for (int i = 0; temp != null && i < temp.length;i++) {
    	  Boolean isDelete = true;
    	  for(int j = 0 ; j<filter.size();j++){
    		  if(temp[i].getAbsolutePath().equalsIgnoreCase(filter.get(j).getAbsolutePath())){
    			  isDelete = false;
    			  break;
    		  }
    	  }
    	  if(isDelete){
    		  FileUtils.deleteFileRecursive(temp[i]);
    	  }
      }
    }
  }

  /**
   * delete file
   *
   * @param file
   */
  public static void deleteFileRecursive(File file) {
    if (file.exists()) {
      if (file.isFile()) {
        file.delete();
      } else if (file.isDirectory()) {
        // Children go first because File.delete fails on a non-empty directory.
        File files[] = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
          deleteFileRecursive(files[i]);
        }
      }
      file.delete();
    }
  }

  /**
   * delete file
   *
   * @param dpath
   */
  public static void deleteFileRecursive(String dpath) {
    deleteFileRecursive(new File(dpath));
  }

  /**
   * get file extend name
   *
   * @param fileName
   * @return
   */
  public static String getFileExtendName(String fileName) {

    if (StringUtils.isEmpty(fileName)) {
      return null;
    } else {
      // The extension is whatever follows the last dot. "a.tar.gz" gives "gz", "a." gives "", and
      // a name with no dot gives "unknown".
      int index = fileName.lastIndexOf('.');
      if (index < 0) {
        return "unknown";
      }
      return fileName.substring(index + 1);
    }

  }

  /**
   * get the file name part of a url, or a random name when the query holds a slash
   *
   * @param filePath
   * @return
   */
  public static String getFileNameByUrl(String filePath) {
    if (StringUtils.isEmpty(filePath)) {
      return null;
    }

    int off = filePath.lastIndexOf('?');
    int lastTarget = filePath.lastIndexOf("/");
    if (off > 0 && lastTarget >= off) {

      return UUID.randomUUID().toString();
    } else {


      if (off < 0) {
        off = filePath.length();
      }

      return filePath.substring(lastTarget + 1, off);
    }
  }

  /**
   * return the int length if (file.length() >= Integer.MAX_VALUE) length
   * Integer.MAX_VALUE else return (int) file.length();
   *
   * @param file
   * @return
   */
  public static int intLength(File file) {



    if (file == null) {
      return 0;
    }



    long size = file.length();

    // Lengths of Integer.MAX_VALUE or more are clamped to it.
    if (size < Integer.MAX_VALUE) {
      return (int) size;
    } else {
      return Integer.MAX_VALUE;
    }
  }

  /**
   * whether file exists
   *
   * @param fileName
   * @return
   */
  public static boolean isFileExists(String fileName) {
    if (StringUtils.isEmpty(fileName)) {
      return false;
    } else {
      return (new File(fileName).exists());
    }
  }

  /**
   * whether matches
   *
   * @param file
   * @param suffix
   * @return
   */
  private static boolean matchSuffix(File file, String[] suffix) {
    if (suffix.length != 0) {
      for (int i = 0; i < suffix.length; i++) {
        // Matching ignores case, so suffix "PNG" matches "x.png".
        if (file.getName().toLowerCase().endsWith(suffix[i].toLowerCase())) {
          return true;
        }
      }
    } else {
      return true;
    }
    return false;
  }

  /**
   * read file to string
   *
   * @param filePath
   * @param suffix
   * @return
   */
  public static String readFile2String(String filePath, Boolean suffix) {
    // Locks on the same class monitor as writeString2File, so a read and a write in this process
    // never interleave. Lines are joined without separators. A missing file is created empty and
    // "" is returned.
    synchronized (FileUtils.class) {
      StringBuffer sb = new StringBuffer("");

      try {
        File mFile = new File(filePath);
        if (mFile.isFile() && mFile.exists()) {
          InputStreamReader isr = new InputStreamReader(new FileInputStream(mFile));
          BufferedReader br = new BufferedReader(isr);
          String line = "";
          while ((line = br.readLine()) != null) {
            sb.append(line);
          }
          isr.close();
        } else {
          mFile.createNewFile();
        }

      } catch (Exception e) {
        e.printStackTrace();
      }

      return sb.toString();
    }
  }

  /**
   * write string to file
   *
   * @param fileName
   * @param data
   * @param isAppend
   * @return
   */
  public static Boolean writeString2File(String fileName, String data, Boolean isAppend) {

    synchronized (FileUtils.class) {
      boolean bResult = true;
      try {
        FileOutputStream out = new FileOutputStream(fileName, isAppend);
        OutputStreamWriter ow = new OutputStreamWriter(out);
        BufferedWriter bw = new BufferedWriter(ow);
        bw.write(data);
        bw.close();
        ow.close();
        out.close();
      } catch (Exception e) {

        // Any failure, including an unwritable path, gives false instead of throwing.
        bResult = false;
        Log.e(TAG, e.getMessage());
      }

      return bResult;
    }
  }
}
