/*
 * Keeps local copies of stage, artist, news and sponsor images in step with the current and
 * previous dictionaries held by the ProxyService singleton. onHandleIntent sets up the
 * directories, checks a preference flag, and if it is unset walks every current entry. Each Queue
 * method builds file names from the entry's id and downloads an image when the file is missing or
 * when the entry's timestamp differs from the matching previous entry. Every download first
 * deletes the related thumbnail, and any exception during a download clears the way for the flag
 * to stay unset.
 */
package com.elterix.mawazine;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.Artist;
import com.elterix.mawazine.proxy.model.ImageDownloadMetaData;
import com.elterix.mawazine.proxy.model.News;
import com.elterix.mawazine.proxy.model.Picture;
import com.elterix.mawazine.proxy.model.SponsorCategory;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.util.ConstantsUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.io.IOUtils;

/**
 * IntentService that refreshes the stage, artist, news and sponsor images in app-specific external
 * storage. A full pass in which every download succeeds sets the "download all" preference, and
 * every later start then does nothing; after a failed download the next start tries again.
 */
public class DownloadImage extends IntentService {
	private String basePath;
	private String dataBasePath;
	private String artistImageBasePath;
	private String stageImageBasePath;
	private String newsImageBasePath;
	private String pictureImageBasePath;
	private String sponsorImageBasePath;
	private String diskCachePath;

	/**
	 * Current entries keyed by id, read from ProxyService at the start of downloadAndSaveImages.
	 */
	private Hashtable<Integer, SponsorCategory> sponsorDict;
	private Hashtable<Integer, Artist> artistsDict;
	private Hashtable<Integer, Stage> stagesDict;
	private Hashtable<Integer, News> newsDict;

	/**
	 * Previous entries keyed by id; an entry's timestamp here is compared with the current one to
	 * tell whether its image changed.
	 */
	private Hashtable<Integer, SponsorCategory> sponsorDictOld;
	private Hashtable<Integer, Artist> artistsDictOld;
	private Hashtable<Integer, Stage> stagesDictOld;
	private Hashtable<Integer, News> newsDictOld;
	private Hashtable<Integer, Picture> pictureDictOld;
	/**
	 * Set to true by DownloadAndSaveImage on any exception; onHandleIntent reads it to decide
	 * whether to record the pass as complete.
	 */
	private boolean downloadFailed;

	/**
	 * A constructor is required, and must call the super IntentService(String)
	 * constructor with a name for the worker thread.
	 */
	public DownloadImage() {
		super("DownloadImage");
	}

	/**
	 * The IntentService calls this method from the default worker thread with the intent that started
	 * the service. When this method returns, IntentService stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Paths must be set first, since the queue methods build every save path from these
		// fields.
		initBasePathResources();
		if (!isAllDownloaded()) {
			downloadAndSaveImages();
			// Skipping the write keeps the flag unset, so isAllDownloaded returns false on the
			// next start.
			if (!downloadFailed)
				persistStateResources();
		}
	}

	/**
	 * The mkdirs results are not checked, so a directory that cannot be created shows up later as
	 * a failed write in DownloadAndSaveImage.
	 */
	private void initBasePathResources() {
		// App-specific directory on external storage.
		basePath = getExternalFilesDir(null).getAbsolutePath();
		artistImageBasePath = basePath + "/artists";
		stageImageBasePath = basePath + "/stages";
		newsImageBasePath = basePath + "/news";
		pictureImageBasePath = basePath + "/pictures";
		sponsorImageBasePath = basePath + "/sponsors";
		dataBasePath = basePath + "/files";
		// removeFromCacheDirectory deletes entries in this directory named cache_ followed by an
		// image's file name.
		diskCachePath = basePath + "/thumbnails";

		File dataDir = new File(dataBasePath);
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}
		File artistDir = new File(artistImageBasePath);
		if (!artistDir.exists()){
			artistDir.mkdirs();
		}
		File stageDir = new File(stageImageBasePath);
		if (!stageDir.exists()){
			stageDir.mkdirs();
		}
		File newsDir = new File(newsImageBasePath);
		if (!newsDir.exists()){
			newsDir.mkdirs();
		}
		File pictureDir = new File(pictureImageBasePath);
		if (!pictureDir.exists()){
			pictureDir.mkdirs();
		}
		File sponsorDir = new File(sponsorImageBasePath);
		if (!sponsorDir.exists()){
			sponsorDir.mkdirs();
		}

