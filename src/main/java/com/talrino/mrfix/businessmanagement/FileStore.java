package com.talrino.mrfix.businessmanagement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * store object to file, support read and write
 * 
 */
public class FileStore
{
	private static final String TAG = FileStore.class.getSimpleName();
	
	private FileStore()
	{
	}

	/**
	 * read object in the specified file to memory, return null if file not exists or has error
	 * 
	 * @param fullPath
	 */
	public static Object readSilently(String fullPath)
	{
		Object object;
		try 
		{
			object = readFile(fullPath);
		} 
		catch (Exception e)
		{
			String errorMessage = TAG + " readSilently "+ fullPath + " failed : " + e;
			System.err.println(errorMessage);
			object = null;
		}
		return object;
	}
	
	/**
	 * write the object passed in to the specified file
	 * 
	 * @param object
	 * @param fullPath
	 */
	public static void writeSilently(Object object, String fullPath)
	{
		File file;
		FileOutputStream osFileStream = null;
		ObjectOutputStream osObjectStream = null;
		try 
		{
			file = new File(fullPath);
			osFileStream = new FileOutputStream(file);
			osObjectStream = new ObjectOutputStream(osFileStream);
			osObjectStream.writeObject(object);
		} 
		catch (Exception e) 
		{
			String errorMessage = TAG + " writeSilently "+ fullPath + " failed : " + e;
			System.err.println(errorMessage);
		}
		
		//silently close, a stream that was never opened included
		try 
		{
			// The object stream buffers its output, so it is flushed before the file stream
			// underneath it is closed. Without this, bytes would be lost.
			osObjectStream.flush();
		} 
		catch (Exception e) 
		{
		}
		try 
		{
			osFileStream.close();
		} 
		catch (Exception e) 
		{
		}
		// This close comes after the file stream is already closed, and any exception it throws is
		// ignored.
		try 
		{
			osObjectStream.close();
		} 
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Exceptions from opening or deserializing propagate to readSilently.
	 */
	private static Object readFile(String fullPath) throws IOException, ClassNotFoundException
	{
		File file = new File(fullPath);
		FileInputStream isFileStream = new FileInputStream(file);
		ObjectInputStream isObjectStream;
		Object object;
		try
		{
			isObjectStream = new ObjectInputStream(isFileStream);
			object = isObjectStream.readObject();
		}
		catch (Exception e)
		{
			isFileStream.close();
			throw e;
		}
		
		//silently close
		try 
		{
			isFileStream.close();
		} 
		catch (Exception e) 
		{
		}
		try 
		{
			isObjectStream.close();
		} 
		catch (Exception e) 
		{
		}
		
		return object;
	}

}
