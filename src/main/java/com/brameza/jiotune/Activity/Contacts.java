/*
 * Reads the name and number of each phone row from the contacts provider into a list of
 * ContactsModel, then hands that list and the file named by the Intent's path extra to a
 * ContactsAdapter shown in a RecyclerView. Each change to the search field is passed to the
 * adapter's filter, so the list is loaded once in onCreate and later narrowed only through that
 * filter.
 */
package com.brameza.jiotune.Activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brameza.jiotune.Adapter.ContactsAdapter;
import com.brameza.jiotune.R;

import java.io.File;
import java.util.ArrayList;

/** Lists the contacts; a tap makes the file whose path the Intent holds that contact's ringtone. */
public class Contacts extends Activity {
    /**
     * Callers must put this extra; with it absent getStringExtra gives null and the File
     * constructor throws NullPointerException.
     */
    public static final String EXTRA_PATH = "path";

    ContactsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ArrayList<ContactsModel> list = new ArrayList<>();
        // No selection or sort order, so every phone row comes back in the provider's order; the
        // projection order makes column 0 the name and column 1 the number.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        // A null cursor leaves the list empty, so the screen shows no contacts rather than
        // failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new ContactsModel(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        adapter = new ContactsAdapter(this, list, new File(getIntent().getStringExtra(EXTRA_PATH)));
        RecyclerView recyclerView = findViewById(R.id.rv_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ((TextView) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter.filter works asynchronously and posts its results back to the main
                // thread, so the list changes after this call returns; an empty string is passed
                // on like any other text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public static class ContactsModel {
        String name, phnumber;

        public ContactsModel(String name, String phnumber) {
            this.name = name;
            this.phnumber = phnumber;
        }

        public String getName() {
            return name;
        }

        public String getPhnumber() {
            return phnumber;
        }
    }
}
