/*
 * Shows labels in a RecyclerView and passes user actions to its host through
 * LabelFragmentListener. onAttach takes the host as the listener, and onCreateView builds the
 * adapter around it and asks the host to load labels. The host later pushes the results in through
 * updateLabels.
 */
package com.er.mo.apps.mypasswords;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SerializedItem;

import java.util.ArrayList;

public class LabelFragment extends Fragment {

	private LabelFragmentListener listener = null;
	private LabelListAdapter adapter = null;

	public static LabelFragment newInstance() {
		return new LabelFragment();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference keeps the fragment from holding on to an activity it is no longer
		// attached to.
		this.listener = null;
	}

	/**
	 * adapter is set only in onCreateView. A call made before the view exists, or when the layout
	 * root is not a RecyclerView, finds a null adapter.
	 */
	public void updateLabels(ArrayList labels) {
		this.adapter.setLabelList((labels));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Failing here guarantees that listener is non-null by the time onCreateView uses it.
		if (context instanceof LabelFragmentListener) {
			listener = (LabelFragmentListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement LabelFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_label_list, container, false);

		// Set the adapter
		if (view instanceof RecyclerView) {

			this.adapter = new LabelListAdapter(this.listener);

			Context context = view.getContext();
			RecyclerView recyclerView = (RecyclerView) view;
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
			recyclerView.setAdapter(this.adapter);
			recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

			// Labels are requested only after the adapter is attached, so results arriving through
			// updateLabels have a list to go into.
			this.listener.loadLabels();
		}

		return view;
	}

	/**
	 * LabelActivity implements these, passing store operations to PasswordStore and keyboard calls
	 * to the input method manager.
	 */
	public interface LabelFragmentListener {

		boolean moveEntryToLabel(SerializedItem label, SerializedItem entry);

		void loadLabels();

		void showKeyboard(EditText editText);

		void hideKeyboard(EditText editText);

		boolean isAuthorized();

		boolean editEntry(SerializedItem group);

		boolean deleteEntry(SerializedItem entry);
	}
}
