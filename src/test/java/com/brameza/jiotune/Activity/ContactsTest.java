/*
 * Robolectric tests that drive Contacts against ContactsProviderStub. Before each test the stub is
 * registered under the contacts authority, the three contacts in ALL are inserted, and the
 * activity is built with a path extra. The helpers rows, search and ringtone read back the visible
 * rows, the filtered rows and a contact's stored ringtone.
 */
package com.brameza.jiotune.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Filter;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Uses the same name/number; format that rows builds, so a whole list compares as one string;
     * splitting on [/;] gives six parts, the trailing empty one being dropped.
     */
    static final String ALL = "Alice Smith/555-0101;Bob Jones/555 0202;Carol King/+15550303;";
    ContentResolver resolver;
    /**
     * Contact URIs returned by insert, indexed in ALL's order, for reading ringtones and deleting.
     */
    Uri[] contacts = new Uri[3];
    Contacts activity;
    RecyclerView list;

    @Before
    public void startOverThreeContacts() {
        // Has to come before buildActivity, because onCreate queries the provider.
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String[] people = ALL.split("[/;]");
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, people[2 * i]);
            values.put(Phone.NUMBER, people[2 * i + 1]);
            contacts[i] = resolver.insert(Phone.CONTENT_URI, values);
        }
        Intent intent = new Intent().putExtra(Contacts.EXTRA_PATH, "/sdcard/tune.mp3");
        // setup runs the lifecycle through to a visible, laid-out window, so the RecyclerView
        // already has child views.
        activity = Robolectric.buildActivity(Contacts.class, intent).setup().get();
        list = activity.findViewById(R.id.rv_contacts);
    }

    /**
     * Reads only attached child views, so it relies on all three rows fitting on screen.
     */
    String rows() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.ric_name);
            TextView num = list.getChildAt(i).findViewById(R.id.ric_num);
            shown.append(name.getText()).append('/').append(num.getText()).append(';');
        }
        return shown.toString();
    }

    String search(String text) {
        ((TextView) activity.findViewById(R.id.search)).setText(text);
        // Running the main looper lets the filter publish its results and the list lay out again
        // before rows reads it.
        shadowOf(getMainLooper()).idle();
        return rows();
    }

    String ringtone(int contact) {
        try (Cursor cursor = resolver.query(contacts[contact],
                new String[] {ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            // Gives null both when the contact row is gone and when no ringtone was stored.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void listsEveryContactWithItsNumber() {
        assertEquals(ALL, rows());
    }

    @Test
    public void searchMatchesNamesInAnyCaseAndNumbersAsTyped() throws Exception {
        assertEquals("Bob Jones/555 0202;", search("bOB"));
        assertEquals("Bob Jones/555 0202;", search("555 0"));
        assertEquals(ALL, search(""));
        // performFiltering is called directly without publishing its results, so the adapter still
        // holds all three rows afterwards.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(activity.adapter.getFilter(), "bob");
        assertEquals(3, activity.adapter.getItemCount());
    }

    @Test
    public void tapSetsRingtoneOpensMainActivityAndPutsRingerModeBack() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Vibrate is set before the tap so the last assertion can show the tap restores the
        // earlier ringer mode.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        list.getChildAt(0).performClick();
        assertEquals("file:///sdcard/tune.mp3", ringtone(0));
        assertEquals("Custom ringtone has been for contact name by alice smith", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void tapSkipsADeletedContactAndFollowsTheSearchResult() {
        // The list was loaded in onCreate, so Bob is still shown and tappable; the tap then finds
        // no contact and neither toasts nor starts an activity.
        resolver.delete(contacts[1], null, null);
        search("bob");
        list.getChildAt(0).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        search("carol");
        // After filtering, position 0 is Carol, so the ringtone goes to contact 2 and contact 0
        // stays unset.
        list.getChildAt(0).performClick();
        assertEquals("file:///sdcard/tune.mp3", ringtone(2));
        assertNull(ringtone(0));
    }

    /**
     * Makes every setRingerMode call throw SecurityException, so the tap fails before any ringtone
     * is written.
     */
    @Implements(AudioManager.class)
    public static class RefusingAudioManager extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setRingerMode(int mode) {
            throw new SecurityException("no DND access");
        }
    }

    @Test
    @Config(shadows = RefusingAudioManager.class)
    public void refusedRingerModeShowsItsToastAndStoresNothing() {
        list.getChildAt(0).performClick();
        assertEquals("Please change ringtone mode from silent/vibrate to normal mode.", ShadowToast.getTextOfLatestToast());
        assertNull(ringtone(0));
    }
}
