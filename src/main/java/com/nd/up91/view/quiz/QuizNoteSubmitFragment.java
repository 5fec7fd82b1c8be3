/*
 * Lets the user write a note for a quiz, capped at 200 characters with a live count, and submit
 * it. loadNote fetches the user's existing note through a loader and puts it into the input field.
 * submit trims the text and sends a new Note on a background task, reporting the result as a
 * toast. The host activity must implement ILoading, because submit casts it when the text is
 * non-empty.
 */
package com.nd.up91.view.quiz;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.up91.c893.R;
import com.up91.android.domain.Note;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.content.SimpleLoader;
import com.up91.common.android.helper.ToastHelper;

public class QuizNoteSubmitFragment extends Fragment implements TextWatcher,
		LoaderManager.LoaderCallbacks<Note> {

	private static final String QUIZ_ID = "QUIZ_ID";
	private EditText mETNoteContent;
	private TextView mTVWordLeft;

	/**
	 * Counter format; afterTextChanged fills in the current length, so 37 characters shows 37/200.
	 */
	private String mLeftWordPattern = "%d/200";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.quiz_note_submit, container, false);
		mETNoteContent = (EditText) v.findViewById(R.id.et_quiz_note_input);
		// The filter stops input past 200 characters, which keeps the counter at or below 200/200.
		mETNoteContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		mETNoteContent.addTextChangedListener(this);
		mTVWordLeft = (TextView) v.findViewById(R.id.tv_quiz_note_word_left);
		// Shows 0/200 before any typing, since afterTextChanged runs only on a change.
		mTVWordLeft.setText(String.format(mLeftWordPattern, 0));
		return v;
	}

	public void submit(int quizId) {
		String noteContent = mETNoteContent.getText().toString().trim();
		// Input that is only whitespace trims to empty and is rejected with a toast instead of
		// being sent.
		if (TextUtils.isEmpty(noteContent)) {
			ToastHelper.toast(getActivity(), "请填写笔记内容再提交");
		} else {
			new SubmitNoteTask((ILoading) getActivity()).execute(new Note(
					quizId, noteContent));
		}
	}

	public void loadNote(int quizId) {
		Bundle args = new Bundle();
		args.putInt(QUIZ_ID, quizId);
		// The loader id is the negated quiz id, so quiz 42 uses -42; initLoader reuses a loader
		// already started with that id.
		getLoaderManager().initLoader((-1 * quizId), args, this);
	}

	@Override
	public Loader<Note> onCreateLoader(int id, Bundle args) {
		MyNoteLoader loader = new MyNoteLoader(getActivity(), mETNoteContent);
		loader.setQuizId(args.getInt(QUIZ_ID));
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Note> loader, Note data) {
		// With no existing note the field keeps its current text; otherwise setText also fires
		// afterTextChanged, which updates the counter.
		if (data != null) {
			mETNoteContent.setText(data.getContent());
		}
	}

	@Override
	public void onLoaderReset(Loader<Note> loader) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		mTVWordLeft.setText(String.format(mLeftWordPattern, s.length()));
	}

	private class SubmitNoteTask extends SimpleAsyncTask<Note, Void, Boolean> {

		public SubmitNoteTask(ILoading activity) {
			super(activity);
		}

		@Override
		protected Boolean onLoad(Note... params) throws Exception {
			Note note = params[0];
			// Only the first note passed to execute is sent; its submit result becomes the Boolean
			// handed to onUI.
			return note.submit();
		}

		@Override
		protected void onUI(Boolean isSucc) {
			ToastHelper
					.toast(getContext(), isSucc ? "笔记已提交" : "笔记提交失败");
		}
	}

	private static class MyNoteLoader extends SimpleLoader<Note> {

		private int quizId;

		public MyNoteLoader(Context context, View view) {
			super(context, view);
		}

		public void setQuizId(int quizId) {
			this.quizId = quizId;
		}

		@Override
		protected Note loadData() throws Exception {
			// quizId must be set through setQuizId before loading begins, as onCreateLoader does.
			return Note.getMyNote(quizId);
		}
	}
}
