/*
 * Slides a side panel in or out of a HorizontalScrollView on each click, and for the search panel
 * runs a live search over the program stages. Typing or the keyboard search action clears the
 * shared result list, refills it in goSearch, and rebuilds the adapter in refreshSearchList. The
 * menuOut flag ties the two together: onClick flips it, and a click on a search result resets it
 * to closed. leftSide decides whether the instance drives the slide menu or the search panel.
 */
package com.elterix.mawazine.slidingmenu;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.adapters.SearchAdapter;
import com.elterix.mawazine.pojos.Search;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Artist;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.util.DateUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

public class ClickListenerForScrolling implements View.OnClickListener {

	private HorizontalScrollView scrollView;
	private View menu;
	private ImageView btnSlide;
	private int menuWidth;
	/**
	 * True makes this listener drive the slide menu; false makes it drive the search panel and its
	 * keyboard.
	 */
	public boolean leftSide = false;
	/**
	 * Starts false, meaning the panel is closed; onClick inverts it after each scroll.
	 */
	public boolean menuOut = false;
	private EditText searchField;
	private ListView searchList;
	private ArrayList<Search> searchResult;
	private Context appContext;
	private Hashtable<Integer, Stage> stagesDict;
	private SearchAdapter searchAdapter;

	public ClickListenerForScrolling(HorizontalScrollView scrollView,
			View menu, Context appContext, ImageView btn, boolean leftSide,
			EditText searchField, ListView searchList) {
		super();
		this.scrollView = scrollView;
		this.menu = menu;
		this.btnSlide = btn;
		this.leftSide = leftSide;
		this.searchField = searchField;
		this.searchList = searchList;
		this.appContext = appContext;

		searchResult = new ArrayList<Search>();
		// The menu and button widths are measured at construction time and handed to the adapter
		// as plain numbers.
		searchAdapter = new SearchAdapter(menu.getContext(),
				appContext, R.layout.listsearch_layout, searchResult,
				scrollView, btn, searchField, menu.getMeasuredWidth(),
				btn.getMeasuredWidth());
		this.searchList.setAdapter(searchAdapter);
		this.searchList.setOnItemClickListener(searchAdapter);

		setListenerSearchField();
	}

