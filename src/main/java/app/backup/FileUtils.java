/*
 * Static helpers that copy bytes between files and streams, create files under the app's internal
 * files and cache directories, and report external storage state. The stream copies move data
 * through a 1024-byte buffer until read returns -1 and close both ends when done. copyFile and
 * copyToFile pass any failure, checked or not, through rethrow as an undeclared throw, while the
 * file-creating and reading helpers declare IOException or throw RuntimeException.
 */
package app.backup;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class FileUtils {
	public static void copyToStream(File src, OutputStream dst) throws IOException {
		// Naming dst in the try header closes the caller's stream on exit, so it cannot be written
		// to after this returns.
		try (OutputStream out = dst; InputStream inputStream = new FileInputStream(src)) {
			byte buffer[] = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			out.flush();
		}
	}

	public static void copyFile(File src, File dst) {
		try (FileInputStream inStream = new FileInputStream(src);
			 FileOutputStream outStream = new FileOutputStream(dst)) {
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			try {
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} finally {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
				inStream.close();
				outStream.close();
			}
		} catch (Throwable throwable) {
			// The original exception, for example FileNotFoundException for a missing src, reaches
			// the caller unwrapped even though no checked exception is declared.
			throw rethrow(throwable);
		}
	}

	public static void copyToFile(InputStream inStream, File dst) {
		// Takes ownership of inStream: it is closed when the copy ends, on success or failure.
		try (InputStream in = inStream; OutputStream outStream = new FileOutputStream(dst)) {
			byte buffer[] = new byte[1024];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
			outStream.flush();
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public static File createShareableFile(Context context, String fileName) throws IOException {
		File globalDir = new File(context.getFilesDir(), "shareable");
		// Any file already under that name is deleted first, so a returned file exists and is
		// empty; each step that fails raises IOException instead of returning.
		if (!globalDir.exists() && !globalDir.mkdirs()) {
			throw new IOException("Cannot create shareable directory.");
		}
		File file = new File(globalDir, fileName);
		if (file.exists() && !file.delete()) {
			throw new IOException("Cannot delete existing shareable file.");
		}
		if (!file.createNewFile()) {
			throw new IOException("Cannot create new shareable file.");
		}
		return file;
	}

	public static File createTempFile(Context context) throws IOException {
		Date time = new Date();
		SimpleDateFormat format = new SimpleDateFormat(
				"HHmmssyyyyMMdd", Locale.US);
		String fileName = format.format(time.getTime());
		// The timestamp is only a prefix: File.createTempFile appends a generated part and, with a
		// null suffix, ".tmp", so two calls in the same second still get distinct names.
		File file = File.createTempFile(fileName, null, context.getFilesDir());
		return file;
	}

	public static byte[] readBytes(File file) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try (FileInputStream inputStream = new FileInputStream(file)) {
			byte buffer[] = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
		}
		outputStream.flush();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the whole
		// file's bytes afterwards.
		outputStream.close();
		byte bytes[] = outputStream.toByteArray();
		return bytes;
	}

	public static File getShareableCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), "shareable");
		if (!dir.exists() && !dir.mkdirs()) {
			throw new RuntimeException("Cannot create shareable directory.");
		}
		return dir;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isExternalStorageMounted(File file) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(file));
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write throw rethrow(...) so the compiler
		// treats the branch as ending.
		throw (T) thrown;
	}
}
