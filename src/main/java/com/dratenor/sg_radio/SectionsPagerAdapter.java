package com.dratenor.sg_radio;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Locale;

/**
	 * A pager adapter that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		final MainActivity activity;
		
		public SectionsPagerAdapter(MainActivity activity, android.support.v4.app.FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		// returns the fragment for the given page
		@Override
		public Fragment getItem(int position) {
			// Return the fragment kept by the activity for the first three
			// pages, otherwise a DummySectionFragment with the page number
			// as its lone argument.
			Fragment fragment;

			// Positions 0 to 2 return the instances the activity holds, so page state survives tab
			// changes. Since getCount() returns 3, the dummy branch is reached only if that count grows.
			if (position == 0)
				fragment = this.activity.browseFragment;
			else if (position == 1)
				fragment = this.activity.playerFragment;
			else if (position == 2)
				fragment = this.activity.favoritesFragment;
			else {
				fragment = new DummySectionFragment();
				Bundle args = new Bundle();
				args.putInt("section_number",
						position + 1);
				fragment.setArguments(args);
			}

			return fragment;
		}

		// page count
		@Override
		public int getCount() {
			// Show 3 total pages.
			return 3;
		}

		// page title
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are uppercased with the default locale. Positions past 2 return null.
			Locale l = Locale.getDefault();
			String title = null;
			switch (position) {
			case 0:
				title = this.activity.getString(R.string.title_section1)
						.toUpperCase(l);
				break;
			case 1:
				title = this.activity.getString(R.string.title_section2)
						.toUpperCase(l);
				break;
			case 2:
				title = this.activity.getString(R.string.title_section3)
						.toUpperCase(l);
				break;
			}
			return title;
		}
	}
