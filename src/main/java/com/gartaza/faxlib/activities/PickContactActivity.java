package com.gartaza.faxlib.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.fax2.LayoutIds2;
import app.fax2.ViewIds;

import java.util.ArrayList;

import app.fax2.FavoritesFragment;
import app.galtebex.ui.ParcelableItem;

/**
 * Lists the phone numbers of the device's contacts; the checked ones go back to the caller as
 * "numbers", each a ParcelableItem with the number as title and the contact's name as subtitle.
 * The favourites button shows the favourites in pick mode instead, which answer the same way.
 */
public class PickContactActivity extends AppCompatActivity {
    final ArrayList<ParcelableItem> contacts = new ArrayList<>();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.composePickContact);

        ArrayList<String> rows = new ArrayList<>();
        Cursor c = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.DISPLAY_NAME}, null, null, Phone.DISPLAY_NAME);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String number = c.getString(c.getColumnIndex(Phone.NUMBER));
                    String name = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
                    contacts.add(new ParcelableItem(number, name != null ? name : ""));
                    rows.add(name + "\n" + number);
                }
            } finally {
                c.close();
            }
        }

        listView = findViewById(ViewIds.contactList);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        listView.setEmptyView(findViewById(ViewIds.contactEmptyText));

        findViewById(ViewIds.contactFavouritesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, FavoritesFragment.newInstance(true)).commit();
            }
        });

        findViewById(ViewIds.contactDoneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ParcelableItem> picked = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < contacts.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(contacts.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("numbers", picked));
                finish();
            }
        });
    }
}
