package com.dratenor.sg_radio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A placeholder fragment representing a section of the app, which simply
 * displays its section number.
 */
public  class DummySectionFragment extends Fragment {
	public DummySectionFragment() {
	}



	/**
	 * Shows the "section_number" int from the bundle that SectionsPagerAdapter passes through
	 * setArguments(args). If the key is missing, getInt gives 0.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_dummy,
				container, false);
		TextView dummyTextView = (TextView) rootView
				.findViewById(R.id.section_label);
		dummyTextView.setText(Integer.toString(getArguments().getInt(
				"section_number")));
		return rootView;
	}
}
