/*
 * Stores Level objects as Java-serialized files named after the level id with an ".abdlevel"
 * suffix, in an "abductionfiles" directory at the root of external storage. Every method first
 * checks the external storage state and, when it is not mounted, returns false or null without
 * touching the filesystem. Saving, loading and deleting all build the same path from the id.
 * getLevelList reads only the file names, not their contents, and getNextLevelId builds on it to
 * pick an id one above the largest in use.
 */
package au.com.norlenex.abduction2.demo.filesystem;

import android.os.Environment;
import android.util.Log;

import au.com.norlenex.abduction2.demo.types.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileAdaptor 
{
	
	// Static methods

	static class FileListLevelFilter implements FilenameFilter {

		public FileListLevelFilter() {}

		@Override
		public boolean accept(File directory, String filename) {
			// Only the suffix is checked, so getLevelList skips any other file kept in the same
			// directory.
			return (filename.endsWith(".abdlevel"));
		}
		
	}
	
	public static boolean saveLevelFile(Level level)
	{
		boolean success = false;

		if(Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) 
		{
			Log.d("FileAdaptor", "mounted");
			File root = Environment.getExternalStorageDirectory();
			File outDir = new File(root, "abductionfiles");

			try
			{
				// mkdir creates just the last directory, so the directory appears on the first
				// successful save.
				if (outDir.exists() || outDir.mkdir()) 
				{
					// The name comes only from the id, so saving a level whose id already has a
					// file replaces that file's contents.
					File saveFile = new File(outDir, level.getId() + ".abdlevel");
					saveFile.createNewFile();

					try (FileOutputStream saveFileOut = new FileOutputStream(saveFile);
							ObjectOutputStream output = new ObjectOutputStream(saveFileOut))
					{
						// writeObject requires Level to be Serializable; otherwise it throws an
						// IOException, caught below, and false is returned.
						output.writeObject(level);
					}
					// Set only after both streams have closed without an exception.
					success = true;
				}
			} 
			catch(IOException e) {e.printStackTrace();}
		}
		else Log.d("FileAdaptor", "mount failed");

		return success;
	}

	public static Level loadLevelFromFile(final int id)
	{
		Level level = null;


		if(Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) 
		{
			File root = Environment.getExternalStorageDirectory();
			File outDir = new File(root, "abductionfiles");

			File saveFile = new File(outDir, id+ ".abdlevel");

			try 
			{
				// A missing file gives null, the same result as unmounted storage or a failed
				// read.
				if (saveFile.exists()) 
				{
					try (FileInputStream saveFileIn = new FileInputStream(saveFile);
							ObjectInputStream input = new ObjectInputStream(saveFileIn))
					{
						level = (Level) input.readObject();
					}
				}
			}
			catch (IOException e) {e.printStackTrace();} 
			catch (ClassNotFoundException e) {e.printStackTrace();}

		}

		return level;

	}

	public static boolean deleteLevelFile(final int id)
	{
		boolean success = false;


		if(Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) 
		{
			File root = Environment.getExternalStorageDirectory();
			File outDir = new File(root, "abductionfiles");

			File saveFile = new File(outDir, id+ ".abdlevel");

			// A file that is already absent counts as deleted, so deleting the same id twice
			// returns true both times.
			if (!saveFile.exists()) success = true;
			else
			{
				success = saveFile.delete();
			}

		}

		return success;
	}

	/**
	 * Gets list of level files from the external storage device.
	 * @return a list of level files
	 */
	public static Level[] getLevelList()
	{
		Level[] ret = null;

		//First check the status of the external media

		if(Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) 
		{
			File root = Environment.getExternalStorageDirectory();
			File outDir = new File(root, "abductionfiles");

			// Without the directory the result stays null rather than an empty array, so callers
			// must check for null.
			if (outDir.exists()) 
			{
				File[] fileList = outDir.listFiles(new FileListLevelFilter());
				ret = new Level[fileList.length];
				int counter = 0;
				for (File file : fileList) 
				{
					// These entries hold only a name and an id; the serialized level data is not
					// read.
					ret[counter] = new Level();
					ret[counter].setName(file.getName());
					// The id is the text before the first dot, e.g. "12.abdlevel" gives 12.
					ret[counter].setId(Integer.parseInt(file.getName().substring(0, file.getName().indexOf("."))));
					counter++;
				}
			}
		}

		return ret;
	}

	public static int getNextLevelId() {	
		Level[] levelList = getLevelList();
		int count = 0;

		if (levelList != null) 
		{
			for(Level l : levelList)
			{
				// Example: ids 3, 7 and 5 leave count at 7 and the method returns 8; a null or
				// empty list returns 1.
				if (l.getId() > count) count = l.getId();
			}
		}

		count++;		

		return count;
	}

}
