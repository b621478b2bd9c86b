/*
 * Installs the app's prebuilt SQLite database by copying a raw resource into the databases
 * directory, and can delete that copy again. init first removes four older database files, then
 * copies only when the target file is missing. reState deletes the target, so the next init copies
 * it fresh. The static fields dir, file and oldFile are shared across calls, and copyDB writes to
 * whichever file was last set.
 */
package com.syvoria.chengdu.dao;

import android.content.Context;
import android.content.res.Resources;

import com.syvoria.chengdu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InitData {

	public static final String OLDDBNAME="chengdu";
	/**
	 * Name of the current database file; getDatabasePath on it is used only to find its parent
	 * directory.
	 */
	public static final String CITYNAME="chengdu120821";
	
	private static File oldFile = null;	
	private static File file = null;
	private static File dir = null;

	/**
	 * 拷贝数据库
	 */
	public static void copyDB(Context context){
		// Precondition: file must already have been set by init, isHaveDBfile or reState, since
		// this writes to the shared field.
		loadDbFile( R.drawable.chengdu120821,  file,
				context.getResources(), context.getPackageName());
	}
	
	
	/**
	 * 将res中数据库拷贝到data下的databases目录,并删除旧数据库
	 */
	public static void init(Context context) {

		dir = context.getDatabasePath(CITYNAME).getParentFile();
		if (!dir.exists() || !dir.isDirectory()) {
			// mkdir creates only the last directory level.
			dir.mkdir();
		}
		
		//删除旧数据库
		oldFile = new File(dir, OLDDBNAME);
		if (oldFile.exists()) {
			oldFile.delete();
		}
		oldFile = new File(dir, "chengdu_nc");
		if (oldFile.exists()) {
			oldFile.delete();
		}
		oldFile = new File(dir, "chengdudb");
		if (oldFile.exists()) {
			oldFile.delete();
		}
		oldFile = new File(dir, "chengdu_nc2");
		if (oldFile.exists()) {
			oldFile.delete();
		}
		
		//拷贝数据库
		file = new File(dir, CITYNAME);
		// An existing file is kept as it is, so a changed resource is only installed after reState
		// deletes the old copy.
		if (!file.exists()) {
			copyDB(context);
		}
	
	}
	
	
	/**
	 * 判断数据库文件是否存在
	 * @return
	 */
	public static boolean isHaveDBfile(Context context){
		dir = context.getDatabasePath(CITYNAME).getParentFile();
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdir();
		}
		
		file = new File(dir, CITYNAME);
		if (file.exists()) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 重制数据文件
	 */
	public static void reState(Context context){
		dir = context.getDatabasePath(CITYNAME).getParentFile();
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdir();
		}
		
		file = new File(dir, CITYNAME);
		file.delete();
	}

	/**
	 * 把资源中的数据库文件复制到指定文件
	 * 
	 * @param bdId
	 *            要复制的数据库资源id
	 * @param file
	 *            目标文件
	 */
	public static void loadDbFile(int bdId, File file, Resources res,
			String pkgname) {
		InputStream dbInputStream = null;
		FileOutputStream fos = null;
		try {

			dbInputStream = res.openRawResource(bdId);
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;
			// Reads until read returns 0 or -1, and writes only count bytes, so a last block of
			// 300 bytes does not also write the 724 stale bytes left in the buffer.
			while ((count = dbInputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}

		} catch (FileNotFoundException e) {
			// Failures are only printed, and the method returns normally either way.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (dbInputStream != null) {
					dbInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
