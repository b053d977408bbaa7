/*
 * Parses festival JSON with Gson into a Festival and builds lookup tables keyed by id, by day, by
 * day and time, and by artist, which the rest of the app reads through the getters. A local load
 * reads data.txt from a moved file or from assets. It then requests an update using the festival
 * version. A non-null update is processed again with startUpdate set, which leaves the *Old tables
 * on the earlier load. The update then overwrites data.txt and may start the DownloadImage
 * service. All state lives in one singleton, and one static HTTP client is shared.
 */
package com.elterix.mawazine.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.elterix.mawazine.DownloadImage;
import com.elterix.mawazine.R;
import com.elterix.mawazine.proxy.model.Artist;
import com.elterix.mawazine.proxy.model.Festival;
import com.elterix.mawazine.proxy.model.News;
import com.elterix.mawazine.proxy.model.PictureAlbum;
import com.elterix.mawazine.proxy.model.PointOfSale;
import com.elterix.mawazine.proxy.model.Pricing;
import com.elterix.mawazine.proxy.model.ResponseResult;
import com.elterix.mawazine.proxy.model.SponsorCategory;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.proxy.model.StaticContent;
import com.elterix.mawazine.proxy.model.Venue;
import com.elterix.mawazine.util.ConstantsUrl;
import com.elterix.mawazine.util.DateUtil;
import com.elterix.mawazine.util.Helper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONObject;

public class ProxyService {

	private static ProxyService _instance;
	/**
	 * Static, so every request from every caller goes through one client.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Once set true it is never reset here, so later processData calls skip the Old snapshot and
	 * the update request.
	 */
	private boolean startUpdate = false;

	private Hashtable<Integer, Artist> artistsDict;
	private Hashtable<Integer, ArrayList<Venue>> venuesByArtist;
	private Hashtable<Integer, News> newsDict;
	private Hashtable<Integer, ArrayList<Venue>> venuesByDay;
	private Hashtable<Integer, Hashtable<String, ArrayList<Venue>>> venuesByDayByHour;
	private Hashtable<Integer, PictureAlbum> pictureAlbumDict;
	private ArrayList<Venue> highlightedVenues;
	private Hashtable<Integer, Stage> stagesDict;
	private Hashtable<Integer, PointOfSale> pointsDict;
	private Hashtable<Integer, Pricing> pricingDict;
	private Hashtable<Integer, StaticContent> staticContentsDict;
	private Hashtable<Integer, SponsorCategory> sponsorDict;
	private Hashtable<Integer, PictureAlbum> archiveAlbumDict;
	private Hashtable<Integer, Stage> programStagesDict;

	/**
	 * Set by the last load that ran with startUpdate false. They point to that load's tables
	 * rather than holding copies, so they differ from the current tables only after an update
	 * replaces them.
	 */
	private Hashtable<Integer, PictureAlbum> pictureAlbumDictOld;
	private Hashtable<Integer, Artist> artistsDictOld;
	private Hashtable<Integer, Stage> stagesDictOld;
	private Hashtable<Integer, News> newsDictOld;
	private Hashtable<Integer, SponsorCategory> sponsorDictOld;
	private Hashtable<Integer, PictureAlbum> archiveAlbumDictOld;

	public Hashtable<Integer, PictureAlbum> getPictureAlbumDict() {
		return pictureAlbumDict;
	}

	public Hashtable<Integer, PointOfSale> getPointsDict() {
		return pointsDict;
	}

	public Hashtable<Integer, News> getNewsDict() {
		return newsDict;
	}

	public Hashtable<Integer, Artist> getArtistsDict() {
		return artistsDict;
	}

	public Hashtable<Integer, Stage> getStagesDict() {
		return stagesDict;
	}

	public Hashtable<Integer, ArrayList<Venue>> getVenuesByDay() {
		return venuesByDay;
	}

	public Hashtable<Integer, Hashtable<String, ArrayList<Venue>>> getVenuesByDayByHour() {
		return venuesByDayByHour;
	}

	public Hashtable<Integer, ArrayList<Venue>> getVenuesByArtist() {
		return venuesByArtist;
	}

	public Hashtable<Integer, Pricing> getPricingDict() {
		return pricingDict;
	}

	public Hashtable<Integer, StaticContent> getStaticContentsDict() {
		return staticContentsDict;
	}

	public Hashtable<Integer, SponsorCategory> getSponsorDict() {
		return sponsorDict;
	}

	private ArrayList<Venue> streetVenues;
	private ArrayList<Venue> workshopVenues;

	public ArrayList<Venue> getHighlightedVenues() {
		return highlightedVenues;
	}

	public ArrayList<Venue> getStreetVenues() {
		return streetVenues;
	}

	public ArrayList<Venue> getWorkshopVenues() {
		return workshopVenues;
	}