	private void setListenerSearchField() {
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed; other actions return false and keep their
				// default handling. Empty text hides the list instead of searching.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (searchField.getText().toString().length() != 0) {
						searchResult.clear();
						goSearch(searchField.getText().toString());
						refreshSearchList();
					} else {
						hideSearchList();
					}
					handled = true;
				}
				return handled;
			}
		});
		
		searchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit reruns the search on a cleared list, so the results always match the
				// whole current text.
				if (searchField.getText().toString().length() != 0) {
					searchResult.clear();
					goSearch(searchField.getText().toString());
					refreshSearchList();
				} else {
					hideSearchList();
				}
			}
		});
	}

	private void hideSearchList() {
		searchList.setVisibility(ListView.INVISIBLE);
	}

	/**
	 * The search runs three passes over the stages: stage name, then the formatted venue date,
	 * then artist name, all case-insensitive. Every artist of a match is added, so stage-name hits
	 * come first in the results. The order of stages within a pass follows the Hashtable key
	 * enumeration.
	 */
	private void goSearch(String word) {
		stagesDict = ProxyService.getInstance().getProgramStagesDict();
		Enumeration<Integer> enumer = stagesDict.keys();
		while (enumer.hasMoreElements()) {
			int keyFromTable = enumer.nextElement();
			if (StringUtils.containsIgnoreCase(stagesDict.get(keyFromTable)
					.getStageName(), word)) {
				ArrayList<Venue> venues = stagesDict.get(keyFromTable)
						.getVenues();
				for (Venue venue : venues) {
					ArrayList<Artist> artists = venue.getArtists();
					for (Artist artist : artists) {
						Search search = new Search();
						search.setStageName(stagesDict.get(keyFromTable)
								.getStageName());
						search.setDate(venue.getVenueDate());
						search.setArtistId(artist.getArtistId());
						search.setArtistName(artist.getArtistName());
						searchResult.add(search);
					}
				}
			}
		}
		// The second and third passes skip entries already present through List.contains, so
		// Search.equals decides what counts as a duplicate.
		enumer = stagesDict.keys();
		while (enumer.hasMoreElements()) {
			int keyFromTable = enumer.nextElement();
			ArrayList<Venue> venues = stagesDict.get(keyFromTable).getVenues();
			for (Venue venue : venues) {
				if (StringUtils.containsIgnoreCase(
						DateUtil.getStringFormatOfDate(venue.getVenueDate()),
						word)) {
					ArrayList<Artist> artists = venue.getArtists();
					for (Artist artist : artists) {
						Search search = new Search();
						search.setStageName(stagesDict.get(keyFromTable)
								.getStageName());
						search.setDate(venue.getVenueDate());
						search.setArtistId(artist.getArtistId());
						search.setArtistName(artist.getArtistName());
						if (!searchResult.contains(search))
							searchResult.add(search);
					}
				}
			}
		}
		// Unlike the first two passes, this pass tests each artist on its own and adds only the
		// artists whose names match.
		enumer = stagesDict.keys();
		while (enumer.hasMoreElements()) {
			int keyFromTable = enumer.nextElement();
			ArrayList<Venue> venues = stagesDict.get(keyFromTable).getVenues();
			for (Venue venue : venues) {
				ArrayList<Artist> artists = venue.getArtists();
				for (Artist artist : artists) {
					if (StringUtils.containsIgnoreCase(artist.getArtistName(),
							word)) {
						Search search = new Search();
						search.setStageName(stagesDict.get(keyFromTable)
								.getStageName());
						search.setDate(venue.getVenueDate());
						search.setArtistId(artist.getArtistId());
						search.setArtistName(artist.getArtistName());
						if (!searchResult.contains(search))
							searchResult.add(search);
					}
				}
			}
		}
	}

	private void refreshSearchList() {
		// A new adapter is built on each refresh. Its click override marks the panel as closed, so
		// the next onClick opens it rather than closing it again.
		searchAdapter = new SearchAdapter(menu.getContext(),
				appContext, R.layout.listsearch_layout, searchResult,
				scrollView, btnSlide, searchField, menu.getMeasuredWidth(),
				btnSlide.getMeasuredWidth()) {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				super.onItemClick(parent, v, position, id);
				// the result closed the panel
				menuOut = false;
			}
		};
		searchList.setAdapter(searchAdapter);
		searchList.setOnItemClickListener(searchAdapter);
		searchAdapter.notifyDataSetChanged();
		searchList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int left = 0;
		menu.setVisibility(View.VISIBLE);

		// The menu is made visible first and re-measured on every click, so the scroll targets use
		// its current width.
		menuWidth = menu.getMeasuredWidth();

		// Change background of buttons and move menus
		if (!menuOut) {
			if (leftSide) {
				btnSlide.setImageDrawable(v.getResources().getDrawable(
						R.drawable.slideactive));
				left = 0;
			} else {
				btnSlide.setImageDrawable(v.getResources().getDrawable(
						R.drawable.searchactive));
				// The open search panel scrolls to twice the closed offset; for example, with a
				// 600 menu and a 100 button it opens at 1000 and closes at 500.
				left = (menuWidth - btnSlide.getMeasuredWidth()) * 2;
				searchField.setFocusableInTouchMode(true);
			}
			
			scrollView.smoothScrollTo(left, 0);
		} else {
			if (leftSide) {
				btnSlide.setImageDrawable(v.getResources().getDrawable(
						R.drawable.slide));
				left = menuWidth;
			} else {
				btnSlide.setImageDrawable(v.getResources().getDrawable(
						R.drawable.search));
				
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// Closing the search panel hides the soft keyboard and removes focus from the
				// field, which opening makes focusable again.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				left = menuWidth - btnSlide.getMeasuredWidth();
				searchField.setFocusable(false);
			}
			
			scrollView.smoothScrollTo(left, 0);
		}

		// The flag flips only after the scroll, so each branch above reads the state from before
		// this click.
		menuOut = !menuOut;
	}
}
