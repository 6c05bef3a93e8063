/*
 * Content provider that serves files from the app's assets. The URI path without its leading slash
 * is the asset path. Every URI reports MIME type image/jpeg. Delete, insert, update and openFile
 * do nothing and return 0 or null. Both open methods return the asset's file descriptor and turn
 * IO failures into FileNotFoundException. query returns one metadata row. assetManager is set in
 * onCreate and is used by every read.
 */
package com.mivorio.dev706873.app785572;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	
	private AssetManager assetManager;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}
	
	private static String unableToOpenMessage(final Uri uri) {
		// Uses the application context, and the message includes the full URI.
		return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Example: path "/wall/a.jpg" becomes asset path "wall/a.jpg". AssetManager.openFd throws
		// IOException for compressed assets, which the catch reports as not found.
		String path = uri.getPath().substring(1); // Strip leading slash to create relative asset path
		if (path != null) {
			try {
				return assetManager.openFd(path);
			} catch (IOException e) {
				throw new FileNotFoundException(unableToOpenMessage(uri));
			}
		} else {
			throw new FileNotFoundException(unableToOpenMessage(uri));
	    }
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String path = uri.getPath().substring(1); // Strip leading slash to create relative asset path
		if (path != null) {
			try {
				return assetManager.openFd(path);
			} catch (IOException e) {
				throw new FileNotFoundException(unableToOpenMessage(uri));
			}
		} else {
			throw new FileNotFoundException(unableToOpenMessage(uri));
	    }
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath().substring(1); // Strip leading slash to create relative asset path
		// Size stays 0 if the asset cannot be opened; that failure is swallowed, so query still
		// returns a row.
		long size = 0;
		if (path != null) {
			try {
				AssetFileDescriptor descriptor = assetManager.openFd(path);
				if (descriptor != null) {
					size = descriptor.getLength();
					try {
						descriptor.close();
					} catch (IOException ioe) {
						/* Ignore  */
					}
				}
			} catch (IOException e) {
				// Ignore
			}
		}
		// A size of 0 drops the SIZE column rather than reporting zero. Example: "/wall/a.jpg" of
		// 2048 bytes yields ("a.jpg", 2048, "image/jpeg", "a.jpg"). DATA holds only the last path
		// segment, not a file path.
		String[] columns = (size == 0 ?
				new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
				new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA});
		MatrixCursor matrixCursor = new MatrixCursor(columns);
		matrixCursor.addRow(size == 0 ?
				new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
				new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
		return matrixCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
