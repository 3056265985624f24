/*
 * Stand-in for android.support.v4.content.FileProvider, which is served only inside an AAR.
 * It hands out content:// URIs for files under external storage (res/xml/file_paths names that
 * root "external") and opens the files behind such URIs. Only what the app calls.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

	private static final String ROOT_EXTERNAL = "external";
	private static final String ROOT_FILE = "root";

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
		// Any file outside external storage falls back to the root entry here, whereas the support
		// FileProvider throws IllegalArgumentException for a file under none of its configured
		// paths.
		String root = ROOT_FILE;
		File external = Environment.getExternalStorageDirectory();
		if (external != null) {
			try {
				String ext = external.getCanonicalPath();
				if (path.startsWith(ext + "/")) {
					root = ROOT_EXTERNAL;
					path = path.substring(ext.length() + 1);
				}
			} catch (IOException e) {
			}
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		return new Uri.Builder().scheme("content").authority(authority)
				.appendPath(root).appendEncodedPath(Uri.encode(path, "/")).build();
	}

	private static File getFileForUri(Uri uri) {
		String path = uri.getPath();
		if (path == null) {
			throw new IllegalArgumentException("No path in " + uri);
		}
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		int slash = path.indexOf('/');
		if (slash < 0) {
			throw new IllegalArgumentException("Unknown root in " + uri);
		}
		String root = path.substring(0, slash);
		String rest = path.substring(slash + 1);
		if (ROOT_EXTERNAL.equals(root)) {
			return new File(Environment.getExternalStorageDirectory(), rest);
		}
		return new File("/" + rest);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFileForUri(uri);
		// The projection is ignored here, unlike the support class.
		MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
		cursor.addRow(new Object[] {file.getName(), file.length()});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Fixed here; the support class maps the file extension to a MIME type.
		return "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getFileForUri(uri).delete() ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}
}
