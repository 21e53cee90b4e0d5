/*
 * Static file helpers for this export package. They save a bitmap as JPEG and register it with
 * FileSystemUtils. They write and read ExportData with Java object serialization, and on read they
 * restrict which classes may be deserialized. They also write a string as UTF-8 text. The write
 * helpers create any missing parent directories first.
 */
package app.export;

import android.content.Context;
import android.graphics.Bitmap;

import app.errors.ErrorReporter;
import app.shopping.util.FileSystemUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.io.Serializable;

public class FileUtils implements Serializable{


	/**
	 * Always returns true or throws; absoluteFileName must have a parent directory, because
	 * getParentFile is dereferenced without a null check.
	 */
	public static boolean saveBitmap(Context context, String absoluteFileName, Bitmap bitmap) throws Exception{
		File file = new File(absoluteFileName);
		
		File parentDir = file.getParentFile();
		if (!parentDir.exists()) {
			boolean isCreated = parentDir.mkdirs();
			if (!isCreated) {
				throw new Exception("Could not create directory: " + parentDir.getAbsolutePath());
			}
		}
		
		// An existing file is removed before writing, and a failed delete aborts with an exception
		// rather than writing over it.
		if (file.exists()) {
			boolean isDeleted = file.delete();
			if (!isDeleted) {
				throw new Exception("Could not delete file: " + file.getAbsolutePath());
			}
		}

        FileOutputStream out = new FileOutputStream(file);
        // JPEG quality is on a 0 to 100 scale, so 90 keeps high quality at a reduced file size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        out.close();

		FileSystemUtils.scanFile(context,file.getAbsolutePath());

        return true;

	}






	public static ExportData readExportData(File file) throws IOException, ClassNotFoundException {
		ExportData importData = null;

		ObjectInputStream ois = null;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file);
			// resolveClass runs for every class descriptor in the stream before that class is
			// loaded, so a rejected name throws InvalidClassException and no object of that class
			// is built.
			ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isExportDataType(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in export data");
					}
					return super.resolveClass(desc);
				}
			};
			importData = (ExportData) ois.readObject();
			return importData;
		} catch (Exception e) {
			// Rethrows the same exception unchanged; the catch exists only so that the finally
			// block still closes the streams.
			throw e;
		} finally {
			// Closing the object stream also closes the file stream beneath it, so fis is closed
			// directly only when the ObjectInputStream constructor failed.
			if (ois != null) {
				ois.close();
			} else if (fis != null) {
				fis.close();
			}
		}


	}

	/**
	 * Array names are unwrapped first: "[I" strips to "I", and one remaining character means a
	 * primitive array, which is accepted. "[Ljava.lang.String;" strips to "java.lang.String",
	 * which passes the java.lang. prefix check. A plain name such as "java.util.ArrayList" is
	 * checked as is.
	 */
	private static boolean isExportDataType(String name) {
		String type = name;
		boolean isArray = false;
		while (type.startsWith("[")) {
			type = type.substring(1);
			isArray = true;
		}
		if (isArray) {
			if (type.length() == 1) {
				return true;
			}
			if (type.startsWith("L") && type.endsWith(";")) {
				type = type.substring(1, type.length() - 1);
			}
		}
		return type.equals(ExportData.class.getName())
				|| type.startsWith("com.an.shoppinglisthelper.sl.dto.")
				|| type.startsWith("java.lang.")
				|| type.startsWith("java.util.");
	}

	/**
	 * FileOutputStream truncates any existing content. On failure ErrorReporter throws, so callers
	 * get an exception rather than false.
	 */
	public static boolean writeExportData(File file, ExportData data) {
		try {
			File parentDir = file.getParentFile();
			if (!parentDir.exists()) {
				boolean isCreated = parentDir.mkdirs();
				if (!isCreated) {
					throw new RuntimeException("Could not create directory: " + parentDir.getAbsolutePath());
				}
			}

			if (!file.exists()) {
				boolean isCreated = file.createNewFile();
				if (!isCreated) {
					throw new RuntimeException("Could not create new file: " + file.getAbsolutePath());
				}
			}


			FileOutputStream textOutputStream = new FileOutputStream(file);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(textOutputStream);

			objectOutputStream.writeObject(data);
			// Closing the object stream flushes it and closes the underlying file stream.
			objectOutputStream.close();

			System.out.println("The Object  was succesfully written to a file");
			return true;
		} catch (Exception e) {
			ErrorReporter.logAndThrow(e);
			return false;
		}
	}




	/**
	 * Overwrites the file, because append is false, and writes the text as UTF-8; like
	 * writeExportData, it reports failure by throwing through ErrorReporter.
	 */
	public static boolean writeTextFile(File file, String text) {
		try {
			File parentDir = file.getParentFile();
			if (!parentDir.exists()) {
				boolean isCreated = parentDir.mkdirs();
				if (!isCreated) {
					throw new RuntimeException("Could not create directory: " + parentDir.getAbsolutePath());
				}
			}

			if (!file.exists()) {
				boolean isCreated = file.createNewFile();
				if (!isCreated) {
					throw new RuntimeException("Could not create new file: " + file.getAbsolutePath());
				}
			}
			
		
			
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));
			out.write(text);
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			ErrorReporter.logAndThrow(e);
			return false;
		}
	}


}
