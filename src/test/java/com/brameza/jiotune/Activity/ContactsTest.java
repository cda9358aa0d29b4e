package com.brameza.jiotune.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brameza.jiotune.R;
import com.brameza.jiotune.stubs.ContactsProviderStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    static final String ALL = "Alice Smith/555-0101;Bob Jones/555 0202;Carol King/+15550303;";
    final List<Uri> contacts = new ArrayList<>();

    @Before
    public void putThreeContacts() {
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        String[] people = {"Alice Smith", "555-0101", "Bob Jones", "555 0202", "Carol King", "+15550303"};
        for (int i = 0; i < people.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, people[i]);
            values.put(Phone.NUMBER, people[i + 1]);
            contacts.add(RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values));
        }
    }

    static Contacts start() {
        Intent intent = new Intent().putExtra(Contacts.EXTRA_PATH, "/sdcard/tune.mp3");
        return Robolectric.buildActivity(Contacts.class, intent).setup().get();
    }

    static String rows(Contacts activity) {
        RecyclerView list = activity.findViewById(R.id.rv_contacts);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.append(((TextView) row.findViewById(R.id.ric_name)).getText()).append('/')
                    .append(((TextView) row.findViewById(R.id.ric_num)).getText()).append(';');
        }
        return shown.toString();
    }

    @Test
    public void listsEveryContactWithItsNumber() {
        assertEquals(ALL, rows(start()));
    }

    static String search(Contacts activity, String text) {
        ((TextView) activity.findViewById(R.id.search)).setText(text);
        shadowOf(getMainLooper()).idle();
        return rows(activity);
    }

    @Test
    public void searchMatchesNamesInAnyCaseAndNumbersAsTyped() {
        Contacts activity = start();
        assertEquals("Bob Jones/555 0202;", search(activity, "bOB"));
        assertEquals("Bob Jones/555 0202;", search(activity, "555 0"));
        assertEquals(ALL, search(activity, ""));
    }
}