	public Hashtable<Integer, PictureAlbum> getPictureAlbumDictOld() {
		return pictureAlbumDictOld;
	}

	public Hashtable<Integer, Artist> getArtistsDictOld() {
		return artistsDictOld;
	}

	public Hashtable<Integer, Stage> getStagesDictOld() {
		return stagesDictOld;
	}

	public Hashtable<Integer, News> getNewsDictOld() {
		return newsDictOld;
	}

	public Hashtable<Integer, SponsorCategory> getSponsorDictOld() {
		return sponsorDictOld;
	}

	public Hashtable<Integer, PictureAlbum> getArchiveAlbumDictOld() {
		return archiveAlbumDictOld;
	}

	public Hashtable<Integer, PictureAlbum> getArchiveAlbumDict() {
		return archiveAlbumDict;
	}

	private ProxyService() {

	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized ProxyService getInstance() {

		if (_instance == null) {
			_instance = new ProxyService();
		}

		return _instance;

	}

	public String basePath;
	private String dataBasePath;
	public Festival festival;

	private void initBasePathResources(Context context) {
		// Requires external storage to be available, because getExternalFilesDir(null) returns
		// null otherwise.
		basePath = context.getExternalFilesDir(null).getAbsolutePath();
		// updateJsonRessouce writes data.txt inside this folder.
		dataBasePath = this.basePath + "/files";
	}

	// ///////////utiliser les données locals ///////////
	public void localData(boolean isMoved, Context context) {
		initBasePathResources(context);

		// isMoved chooses the source: true reads data.txt through Helper.getResourceFile, false
		// reads the bundled copy in assets.
		if (isMoved) {
			processData(Helper.getResourceFile("data.txt", context), context);
			Log.d("[PROXYSERVICE]", "read from fileDir json");

		} else {
			processData(Helper.jsonToStringFromAssetFolder("data.txt", context),
					context);
			Log.d("[PROXYSERVICE]", "read from assets json");
		}
	}

	// //////////////////////////////////////////////////////
	private void updateData(int version, final Context context) {
		initBasePathResources(context);

		try {
			// The version is appended as a decimal number, so version 7 produces the UPDATE_DATA
			// URL followed by "7".
			String url = ConstantsUrl.UPDATE_DATA.getUrl() + version;
			// The request is asynchronous, so updateData returns before either callback runs.
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.d("[PROXYSERVICE]", response);
					System.out.println("reponse from check version "
							+ response);
					try {
						// DATA
						JSONObject obj = new JSONObject(response);
						Gson gson = new Gson();
						ResponseResult<Festival> resResult = new ResponseResult<Festival>();

						// Only Data is parsed here, to test for null. processData parses the whole
						// response again and also requires Status and ErrorMessage.
						resResult.Data = gson.fromJson(obj.getString("Data"),
								Festival.class);
						System.out.println("post update data file");

						if (resResult.Data != null) {
							// Must be set before processData, so that processData keeps the Old
							// tables and does not send another update request.
							startUpdate = true;
							System.out.println("start update data file");
							updateStateDownload(context);
							processData(response, context);

							startServiceDownloadImages(context);
							// processData catches its own exceptions, so this write runs even if
							// the response could not be indexed.
							updateJsonRessouce(response);
						} else {

							// With no new data, the download flag is still reset and the image
							// service may still start.
							System.out.println("no data to update");
							updateStateDownload(context);
							startServiceDownloadImages(context);
						}

					} catch (Exception ex) {
						// A missing "Data" key or malformed JSON ends here, and the current tables
						// are left as they were.
						Log.d("[PROXYSERVICE]", "update answer unreadable", ex);
					}// end catch
				}// end on success

				@Override
				public void onFailure(Throwable e, String response) {
					// On failure only a log entry is written, and the tables from the local load
					// stay current.
					Log.d("[PROXYSERVICE]", "update request failed: " + response, e);
				}
			});// end request

		} catch (Exception ex) {
			Log.d("[PROXYSERVICE]", ex.getLocalizedMessage());
		}// end catch

	}

	// Process data from responsWS ;in order
	@SuppressLint("DefaultLocale")
	private void processData(String content, Context context) {
		// Data, Status and ErrorMessage must all be present. getString throws on a missing key,
		// and the catch below ends processing and logs why.
		try {
			//DATA
			JSONObject obj = new JSONObject(content);
			Gson gson = new Gson();
			ResponseResult<Festival> resResult = new ResponseResult<Festival>();

			// If any of the three keys is missing, the exception is thrown here, before any table
			// is replaced, so the previous tables survive.
			resResult.Data = gson.fromJson(obj.getString("Data"),
					Festival.class);
			resResult.Status = obj.getString("Status");
			resResult.ErrorMessage = obj.getString("ErrorMessage");

			// Every current table is replaced before indexing. If an exception occurs later, the
			// catch leaves these new tables partly filled.
			artistsDict = new Hashtable<Integer, Artist>();
			stagesDict = new Hashtable<Integer, Stage>();
			venuesByDay = new Hashtable<Integer, ArrayList<Venue>>();
			venuesByDayByHour = new Hashtable<Integer, Hashtable<String, ArrayList<Venue>>>();
			venuesByArtist = new Hashtable<Integer, ArrayList<Venue>>();
			highlightedVenues = new ArrayList<Venue>();
			newsDict = new Hashtable<Integer, News>();
			pointsDict = new Hashtable<Integer, PointOfSale>();
			pictureAlbumDict = new Hashtable<Integer, PictureAlbum>();
			pricingDict = new Hashtable<Integer, Pricing>();
			staticContentsDict = new Hashtable<Integer, StaticContent>();
			sponsorDict = new Hashtable<Integer, SponsorCategory>();

			streetVenues = new ArrayList<Venue>();
			workshopVenues = new ArrayList<Venue>();
			archiveAlbumDict = new Hashtable<Integer, PictureAlbum>();
			programStagesDict = new Hashtable<Integer, Stage>();
			// On a non-update load, fresh Old tables are created here. They are then pointed at
			// the new tables once indexing is done.
			if (!startUpdate) {
				pictureAlbumDictOld = new Hashtable<Integer, PictureAlbum>();
				artistsDictOld = new Hashtable<Integer, Artist>();
				stagesDictOld = new Hashtable<Integer, Stage>();
				newsDictOld = new Hashtable<Integer, News>();
				sponsorDictOld = new Hashtable<Integer, SponsorCategory>();
				archiveAlbumDictOld = new Hashtable<Integer, PictureAlbum>();
			}

			// The new Festival is replaced at once by the parsed Data. If Data is null, the next
			// field access throws and ends in the catch.
			festival = new Festival();
			festival = resResult.Data;

			// Stages and archive albums are each indexed when their list is present.
			if (festival.Stages != null) {
				// stages----------------------
				for (Stage stage : festival.getStages()) {
					stagesDict.put(stage.getStageId(), stage);
				}
				// stages----------------------
			}
			if (festival.ArchiveAlbums != null) {
				// archive album------------
				for (PictureAlbum archive : festival.getArchiveAlbums()) {
					archiveAlbumDict.put(archive.getPictureAlbumId(), archive);
				}
				// archive album----------------
			}
			// Program stages
			for (Stage stage : festival.getProgram().getStages()) {
				// Program is read without a null check, so a missing Program or stage list throws
				// into the catch.
				programStagesDict.put(stage.getStageId(), stage);
				// Each venue is added to the day, day-and-time, highlighted, artist, street and
				// workshop indexes in this order.
				for (Venue venue : stage.getVenues()) {
					// venues
					// by-day------------------------------------------------------------------------------
					int day = DateUtil
							.getCalendarValue(venue.getVenueDate(), Calendar.DATE);
					// The key is the Calendar.DATE (day-of-month) value, so venues on the same day
					// number in different months share one list.
					ArrayList<Venue> venueList;
					if (!venuesByDay.containsKey(day)) {
						venueList = new ArrayList<Venue>();
					} else {
						venueList = venuesByDay.get(day);
					}
					venueList.add(venue);
					// The put is needed only for a newly created list. Otherwise it stores the
					// same list again.
					venuesByDay.put(day, venueList);
					// venues
					// by-day-------------------------------------------------------------------------------
					// venues
					// by-day-by-hour---------------------------------------------------------------------
					Hashtable<String, ArrayList<Venue>> venueListByHour;
					if (!venuesByDayByHour.containsKey(day)) {
						venueListByHour = new Hashtable<String, ArrayList<Venue>>();
					} else {
						venueListByHour = venuesByDayByHour.get(day);
					}

					int hour = DateUtil.getCalendarValue(
							venue.getVenueDate(), Calendar.HOUR_OF_DAY);
					int min = DateUtil.getCalendarValue(
							venue.getVenueDate(), Calendar.MINUTE);
					// The time is zero-padded, so 9 hours 5 minutes becomes "09:05".
					String timeKey = String.format("%02d:%02d", hour, min);

					ArrayList<Venue> venueListH;
					if (!venueListByHour.containsKey(timeKey)) {
						venueListH = new ArrayList<Venue>();
					} else {
						venueListH = venueListByHour.get(timeKey);
					}
					venueListH.add(venue);
					venueListByHour.put(timeKey, venueListH);
					venuesByDayByHour.put(day, venueListByHour);
					// venues
					// by-day-by-hour---------------------------------------------------------------------

					// hightlightedvenues
					// ---------------------------------------------------------------------
					if (venue.isIsHighlighted()) {
						highlightedVenues.add(venue);
					}
					for (Artist artist : venue.getArtists()) {
						// The first Artist object seen for an id is kept, and later ones with the
						// same id are ignored. The venue is still added to that artist's list.
						if (!artistsDict.containsKey(artist.getArtistId())) {
							artistsDict.put(artist.getArtistId(), artist);
						}
						ArrayList<Venue> artistVenueList;
						if (!venuesByArtist.containsKey(artist.getArtistId())) {
							artistVenueList = new ArrayList<Venue>();
						} else {
							artistVenueList = venuesByArtist
									.get(artist.getArtistId());
						}
						// If a venue lists the same artist twice, it is added to that artist's
						// list twice.
						artistVenueList.add(venue);
						venuesByArtist.put(artist.getArtistId(), artistVenueList);

					}
					// street venues--------------------------
					if (venue.isStreetVenue()) {
						streetVenues.add(venue);
					}
					// workshop venues
					if (venue.isWorkshop()) {
						workshopVenues.add(venue);
					}

				}
			}
			// News
			for (News news : festival.getNews()) {
				// Unlike Stages and ArchiveAlbums, these lists have no null check. A missing list
				// throws into the catch and leaves the later tables empty. A repeated id
				// overwrites the earlier entry.
				newsDict.put(news.getNewsId(), news);
			}
			// Pictures
			// Album------------------------------------------------------------------------------
			for (PictureAlbum album : festival.getAlbums()) {
				pictureAlbumDict.put(album.getPictureAlbumId(), album);
			}
			// Pictures
			// Album------------------------------------------------------------------------------
			// Points of sales
			// ----------------------------------------------------------------------
			for (PointOfSale p : festival.getPointOfSales()) {
				pointsDict.put(p.getPointOfSaleId(), p);
			}
			// Points of sales
			// ----------------------------------------------------------------------

			// Pricing---------------------------------------------------------------------
			for (Pricing p : festival.getPricing()) {
				pricingDict.put(p.getPricingId(), p);
			}

			// content section------------------------------------------------------
			for (StaticContent s : festival.getStaticContent()) {
				staticContentsDict.put(s.getStaticContentId(), s);
			}

			// sponsor section--------------------------------------------------------
			for (SponsorCategory s : festival.getSponsors()) {
				sponsorDict.put(s.getSponsorCategoryId(), s);
			}
			// The Old tables now point to the same tables as the current fields, not to copies.
			if (!startUpdate) {
				pictureAlbumDictOld = pictureAlbumDict;
				artistsDictOld = artistsDict;
				stagesDictOld = stagesDict;
				newsDictOld = newsDict;
				sponsorDictOld = sponsorDict;
				archiveAlbumDictOld = archiveAlbumDict;

			}

			if (!startUpdate) {
				// An update is requested only from a load that is not itself an update, which
				// stops the request from repeating.
				updateData(festival.getVersion(), context);
			}
		} catch (Exception ex) {
			Log.e("[PROXYSERVICE]", "festival data unreadable", ex);
		}
	}

	public Hashtable<Integer, Stage> getProgramStagesDict() {
		return programStagesDict;
	}

	private void updateJsonRessouce(String res) {
		try {
			// This is the same data.txt path under dataBasePath that localData can read when
			// resources are moved.
			File file = new File(dataBasePath + File.separator + "data.txt");
			// The file is overwritten only if it already exists; otherwise nothing is written. Any
			// IO error is ignored.
			if (file.exists()) {

				FileOutputStream fOut = new FileOutputStream(file);
				// The whole file is replaced with the raw response, encoded as UTF-8.
				fOut.write(res.getBytes("UTF-8"));
				fOut.close();
			}

		} catch (Exception ex) {

		}

	}// end updateJsonRessouce

	private void startServiceDownloadImages(Context context) {
		// The image service starts only when the preference_attribut_key flag is true, and it
		// defaults to false.
		if (isMovedAllRessources(context)) {
			Intent i = new Intent(context, DownloadImage.class);
			 i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startService(i);

		}
	}// end method startServiceDownload

	private void updateStateDownload(final Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.preference_file_key),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(
				context.getString(R.string.preference_attribut_download_all),
				false);
		// commit writes the change synchronously before the caller goes on to processData.
		editor.commit();

	}

	private boolean isMovedAllRessources(Context context) {
		// Reads the same preference file as updateStateDownload, but a different key.
		SharedPreferences sharedPref = context.getApplicationContext()
				.getSharedPreferences(
						context.getString(R.string.preference_file_key),
						Context.MODE_PRIVATE);

		return sharedPref.getBoolean(
				context.getString(R.string.preference_attribut_key), false);

	}// end method isMovedAllRessources

}// end class