		File cacheDir = new File(diskCachePath);
		if (!cacheDir.exists()){
			cacheDir.mkdirs();
		}
	}

	@SuppressWarnings("deprecation")
	private void downloadAndSaveImages() {
		artistsDict = ProxyService.getInstance().getArtistsDict();
		stagesDict = ProxyService.getInstance().getStagesDict();
		newsDict = ProxyService.getInstance().getNewsDict();
		sponsorDict = ProxyService.getInstance().getSponsorDict();

		artistsDictOld = ProxyService.getInstance().getArtistsDictOld();
		stagesDictOld = ProxyService.getInstance().getStagesDictOld();
		newsDictOld = ProxyService.getInstance().getNewsDictOld();
		sponsorDictOld = ProxyService.getInstance().getSponsorDictOld();
		pictureDictOld = new Hashtable<Integer, Picture>();

		// Stages, then artists, news and sponsors are handled in turn; order within each table
		// follows Hashtable enumeration, which is unspecified, and a failed download does not stop
		// the loop.
		Enumeration<Integer> enumer = stagesDict.keys();
		while(enumer.hasMoreElements()) {
			int keyFromTable = enumer.nextElement();
			QueueStageImages(stagesDict.get(keyFromTable));
		}

		enumer = artistsDict.keys();
		while(enumer.hasMoreElements()) {
			int keyFromTable = enumer.nextElement();
			QueueArtistImages(artistsDict.get(keyFromTable));
		}

		enumer = newsDict.keys();
		while(enumer.hasMoreElements()) {
			int keyFromTable = enumer.nextElement();
			QueueNewsImages(newsDict.get(keyFromTable));
		}

		enumer = sponsorDict.keys();
		while(enumer.hasMoreElements()) {
			int keyFromTable = enumer.nextElement();
			QueueSponsorImages(sponsorDict.get(keyFromTable));
		}
	}

	private void QueueStageImages(Stage stage){
		ArrayList<String> images = new ArrayList<String>();
		// A single name pattern; %d takes the stage id, so id 3 gives the file stage_3.
		images.add("stage_%d");

		for (int i=0; i < images.size(); i++){
			String fileName = String.format(images.get(i), stage.getStageId());
			String filePath = stageImageBasePath + File.separator + fileName;
			File image = new File(filePath);
			boolean exists =  image.exists();

			Stage stageOld = stagesDictOld.get(stage.getStageId());
			// With no previous entry the current entry is compared with itself, so the timestamps
			// match and only a missing file triggers a download.
			if(stageOld == null) stageOld = stage;

			// Example: stage 3 with a changed timestamp is fetched from the STAGE_IMAGE base URL
			// plus stage_3.jpg and saved as stage_3, with no extension, after cache_stage_3 is
			// removed.
			if(!exists || !stage.getTimestamp().equalsIgnoreCase(stageOld.getTimestamp())) {
				ImageDownloadMetaData meta = new ImageDownloadMetaData();
				meta.imageURL = ConstantsUrl.STAGE_IMAGE.getUrl() +fileName+".jpg";
				meta.savePath = filePath;
				removeFromCacheDirectory(fileName);
				DownloadAndSaveImage(meta);
			}
		}
	}

	private void QueueNewsImages(News news){
		ArrayList<String> images = new ArrayList<String>();
		images.add("news_%d");

		for (int i=0; i < images.size(); i++){
			String fileName = String.format(images.get(i), news.getNewsId());
			String filePath = newsImageBasePath + File.separator + fileName;
			File image = new File(filePath);
			boolean exists =  image.exists();

			News newsOld = newsDictOld.get(news.getNewsId());
			if(newsOld == null) newsOld = news;

			if(!exists || !news.getTimestamp().equalsIgnoreCase(newsOld.getTimestamp())) {
				ImageDownloadMetaData meta = new ImageDownloadMetaData();
				meta.imageURL = ConstantsUrl.NEWS_IMAGE.getUrl() +fileName+".jpg";
				meta.savePath = filePath;
				removeFromCacheDirectory(fileName);
				DownloadAndSaveImage(meta);
			}
		}
	}

	private void QueueArtistImages(Artist artist){
		ArrayList<String> images = new ArrayList<String>();
		// Three images per artist; for id 7 the files are high_7, art_7 and list_art_7, each
		// checked and fetched on its own.
		images.add("high_%d");
		images.add("art_%d");
		images.add("list_art_%d");

		for (int i=0; i < images.size(); i++){
			String fileName = String.format(images.get(i), artist.getArtistId());
			String filePath = artistImageBasePath + File.separator + fileName;
			File image = new File(filePath);
			boolean exists =  image.exists();
			
			// The previous entry does not depend on i, so all three images of one artist are
			// judged against the same pair of timestamps.
			Artist artistOld = artistsDictOld.get(artist.getArtistId());
			if(artistOld == null) artistOld = artist;
			System.out.println("artistOld : "+artistOld.getTimestamp());
			System.out.println("artist : "+artist.getTimestamp());
			if(!exists || !artist.getTimestamp().equalsIgnoreCase(artistOld.getTimestamp())) {
				ImageDownloadMetaData meta = new ImageDownloadMetaData();
				meta.imageURL = ConstantsUrl.ARTIST_IMAGE.getUrl() +fileName+".jpg";
				meta.savePath = filePath;
				removeFromCacheDirectory(fileName);
				DownloadAndSaveImage(meta);
			}
		}
	}

	private void QueueSponsorImages(SponsorCategory sponsorCategory){
		// A sponsor category has one image, fetched as PNG, not JPEG, but saved without an
		// extension like the others.
		String fileName = String.format("partenaire_%d", sponsorCategory.getSponsorCategoryId());
		String filePath = sponsorImageBasePath + File.separator + fileName;
		File image = new File(filePath);
		boolean exists =  image.exists();

		SponsorCategory sponsorCategoryOld = sponsorDictOld.get(sponsorCategory.getSponsorCategoryId());
		if(sponsorCategoryOld == null) sponsorCategoryOld = sponsorCategory;

		if(!exists || !sponsorCategory.getTimestamp().equalsIgnoreCase(sponsorCategoryOld.getTimestamp())) {
			ImageDownloadMetaData meta = new ImageDownloadMetaData();
			meta.imageURL = ConstantsUrl.SPONSORS_IMAGE.getUrl() +fileName+".png";
			meta.savePath = filePath;
			removeFromCacheDirectory(fileName);
			DownloadAndSaveImage(meta);
		}
	}

	/**
	 * Reads the whole response into memory, then overwrites savePath. Any exception marks the pass
	 * as failed and the method returns normally. An earlier file at that path is left in place if
	 * the fetch fails before the write.
	 */
	private void DownloadAndSaveImage(ImageDownloadMetaData meta){
		InputStream in = null;
		try{
			in = new URL(meta.imageURL).openStream();
			// The whole body is read into memory before the file is opened, so a transfer that
			// breaks here leaves any earlier file untouched.
			byte[] data = IOUtils.toByteArray(in);

			meta.image = data;
			File file = new File(meta.savePath);
			// Opening the stream truncates any earlier file, so a failure during the write can
			// leave a partial image while the pass is still marked failed.
			FileOutputStream output = new FileOutputStream(file);
			output.write(data);
			output.close();
		}catch (Exception e){
			downloadFailed = true;
		}finally{
			// closeQuietly ignores null, which covers an openStream that threw before in was
			// assigned.
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Deleting the thumbnail ensures none made from the replaced image remains under cache_ plus
	 * the file name.
	 */
	private void removeFromCacheDirectory(String fileName){
		File dest = new File( diskCachePath + File.separator + "cache_" + fileName);
		if (dest.exists()) {
			dest.delete();
		}
	}

	/**
	 * commit writes synchronously on this worker thread, so the flag is stored before the service
	 * stops.
	 */
	private void persistStateResources() {
		SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(getString(R.string.preference_attribut_download_all), true);
		editor.commit();
	}

	/**
	 * Defaults to false, so with no stored value the full download pass runs.
	 */
	private boolean isAllDownloaded() {
		SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		return sharedPref.getBoolean(getString(R.string.preference_attribut_download_all), false);
	}
}
