/*
 * Keeps a flat directory of cached image files and saves, loads, sizes and evicts them by name.
 * Each path is the static path string plus the name, so a path given to setPath must end with a
 * separator. Saves return SUCCESS or a negative ERR_ code. Loads refresh the file's modification
 * time, and removeLocal deletes the files with the oldest times first.
 */
package cn.branotia.base.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class LocalImageManager {
	public static final int ERR_SD_INVALID = -1;
	public static final int ERR_NO_SPACE = -2;
	public static final int ERR_FILE_EXISTS = -3;
	public static final int ERR_CREATE_FILE = -4;
	public static final int ERR_IO=-5;
	public static final int SUCCESS = 0;
	@SuppressLint("SdCardPath")
	private static String path="/mnt/sdcard/";
	
	private static final int MAX_CACHE = 100;		// 本地缓存图片最大数目
	private static final float DEL_ITEM_FACTOR = 0.2f; // 删除图片的比例
	
	public static void setPath(String path){
		LocalImageManager.path = path;
		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	
	public static String getPath(){
		return path;
	}
	
	/**
	 * Deletes only the direct entries of the directory, and a non-empty subdirectory stays because
	 * File.delete fails on it.
	 */
	public static void clean(){
		File file = new File(path);
		if(file.exists() && file.isDirectory()){
			File[] files = file.listFiles();
			if(files != null){
				for(int i=0; i<files.length; i++){
					files[i].delete();
				}
			}
		}
	}
	/**
	 * Never overwrites an existing file. A null bitmap or an IOException leaves the initial
	 * ERR_IO. Unlike saveImage(String, byte[]), this method makes no free-space or file-count
	 * check.
	 */
	public static int saveBmp(Bitmap bmp,String filename){
		int state = ERR_IO;
		try {
			if (bmp != null) {
				File file = new File(path + filename);
				if (file.exists()) {
					state = ERR_FILE_EXISTS;
				} else {
					if (file.createNewFile()) {
						FileOutputStream out = null;
						out = new FileOutputStream(file);
						bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
						state = SUCCESS;
					} else {
						state = ERR_CREATE_FILE;
					}
				}
			} else {
				state = ERR_IO;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	public static int saveImage(String filename, InputStream is){
		int state = SUCCESS;
		File file = null;
		FileOutputStream out = null;
		try{
			file = new File(path+filename);
			if(file.exists()){
				state = ERR_FILE_EXISTS;
			}else{
				if (file.createNewFile()) {
					out = new FileOutputStream(file);
					byte[] data = new byte[512];
					// the loop ends when write() fails on the -1 returned at end of stream
					try {
						while (true) {
							int len;
							len  = is.read(data);
							out.write(data,0,len);
						}
					} catch (IOException e) {
						e.printStackTrace();
						// A real read or write failure deletes the partial file.
						state = ERR_IO;
						file.delete();
						out.close();
					} catch (Exception e) {
						// The normal end of the stream lands here, so state stays SUCCESS.
						e.printStackTrace();
						out.flush();
						out.close();
					}
				}
				else {
					state = ERR_CREATE_FILE;
				}
			}
			
		}catch(IOException e){
			e.printStackTrace();
			System.out.println("finish write:"+filename);
			state = ERR_IO;
		}
		finally{
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return state;
	}
	
	/**
	 * Below API level 9 this reports Integer.MAX_VALUE, so free space never blocks a save there.
	 */
	public static long getFreeSpace(){
		long size = (long)Integer.MAX_VALUE;
		int api = Build.VERSION.SDK_INT;
		if(api>= 9 ){
			File file = new File(path);
			size = file.getFreeSpace();
		}
		return size;
	}
	
	public static int saveImage(String filename, byte[] data){
		int state = SUCCESS;
		File file = null;
		FileOutputStream out = null;
		File[] files = new File(path).listFiles();
		// The file count is taken before this file is added, so with exactly 100 files the save
		// passes and the directory reaches 101. If either check fails, old files are evicted and
		// this data is not written, so the caller must save again.
		if(getFreeSpace() >= data.length && (files == null || files.length <= MAX_CACHE)){
			try{
				file = new File(path+filename);
				if(file.exists()){
					state = ERR_FILE_EXISTS;
				}else{
					if (file.createNewFile()) {
						out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}	
					else {
						state = ERR_CREATE_FILE;
					}
				}
				
			}catch(IOException e){
				e.printStackTrace();
				System.out.println("finish write:"+filename);
				state = ERR_IO;
				if (out != null) {
					try {
						out.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}else{
			removeLocal();
			state = ERR_NO_SPACE;
		}
		return state;
	}
	
	/**
	 * A null result, whether from a failed decode or from running out of memory, deletes the file
	 * so a bad entry is not read again. A successful load refreshes the file's modification time.
	 */
	public static Bitmap loadImage(String filename) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(path + filename);
		} catch (Exception e1) {
			delImage(filename);
		} catch (OutOfMemoryError e2){
			System.gc();
			e2.printStackTrace();
		}
		if (b == null) {
			delImage(filename);
		}
		if (b != null) {
			updateFileTime(filename);
		}
		return b;
	}
	
	/**
	 * With srcDensity 160 and targetDensity 320 the decoded width and height are doubled. Unlike
	 * loadImage, a null result or an out-of-memory error keeps the file, and only an exception
	 * deletes it.
	 */
	public static Bitmap loadImageWithTargetDensity(String filename, int srcDensity, int targetDensity){
		Bitmap b = null;
		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inDensity = srcDensity;
			op.inTargetDensity = targetDensity;
			b = BitmapFactory.decodeFile(path+filename, op);
		}catch(OutOfMemoryError e){
			System.gc();
			e.printStackTrace();
		}catch(Exception e){
			delImage(filename);
		}
		if(b != null){
			updateFileTime(filename);
		}
		return b;
	}
	
	/**
	 * A return of -1 means the file is absent, so 0 means an existing empty file.
	 */
	public static long getFileSize(String filename){
		File file = new File(path+filename);
		if(!file.exists())return -1;
		return file.length();
	}
	
	public static boolean delImage(String filename){
		boolean r = false;
		try{
			File file = new File(path+filename);
			if(file.exists()){
				r = file.delete();
			}
		}catch(Exception ex){ex.printStackTrace();}
		return r;
	}
	
	
	public static void updateFileTime(String filename) {
		File file = new File(path+filename);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}
	
	private static void removeLocal(){
		File[] files = new File(path).listFiles();
		if(files == null){
			return;
		}
		Arrays.sort(files, new FileLastModifSort());
		// Rounds to the nearest count: 101 files give (int)(20.2 + 0.5) = 20, while 2 files give
		// (int)(0.4 + 0.5) = 0, so a very small directory loses nothing.
		int delNum = (int)(files.length*DEL_ITEM_FACTOR+0.5f);
		for(int i=0; i<delNum; i++){
			files[i].delete();
		}
	}
	
	// 文件最后修改时间排序算法
	private static class FileLastModifSort implements Comparator<File>
	{
		/**
		 * Sorts ascending by last-modified time, so index 0 is the oldest file.
		 */
		@Override
		public int compare(File arg0, File arg1) {
			return arg0.lastModified()>arg1.lastModified() ? 1
					: (arg0.lastModified()==arg1.lastModified() ? 0
					: -1);
		}
	}
}
