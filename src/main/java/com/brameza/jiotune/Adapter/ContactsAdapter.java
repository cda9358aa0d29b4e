/*
 * Shows a searchable list of contacts and, when a row is tapped, sets a given audio file as that
 * contact's custom ringtone. The adapter holds the full list and a filtered view; binding, item
 * count and click handling all read the filtered view, which the Filter swaps out. A tap saves the
 * current ringer mode as a code, forces normal mode, looks up the contact by the row's phone
 * number and writes the file's URI into the contact's custom ringtone column. It then shows a
 * toast, opens MainActivity and restores the saved mode through setBackDefaultRingtoneMode.
 */
package com.brameza.jiotune.Adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brameza.jiotune.Activity.Contacts;
import com.brameza.jiotune.Activity.MainActivity;
import com.brameza.jiotune.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> implements Filterable
{
    Context context;
    /**
     * list is the full source that every search starts from; listFiltered is what the RecyclerView
     * shows, and it begins as the same list object.
     */
    List<Contacts.ContactsModel> list, listFiltered;
    /**
     * The audio file whose file URI is stored as the ringtone of whichever contact is tapped.
     */
    File file;
    String TAG = ContactsAdapter.class.getSimpleName();
    /**
     * Holds the mode code (0, 1 or 2) that setBackDefaultRingtoneMode reads, computed at each tap.
     */
    int savedMode=0;

    public ContactsAdapter(Context context, List<Contacts.ContactsModel> list, File file) {
        this.context = context;
        this.list = list;
        this.listFiltered = list;
        this.file = file;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rows_items_contacts,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads from listFiltered, not list, so row positions match what the current search shows.
        holder.name.setText(listFiltered.get(position).getName());
        holder.num.setText(listFiltered.get(position).getPhnumber());
    }

    @Override
    public int getItemCount() {
        return listFiltered.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView name,num;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ric_name);
            num = itemView.findViewById(R.id.ric_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // The ringtone can only be changed while the ringer is in normal mode
                        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // Keeps the mode to put back in the code below: silent 1, vibrate 2, normal 0
                        savedMode = (am.getRingerMode() + 1) % 3;
                        // Worked example for the code saved just above: with the phone in vibrate
                        // (AudioManager value 1), (1 + 1) % 3 = 2, which
                        // setBackDefaultRingtoneMode turns back into RINGER_MODE_VIBRATE; normal
                        // (value 2) gives 0 and falls to its else branch.
                        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        Uri lookupUri;
                        // getAdapterPosition indexes listFiltered, so the number looked up is the
                        // one shown on the tapped row even while a search is active.
                        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                listFiltered.get(getAdapterPosition()).getPhnumber());
                        String[] projection = new String[] {
                                ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.LOOKUP_KEY
                        };

                        // Only the contact _ID and LOOKUP_KEY are fetched, read by index 0 and 1,
                        // the two values getLookupUri needs.
                        Cursor cr = context.getContentResolver().query(uri, projection, null, null, null);
                        cr.moveToFirst();

                        try {
                            // With no matching contact the cursor has no first row, so these reads
                            // throw and the general catch below logs it, with no toast.
                            lookupUri = ContactsContract.Contacts.getLookupUri(cr.getLong(0), cr.getString(1));
                            // Returning here skips the toast and the navigation, while the
                            // finally still closes the cursor.
                            if (lookupUri == null) {
                                setBackDefaultRingtoneMode(savedMode);
                                return;
                            }
                            // The ringtone is stored as a file URI string, so the contact points
                            // straight at this file's path.
                            Uri soundUri = Uri.fromFile(file);
                            ContentValues values = new ContentValues(1);
                            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, soundUri.toString());
                            context.getContentResolver().update(lookupUri, values, null, null);
                        } finally {
                            cr.close();
                        }
                        Toast.makeText(context,
                                "Custom ringtone has been for contact name by "+listFiltered.get(getAdapterPosition()).getName().toLowerCase(),
                                Toast.LENGTH_LONG).show();
                        // FLAG_ACTIVITY_NEW_TASK lets the start work when the adapter's context is
                        // not an Activity.
                        context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        // Undoes the forced normal mode from above, using savedMode as the mode
                        // code.
                        setBackDefaultRingtoneMode(savedMode);
                    }
                    catch (SecurityException s)
                    {
                        // This catch must come before the general Exception catch, since
                        // SecurityException is a subclass and Java rejects an unreachable later
                        // catch.
                        Log.e(TAG, "onClick: "+s.getMessage());
                        Toast.makeText(context, "Please change ringtone mode from silent/vibrate to normal mode.", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception w)
                    {
                        Log.e(TAG, "setContacts: "+w.getMessage());
                        setBackDefaultRingtoneMode(savedMode);
                    }
                }
            });
        }
    }

    // 1 = silent, 2 = vibrate, anything else = normal
    void setBackDefaultRingtoneMode(int mode)
    {
        // Each branch maps one code back to an AudioManager constant, so any code outside 1 and 2,
        // including the 0 saved for normal mode, leaves the ringer in normal mode.
        if (mode == 1)
        {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        else if (mode == 2)
        {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
        else
        {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs off the main thread, and its result reaches the list only
                // through publishResults.
                String charString = constraint.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query hands back the original list object itself, so clearing the
                // search shows every contact again.
                if (charString.isEmpty()) {
                    filterResults.values = list;
                } else {
                    List<Contacts.ContactsModel> filteredList = new ArrayList<>();
                    for (Contacts.ContactsModel row : list) {
                        // The name matches case-insensitively, while the number is a plain
                        // substring match on the raw query, so "98" matches any number containing
                        // 98.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getPhnumber().contains(constraint)) {
                            filteredList.add(row);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list and redraws every row, since notifyDataSetChanged gives
                // no per-item changes.
                listFiltered = (ArrayList<Contacts.ContactsModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
