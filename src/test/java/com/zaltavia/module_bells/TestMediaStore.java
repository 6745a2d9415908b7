package com.zaltavia.module_bells;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/** The phone's media store, which Robolectric lacks: inserted sounds keep their values and their bytes. */
public class TestMediaStore extends ContentProvider {
    final List<ContentValues> rows = new ArrayList<>();

    static TestMediaStore install() {
        TestMediaStore store = Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        ShadowContentResolver.registerProviderInternal("0@" + MediaStore.AUTHORITY, store);
        return store;
    }

    ContentValues row(Uri uri) {
        return rows.get((int) ContentUris.parseId(uri) - 1);
    }

    File file(Uri uri) {
        return new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        Uri row = ContentUris.withAppendedId(uri, rows.size());
        Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
            try {
                return new FileOutputStream(file(row));
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return row(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
