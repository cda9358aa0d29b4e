/*
 * Stand-in for the phone's contacts provider, which can't be had off a device: keeps inserted
 * contacts in memory; answers data/phones, phone_lookup/<number> and a contact's URI (_id last).
 */
package com.brameza.jiotune.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsProviderStub extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(Contacts._ID, id);
        row.put(Contacts.LOOKUP_KEY, "key" + id);
        rows.add(row);
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
    }

    private List<ContentValues> match(Uri uri) {
        String kind = uri.getPathSegments().get(0);
        String key = kind.equals("phone_lookup") ? Phone.NUMBER : Contacts._ID;
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            // data/phones matches every row because the selection is never read, whereas the real
            // provider filters by it.
            if (kind.equals("data") || uri.getLastPathSegment().equals(row.getAsString(key))) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : match(uri)) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : projection) {
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> found = match(uri);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> found = match(uri);
        rows.removeAll(found);
        return found.size();
    }

    /**
     * Returns null here; the real contacts provider answers with a MIME type for the URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
