package cn.com.synefen.widget.search.qsb.quicksearchbox2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.synefen.R;
import cn.com.synefen.util.PinyinMatcher;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.ui.SuggestionsAdapter;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.ui.SuggestionsHelperImpl;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.ui.SuggestionsViewImpl;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.voice.AudioToTextDialogActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick search screen opened by the search widgets: as the query changes it lists the installed apps and
 * the contacts whose names match (pinyin initials too); a tap opens one. With VOICE_SEARCH it first asks
 * the voice dialog for the query.
 */
public class QuickSearchBox extends Activity {

	public static final String ACTION_VOICE_SEARCH = "cn.com.synefen.widget.action.VOICE_SEARCH";
	/**
	 * Matched in onActivityResult to find the voice dialog's reply.
	 */
	private static final int REQUEST_VOICE = 1;

	private EditText mQueryText;
	private SuggestionsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_search_box);
		SuggestionsHelperImpl corpus = new SuggestionsHelperImpl(this);
		((ImageView) findViewById(R.id.search_corpus_icon)).setImageDrawable(corpus.getIcon());
		mQueryText = (EditText) findViewById(R.id.search_src_text);
		mQueryText.setHint(corpus.getLabel());
		mAdapter = new SuggestionsAdapter(new SuggestionsViewImpl(this));
		ListView list = (ListView) findViewById(R.id.suggestions);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index the adapter's current list, which each text change replaces.
				startActivity(mAdapter.getItem(position).getIntent());
			}
		});
		mQueryText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Every edit reruns the whole search on the UI thread and queries apps and
				// contacts again.
				mAdapter.setSuggestions(search(s.toString()));
			}
		});
		if (ACTION_VOICE_SEARCH.equals(getIntent().getAction())) {
			// The dialog's text comes back in onActivityResult and goes into the box, which runs
			// the search.
			startActivityForResult(new Intent(this, AudioToTextDialogActivity.class), REQUEST_VOICE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
			String text = data.getStringExtra(AudioToTextDialogActivity.AUDIO_SEARCH_RESULT);
			if (text != null) {
				// setText fires the watcher, so this also searches; the cursor then moves to the
				// end.
				mQueryText.setText(text);
				mQueryText.setSelection(text.length());
			}
		}
	}

	/**
	 * Apps first, then contacts. Spaces are left out of the query, so voice pinyin ("wei xin") matches as
	 * typed pinyin does.
	 */
	private List<Suggestion> search(String text) {
		List<Suggestion> result = new ArrayList<Suggestion>();
		// Only plain spaces are removed. An empty or all-space query returns an empty list, which
		// clears the suggestions.
		String query = text.replace(" ", "");
		if (query.length() == 0) {
			return result;
		}
		PackageManager pm = getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
			String label = String.valueOf(info.loadLabel(pm));
			if (PinyinMatcher.matchesName(label, query)) {
				// Names the exact activity; NEW_TASK starts it in its own task.
				Intent open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setClassName(info.activityInfo.packageName, info.activityInfo.name)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// App hits carry no intent data; their icon replaces the row's.
				result.add(new Suggestion(label, info.loadIcon(pm), null, open));
			}
		}
		// Without the contacts permission the query would throw, so only app hits come back.
		if (checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			return result;
		}
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
						ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Column indices follow the projection: 0 is the id, 1 the lookup key, 2 the
					// display name.
					String name = cursor.getString(2);
					if (PinyinMatcher.matchesName(name, query)) {
						// A lookup URI still finds the contact if its row id changes.
						Uri uri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1));
						// A null icon lets contact rows keep the layout's icon.
						result.add(new Suggestion(name, null, uri.toString(), new Intent(Intent.ACTION_VIEW, uri)));
					}
				}
			} finally {
				// Closed even if matching throws.
				cursor.close();
			}
		}
		return result;
	}
}
