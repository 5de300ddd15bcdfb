/*
 * Keeps a single file under the app's data directory and reads or writes its whole contents as
 * text. The constructor fixes the absolute path and makes sure the data directory's "files"
 * subdirectory exists. Every write method first calls createIfMissing, then overwrites or appends
 * to the file. Every read method returns the whole file decoded by BytesCodec. A missing file
 * gives null, or "" for readTextOrEmpty. IO and JSON errors are printed to the stack trace and
 * never reach the caller.
 */
package cn.evledex.pns.sdk.service2;

import android.content.Context;

import cn.evledex.pns.sdk.util.BytesCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A file under the app's data directory, with null-tolerant read and write helpers. IO errors
 * are printed rather than thrown.
 */
public class LockFile {
    /**
     * 锁文件所在的绝对路径
     */
    String filePath = null;
    /**
     * 当前程序Context
     */
    Context appContext = null;

    /**
     * Only the "files" subdirectory is created, with a single mkdir, so a file argument under a
     * deeper subdirectory has no parent until something else creates it.
     */
    public LockFile(Context context, String file) {

        appContext = context;
        File sysPath = new File(appContext.getApplicationInfo().dataDir + "/files");
        if (!sysPath.exists()) {
            sysPath.mkdir();
        }
        // The file argument is appended to the app's data directory as it is and must begin with
        // "/", for example "/files/deviceid.lock".
        filePath = appContext.getApplicationInfo().dataDir + file;
    }

    /**
     * 判断文件是否存在
     */
    public boolean exists() {
        // Returns false when filePath is null or nothing is at the path; File.exists also counts a
        // directory at that path.
        boolean exist = false;
        if (filePath != null) {
            File file = new File(filePath);
            exist = file.exists();
        }

        return exist;
    }

    /**
     * 删除文件
     */
    public void delete() {
        // The boolean from File.delete is dropped, so a caller learns whether the file is gone
        // only by calling exists() again.
        if (exists() && filePath != null) {
            File file = new File(filePath);
            file.delete();
        }
    }

    /**
     * 写入静默时间
     *
     * @param beginHour 静默开始时间（24小时制）
     * @param duration  静默持续时间
     */
    public void writeTimeWindow(int beginHour, int duration) {
        // The file is created first so that the exists check below passes for a new path.
        createIfMissing();
        if (exists() && filePath != null) {
            File file = new File(filePath);

            try {
                // Stores the two values as a JSON object, for example writeTimeWindow(22, 8)
                // writes beginHour 22 and duration 8, the same keys SilentPeriod.loadFromStorage
                // parses.
                org.json.JSONObject json = new org.json.JSONObject();
                json.put("beginHour", beginHour);
                json.put("duration", duration);
                // Opening without the append flag truncates, so each call replaces the file's
                // whole contents.
                FileOutputStream fis = new FileOutputStream(file);
                try {
                    // String.getBytes() with no argument encodes with the platform default
                    // charset.
                    byte[] bytes = json.toString().getBytes();
                    fis.write(bytes);
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns false only when opening or writing throws IOException; if the file still does not
     * exist after createIfMissing, nothing is written and true is returned.
     */
    public boolean writeTextChecked(String content){
    	createIfMissing();
    	if (exists() && filePath != null) {
            File file = new File(filePath);

            try {
                FileOutputStream fis = new FileOutputStream(file);
                try {
                    byte[] bytes = content.getBytes();
                    fis.write(bytes);
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    	return true;
    }
    
    /**
     * createNewFile needs the parent directory to exist, which the constructor ensures for paths
     * directly under "/files/"; on IOException the file stays absent and the calling write method
     * skips its write.
     */
    public void createIfMissing(){
    	if(!exists()){
    		if(filePath!=null){
    			 File file = new File(filePath);
    			 try {
    				 file.createNewFile();
    			 } catch (IOException e) {
    				 e.printStackTrace();
    			 }
    		}
    	}
    }
    
    /**
     * 写入字符到文本文件
     */
    public void writeText(String content) {
        createIfMissing();
        if (exists() && filePath != null) {
            File file = new File(filePath);

            try {
                FileOutputStream fis = new FileOutputStream(file);
                try {
                    byte[] bytes = content.getBytes();
                    fis.write(bytes);
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写入字符到文本文件
     */
    public void writeTextAppend(String content, boolean append) {
        createIfMissing();
        if (exists() && filePath != null) {
            File file = new File(filePath);

            try {
                // With append true the content goes after the existing bytes; with false the file
                // is truncated first, as in writeText.
                FileOutputStream fis = new FileOutputStream(file,append);
                try {
                    byte[] bytes = content.getBytes();
                    fis.write(bytes);
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取文本
     */
    public String readText() {
        // Returns null when the file is absent or reading throws.
        String text = null;
        if (exists() && filePath != null) {
            File file = new File(filePath);

            try {
                FileInputStream fis = new FileInputStream(file);
                // available() is taken as the file's length, so an empty file yields a zero-length
                // array, which is then passed to BytesCodec.decode.
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);
                fis.close();
                text = BytesCodec.decode(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text;
    }
    
    /**
     * 静默读取文本
     */
    public String readTextQuietly() {
        // Reads exactly as readText does, returning null for a missing file and printing any
        // IOException.
        String text = null;
        if (exists() && filePath != null) {
            File file = new File(filePath);

            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);
                fis.close();
                text = BytesCodec.decode(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text;
    }

    /**
     * 出错时将忽略该次操作
     */
    public String readTextOrNull() {
        // Same steps and results as readText and readTextQuietly.
        String text = null;
        if (exists() && filePath != null) {
            File file = new File(filePath);

            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);
                fis.close();
                text = BytesCodec.decode(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text;
    }
    /**
     * 出错时会返回空字符串
     */
    public String readTextOrEmpty(){
    	// Starting from "" makes a missing file or a failed read return "" instead of null, which
    	// lets PushHelper.isUidBound call TextUtils.isEmpty without a null check.
    	String text = "";
        if (exists() && filePath != null) {
            File file = new File(filePath);

            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);
                fis.close();
                text = BytesCodec.decode(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text;
    }
}
