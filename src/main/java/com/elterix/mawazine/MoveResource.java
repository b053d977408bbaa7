/*
 * Resets the app's external storage from bundled content and then hands off to DownloadImage.
 * onHandleIntent empties the data, artist, stage, news, sponsor and thumbnail directories
 * (creating any that are missing) and removes the pictures directory. It copies the data.txt asset
 * and the programme PDF into the data directory and re-encodes bundled artist and stage drawables
 * as JPEG files. It then records in shared preferences that resources were moved, along with the
 * current edition year, and starts DownloadImage when that flag reads true. The copy steps log
 * their I/O errors and the rest of the run continues.
 */
package com.elterix.mawazine;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elterix.mawazine.util.Constants;
import com.elterix.mawazine.util.ConstantsDirectory;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MoveResource extends IntentService {
	private String basePath;
	private String dataBasePath;
	private String artistImageBasePath;
	private String stageImageBasePath;
	private String newsImageBasePath;
	private String pictureImageBasePath;
	private String sponsorImageBasePath;
	private String diskCachePath;

	public MoveResource() {
		super("MoveResource");
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns,
	 * IntentService stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		initBasePathResources();

		copyJsonRessouce();
		copyPDFRessouce();

		// copy artist ressource
		for(int i=1;i<113;i++){
			// getIdentifier returns 0 when no drawable has that name, so ids 1 to 112 are probed
			// and gaps are skipped; for i = 5 the name is the HIGHTLIGHT tag followed by 5.
			int id = getResources().getIdentifier(ConstantsTag.HIGHTLIGHT.getTag()+i, "drawable", getPackageName());
			if(id != 0)
				copyDrawbleResources(id, ConstantsDirectory.ARTIST_PATH);
		}
		for(int i=1;i<113;i++){
			int id = getResources().getIdentifier(ConstantsTag.ARTIST.getTag()+i, "drawable", getPackageName());
			if(id != 0)
				copyDrawbleResources(id, ConstantsDirectory.ARTIST_PATH);
		}
		for(int i=1;i<113;i++){
			int id = getResources().getIdentifier(ConstantsTag.LIST_ARTIST.getTag()+i, "drawable", getPackageName());
			if(id != 0)
				copyDrawbleResources(id, ConstantsDirectory.ARTIST_PATH);
		}
		// copy stage ressource
		copyDrawbleResources(R.drawable.stage_1, ConstantsDirectory.STAGE_PATH);
		copyDrawbleResources(R.drawable.stage_2, ConstantsDirectory.STAGE_PATH);
		copyDrawbleResources(R.drawable.stage_3, ConstantsDirectory.STAGE_PATH);
		copyDrawbleResources(R.drawable.stage_4, ConstantsDirectory.STAGE_PATH);
		copyDrawbleResources(R.drawable.stage_5, ConstantsDirectory.STAGE_PATH);
		copyDrawbleResources(R.drawable.stage_6, ConstantsDirectory.STAGE_PATH);
		copyDrawbleResources(R.drawable.stage_7, ConstantsDirectory.STAGE_PATH);

		// Written whether or not the copies above succeeded; no copy result is checked first.
		persistStateResources();

		// isMovedAllRessources reads back the flag that persistStateResources has just committed,
		// so DownloadImage is started after each run.
		startServiceDownloadImages(getApplicationContext());
	}

	/**
	 * Deletes data.txt at most once while the removeJsonData preference is kept, since the
	 * preference is set to true right after.
	 */
	private void removeJsonDataIfNeeded() {
		SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		boolean removeJsonData = sharedPref.getBoolean("removeJsonData", false);

		if(!removeJsonData) {
			File dest = new File( dataBasePath + File.separator + "data.txt");
			if (dest.exists())
				dest.delete();

			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("removeJsonData", true);
			editor.commit();
		}
	}

	private void initBasePathResources() {
		// App-specific directory on external storage.
		basePath = getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
		artistImageBasePath = basePath + "/artists";
		stageImageBasePath = basePath + "/stages";
		newsImageBasePath = basePath + "/news";
		pictureImageBasePath = basePath + "/pictures";
		sponsorImageBasePath = basePath + "/sponsors";
		dataBasePath = basePath + "/files";
		diskCachePath = basePath + "/thumbnails";

		// Must run after the paths are set, because it builds the data.txt path from dataBasePath.
		removeJsonDataIfNeeded();

		File dataDir = new File(dataBasePath);
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}else
		{
			// Only direct children are deleted; a subdirectory that still holds files fails to
			// delete and stays.
			String[] children = dataDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dataDir, children[i]).delete();
			}
		}
		
		File artistDir = new File(artistImageBasePath);
		if (!artistDir.exists()){
			artistDir.mkdirs();
		}else
		{
			String[] children = artistDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(artistDir, children[i]).delete();
			}
		}
		
		File stagedir = new File(stageImageBasePath);
		if (!stagedir.exists()){
			stagedir.mkdirs();
		}else
		{
			String[] children = stagedir.list();
			for (int i = 0; i < children.length; i++) {
				new File(stagedir, children[i]).delete();
			}
		}
		
		File newsDir = new File(newsImageBasePath);
		if (!newsDir.exists()){
			newsDir.mkdirs();
		}else
		{
			String[] children = newsDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(newsDir, children[i]).delete();
			}
		}
		
		// Unlike the other directories, pictures is emptied and then removed rather than
		// recreated.
		File pictureDir = new File(pictureImageBasePath);
		if (pictureDir.exists()){
			String[] children = pictureDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(pictureDir, children[i]).delete();
			}
			pictureDir.delete();
		}

		File sponsorDir = new File(sponsorImageBasePath);
		if (!sponsorDir.exists()){
			sponsorDir.mkdirs();
		}else
		{
			String[] children = sponsorDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(sponsorDir, children[i]).delete();
			}
		}

		// Emptying the thumbnail cache means no thumbnail of an earlier image survives the reset.
		File cacheDir = new File(diskCachePath);
		if (!cacheDir.exists()){
			cacheDir.mkdirs();
		}else
		{
			String[] children = cacheDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(cacheDir, children[i]).delete();
			}
		}
	}

	/**
	 * Saves a drawable under its resource entry name without extension, as JPEG at quality 70, in
	 * the directory the enum names; for PICTURE_PATH each p_ is removed from the name, so p_12
	 * becomes 12.
	 */
	private void copyDrawbleResources(int resourceId, ConstantsDirectory constantsDirectory) {
		String path = null;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		String fileName = getResources().getResourceEntryName(resourceId);
		System.out.println(" FILE NAME : "+fileName);
		if(constantsDirectory.equals(ConstantsDirectory.STAGE_PATH)){
			path = ConstantsDirectory.STAGE_PATH.getPath();
		}else if(constantsDirectory.equals(ConstantsDirectory.ARTIST_PATH)){
			path = ConstantsDirectory.ARTIST_PATH.getPath();
		}else if(constantsDirectory.equals(ConstantsDirectory.FILE_PATH)){
			path = ConstantsDirectory.FILE_PATH.getPath();
		}else if(constantsDirectory.equals(ConstantsDirectory.NEWS_PATH)){ 
			path = ConstantsDirectory.NEWS_PATH.getPath();
		}else if(constantsDirectory.equals(ConstantsDirectory.PICTURE_PATH)){
			path = ConstantsDirectory.PICTURE_PATH.getPath();
			fileName = fileName.replace("p_", "");
		}else if(constantsDirectory.equals(ConstantsDirectory.SPONSOR_PATH)){
			path = ConstantsDirectory.SPONSOR_PATH.getPath();
		}

		File dest = new File( path + File.separator + fileName);
		removeFromCacheDirectory(fileName);
		// An existing file at the destination is left as it is and not rewritten.
		if (!dest.exists()) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				byte[] bitmapdata = bos.toByteArray();
				FileOutputStream fos = new FileOutputStream(dest);
				fos.write(bitmapdata);
				bos.flush();
				bos.close();
				fos.close();
				// The bitmap is recycled only on this success path.
				bitmap.recycle();
			} catch (FileNotFoundException e) {
				System.out.println("FileNotFoundException :" + e.getMessage());
			} catch (IOException e) {
				System.out.println("IOException :" + e.getMessage());
			}
		}
	}

	private void copyJsonRessouce() {
		String data;
		try {
			// The asset text is written as UTF-8, and an existing data.txt is not overwritten.
			data = Helper.jsonToStringFromAssetFolder("data.txt", getApplicationContext());
			File dest = new File( dataBasePath + File.separator + "data.txt");
			if (!dest.exists()) {
					FileOutputStream fos = new FileOutputStream(dest); 
		            fos.write(data.getBytes("UTF-8")); 
		            fos.close();
			}
		} catch (IOException e) {
			System.out.println("IOException :" + e.getMessage());
		} 
	}

	private void copyPDFRessouce() {
		try {
			AssetManager assetManager = getAssets();
			// The asset and destination names differ: programme plus LAST_YEAR plus .pdf is copied
			// in 1024-byte chunks to programme_vf_ plus LAST_YEAR plus .pdf, and a missing asset
			// ends in the logged IOException.
			InputStream in = assetManager.open("programme"+Constants.LAST_YEAR+".pdf");
			File dest = new File( dataBasePath + File.separator + "programme_vf_" + Constants.LAST_YEAR + ".pdf");
			if (!dest.exists()) {
				OutputStream out = new FileOutputStream(dest);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			System.out.println("IOException :" + e.getMessage());
		} 
	}

	/**
	 * Uses the same cache_ prefix as DownloadImage, so both services remove thumbnails for the
	 * same file names.
	 */
	private void removeFromCacheDirectory(String fileName){
		File dest = new File( diskCachePath + File.separator + "cache_" + fileName);
		if (dest.exists()) {
			dest.delete();
		}
	}

	private void persistStateResources() {
		SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(getString(R.string.preference_attribut_key), true);
		editor.putInt(getString(R.string.preference_attribut_edition), Constants.CURRENT_YEAR);
		editor.commit();
	}

	private void startServiceDownloadImages(Context context) {
		if(isMovedAllRessources(context)){
			Intent intent = new Intent(context, DownloadImage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startService(intent);
		}
	}

	private boolean isMovedAllRessources(Context context) {
		SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		return sharedPref.getBoolean(context.getString(R.string.preference_attribut_key), false);
	}
}
