/*
 * Copies each row of Robolectric's download query result into a four-column MatrixCursor, so
 * callers can read the id, uri, status and local uri columns by name.
 */
package com.albelia.project.stylor.shadows;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/** Test helper: query() answers with a full cursor (getColumnName/getColumnCount), as a real DownloadManager. */
@Implements(DownloadManager.class)
public class MatrixDownloadManager extends ShadowDownloadManager {
	@Implementation
	@Override
	protected Cursor query(DownloadManager.Query query) {
		// Only these four columns are copied; any other column of the source cursor is dropped.
		String[] cols = { "_id", "uri", "status", "local_uri" };
		MatrixCursor m = new MatrixCursor(cols);
		Cursor c = super.query(query);
		while (c.moveToNext()) {
			m.addRow(new Object[] { c.getLong(c.getColumnIndex(cols[0])), c.getString(c.getColumnIndex(cols[1])),
					c.getInt(c.getColumnIndex(cols[2])), c.getString(c.getColumnIndex(cols[3])) });
		}
		// The source cursor is closed once every row is copied, because only the MatrixCursor goes
		// back to the caller.
		c.close();
		return m;
	}
}
