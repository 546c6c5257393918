/*
 * Lists contact names from a static list owned by YourNotes or YourFavourite, chosen by the "FROM"
 * extra. When the user taps a row, its position is stored in the matching class's static field and
 * the activity closes.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.ContactsDataBean;

import java.util.List;

public class SelectContactList extends ListActivity {

	/** contains the name of the contact */
	String[] name;
	
	String from;

	/** list ocntactDataBean object */
	List<ContactsDataBean> contactDataBeansList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecte_contact_list);

		// If "FROM" is missing, the equalsIgnoreCase call below throws. Any value other than
		// "YourNotes" selects the YourFavourite list.
		from = getIntent().getStringExtra("FROM");

		if (from.equalsIgnoreCase("YourNotes")) {
			contactDataBeansList = YourNotes.contactDataBeansListNotes;
		} else {
			contactDataBeansList = YourFavourite.contactDataBeansList;
		}
		/** initialize the list */
		name = new String[contactDataBeansList.size()];

		/** it will copy the name of all persons */
		for (int i = 0; i < contactDataBeansList.size(); i++) {
			// Names are copied in list order, so a row position equals an index into
			// contactDataBeansList.
			name[i] = contactDataBeansList.get(i).getName();
		}

		/** sets the adapter */
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				SelectContactList.this,
				android.R.layout.simple_list_item_1, name);
		setListAdapter(adapter);
	}

	/**
	 * This method handles click event for selecting a particular contact of the
	 * list
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The caller reads this static value once this activity has finished.
		if (from.equalsIgnoreCase("YourNotes")) {
			YourNotes.contactPageNumberNote = position;
		} else {
			YourFavourite.contactPageNumber = position;
		}
		finish();
	}

}
