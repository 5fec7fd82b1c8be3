/*
 * Shows notes for one quiz in a list. loadNotes starts a loader keyed by the quiz id, NotesLoader
 * fetches the notes through Note.listOthersNotes, and onLoadFinished hands them to the adapter and
 * ends the loading timer. onCreateView must run before loadNotes or a finished load, because the
 * list view given to the loader and the adapter are both created there.
 */
package com.nd.up91.view.quiz;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.c893.R;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.up91.android.domain.Note;
import com.up91.common.android.content.SimpleLoader;
import com.up91.common.android.view.adapter.SimpleListAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class QuizNoteListFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<List<Note>> {

	/**
	 * Bundle key that carries the quiz id from loadNotes to onCreateLoader.
	 */
	private static final String QUIZ_ID = "QUIZ_ID";

	private ListView mLVNotes;
	private NoteAdapter mNotesAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.quiz_note_list, container, false);
		mLVNotes = (ListView) v.findViewById(R.id.lv_quiz_notes);
		// The adapter starts with no data; the list is filled only when onLoadFinished calls
		// setData.
		mNotesAdapter = new NoteAdapter(getActivity(), null);
		mLVNotes.setAdapter(mNotesAdapter);
		return v;
	}

	void loadNotes(int quizId) {
		Bundle args = new Bundle();
		args.putInt(QUIZ_ID, quizId);
		// The quiz id doubles as the loader id, so initLoader reuses an existing loader and its
		// results when the same quiz is loaded again; calling loadNotes(7) twice creates one
		// loader, while a different quiz gets its own.
		getLoaderManager().initLoader(quizId, args, this);
	}

	@Override
	public Loader<List<Note>> onCreateLoader(int id, Bundle args) {
		NotesLoader loader = new NotesLoader(getActivity(), mLVNotes);
		// The quiz id is read from the bundle, not from the id argument, which holds the same
		// value.
		loader.setQuizId(args.getInt(QUIZ_ID));
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<Note>> loader, List<Note> notes) {
		mNotesAdapter.setData(notes);
		// setData alone does not redraw the list; notifyDataSetChanged makes the ListView request
		// its rows again through getView.
		mNotesAdapter.notifyDataSetChanged();
		// Ends the note-loading timing event that the quiz screen starts.
		TimeDuration.onEventEnd(getActivity(), UMengConst.Duration.NOTE_LOADING);
	}

	@Override
	public void onLoaderReset(Loader<List<Note>> loader) {

	}

	private static class NoteAdapter extends SimpleListAdapter<Note> {

		/**
		 * One formatter per adapter, reused for every row, printing dates as year-month-day.
		 */
		private SimpleDateFormat formattor = new SimpleDateFormat("yyyy-MM-dd");

		public NoteAdapter(Context context, List<Note> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder holder;
			// A row is inflated only when the list has no recycled view; its three TextViews are
			// looked up once and cached in the view's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = getInflater().inflate(
						R.layout.quiz_note_list_item, null);
				holder = new ViewHoder();
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_quiz_note_content);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_quiz_note_name);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tv_quiz_note_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoder) convertView.getTag();
			}

			// Each call reads the note at this position and overwrites all three fields, so a
			// recycled row keeps nothing from its previous note.
			Note note = getData().get(position);
			holder.tvContent.setText(note.getContent());
			holder.tvName.setText(note.getNickName());
			holder.tvDate.setText(formattor.format(note.getCreateTime()));
			return convertView;
		}

		private class ViewHoder {
			TextView tvContent;
			TextView tvName;
			TextView tvDate;
		}
	}

	private static class NotesLoader extends SimpleLoader<List<Note>> {

		private int quizId;

		public NotesLoader(Context context, View view) {
			super(context, view);
		}

		public void setQuizId(int quizId) {
			this.quizId = quizId;
		}

		@Override
		protected List<Note> loadData() throws Exception {
			// Uses the id given by setQuizId; that call must come before the load starts, as
			// onCreateLoader does, or quizId stays 0.
			return Note.listOthersNotes(quizId, -1);
		}
	}
}
