package com.elterix.mawazine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.services.BitmapWorkerTask;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.io.File;

/**
 *	 Cette class est la class de la page social
 */
public class Social extends GlobalActivity implements UiService {

	// largee det longeur d'un item
	private int widthItem;

	private int heightItem;

	private Bitmap bgImage;

	private Bitmap bgImageScaledFb;

	private Bitmap bgImageScaledYoutube;

	private Bitmap bgImageScaledGray;

	private Bitmap bgImageScaledTwitter;

	// Les differents parametres d'une cellule
	private int socialId;

	// Un ensemble des icones sociales
	private LinearLayout gridSocial;

	// Table layout contenane l'ensmebles des cellulades
	private TableLayout socialTab;

	/**
	 * Request code for the picture chooser, matched in onActivityResult.
	 */
	private static final int GALLERY_CAMERA_PICTURE = 1;
	
	private FrameLayout tabBar;
	
	private FrameLayout patronage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.social;
		currentActivity = this;
		super.onCreate(savedInstanceState);
		// On recupere la tabBar
		 tabBar = (FrameLayout) findViewById(R.id.tabBar);
		// Patronage
		 patronage = (FrameLayout) findViewById(R.id.patronage);
		// Titre de la pagr
		TextView titleTabBar = (TextView) tabBar.findViewById(R.id.title);
		titleTabBar.setText(this.getResources().getString(R.string.title_social));
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ProxyService.getInstance().getHighlightedVenues() == null) {
			// Si notre proxy est vide on affiche le splash screen
			Intent intent = new Intent(getApplicationContext(),
					SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		} else {
			// Social
			FlurryAgent.logEvent(this.getResources().getString(
					R.string.flurry_social));

			// Permet de fermer le menu si il est ouvert
			if (clickListenerForScrolling.menuOut) {
				int menuWidth = menu.getMeasuredWidth();
				scrollView.smoothScrollTo(menuWidth, 0);
				clickListenerForScrolling.menuOut = false;
			}

			// On remet le bouton à la place du menu
			btnSlide.setImageDrawable(this.getResources().getDrawable(
					R.drawable.slide));

			// On remet le bouton de Search à la place
			btnSlideSearch.setImageDrawable(this.getResources().getDrawable(
					R.drawable.search));

			// freeCacheMemory on pause empties grid_social, so the table created below is its only
			// child after each resume.
			gridSocial = (LinearLayout) findViewById(R.id.grid_social);
			// creation de la table social
			socialTab = new TableLayout(this);
			// On ajoutes les composants
			addComponents();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		freeCacheMemory();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		freeCacheMemory();
	}

	@Override
	public void connectionListener(Object data) {

	}

	@Override
	public void addComponents() {
		// On calcule la taille de tabBar
		tabBar.measure(0, 0);
		// On calcule la taille de Patronage
		patronage.measure(0, 0);

		// On ajoute la table des icones social
		gridSocial.addView(socialTab);
		// initialisation de la taille d'un item
		widthItem = DisplayUtil.getWidthDisplay(this) / 2 - 8;
		// Three rows share the height left below the tab bar and patronage, with 8 px taken off
		// each cell. Screen 480x800 with bars of 50 and 60: width 480/2 - 8 = 232, height (800 -
		// 110)/3 - 8 = 222.
		heightItem = (DisplayUtil.getHeightDisplay(this) - (tabBar
				.getMeasuredHeight() + patronage.getMeasuredHeight())) / 3 - 8;
		// bgImage is reused for each decode; only the four scaled copies are kept.
		bgImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.fb_bg);
		bgImageScaledFb = Bitmap.createScaledBitmap(bgImage, widthItem,
				heightItem, true);

		bgImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.yt_bg);
		bgImageScaledYoutube = Bitmap.createScaledBitmap(bgImage, widthItem,
				heightItem, true);

		bgImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.twt_bg);
		bgImageScaledTwitter = Bitmap.createScaledBitmap(bgImage, widthItem,
				heightItem, true);

		bgImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.other_bg);
		bgImageScaledGray = Bitmap.createScaledBitmap(bgImage, widthItem,
				heightItem, true);

		// Tableau rows special pour le social
		TableRow tr = new TableRow(this);
		// affichage du tableau row
		socialTab.addView(tr);
		// parcour les icones des social
		for (int i = 0; i < 6; i++) {
			// ajout d'un item à la table justante de type framelayout
			// contenant un image de fond et un linearLayout contenant l'icône
			final FrameLayout socialItem = new FrameLayout(this);

			socialItem.setClickable(true);
			// définition du padding d'un item
			socialItem.setPadding(0, 2, 0, 2);
			// definition du gravity de l'image
			FrameLayout.LayoutParams paramsIconLayout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);

			paramsIconLayout.gravity = Gravity.CENTER;

			LinearLayout iconLayout = new LinearLayout(this);
			iconLayout.setOrientation(LinearLayout.VERTICAL);
			iconLayout.setLayoutParams(paramsIconLayout);

			// créateion du fond ainsi que de l'icone sociale
			ImageView itemBg = new ImageView(this);
			// icone social creation
			ImageView itemIcon = new ImageView(this);
			// on teste sur l'ensemble des iconee du social pour afficher
			// l'image de fond
			switch (i) {
			// Each item gets a view id from 1 to 6 that the click listener dispatches on: ids 1 to
			// 3 open a link, 4 picks a picture, 5 shares text, 6 opens SocialEvent. Items 2 and 4
			// each start a new row, giving three rows of two.
			case 0:
				this.socialId = 1;
				socialItem.setId(this.socialId);
				itemBg.setImageBitmap(bgImageScaledFb);

				break;
			case 1:
				this.socialId = 2;
				socialItem.setId(this.socialId);
				itemBg.setImageBitmap(bgImageScaledYoutube);
				break;
			case 2:
				// instanciation de la row
				tr = new TableRow(this);

				// on ajoute la row à la table
				socialTab.addView(tr);
				this.socialId = 3;
				socialItem.setId(this.socialId);
				itemBg.setImageBitmap(bgImageScaledTwitter);
				break;
			case 3:
				this.socialId = 4;
				socialItem.setId(this.socialId);
				itemBg.setImageBitmap(bgImageScaledGray);
				break;
			case 4:
				// instanciation de la row
				tr = new TableRow(this);
				// on ajoute la row à la table
				socialTab.addView(tr);
				this.socialId = 5;
				socialItem.setId(this.socialId);
				itemBg.setImageBitmap(bgImageScaledGray);
				break;
			case 5:
				this.socialId = 6;
				socialItem.setId(this.socialId);
				itemBg.setImageBitmap(bgImageScaledGray);
				break;
			default:
				break;
			}

			// ajout des elements
			iconLayout.addView(itemIcon);

			socialItem.addView(itemBg);
			socialItem.addView(iconLayout);

			// action au clic sur un item
			socialItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is read at click time because socialId is overwritten on every loop
					// pass.
					switch (socialItem.getId()) {
					case 1:
						linkSocial(socialItem.getId());
						break;
					case 2:
						linkSocial(socialItem.getId());
						break;
					case 3:
						linkSocial(socialItem.getId());
						break;
					case 4:
						choosePicture();
						break;
					case 5:
						shareText();
						break;
					case 6:
						Intent intent = new Intent(getApplicationContext(),
								SocialEvent.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
			// nous allons charger à travers notre service les images

			Object[] params = { this.socialId, ConstantsTag.SOCIAL };
			// The params use the socialId set by the switch above for this item, so the switch
			// must run before this point.
			BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(this,
					itemIcon, 2);

			bitmapWorkerTask.execute(params);
			// ajout de la case de la table row
			tr.addView(socialItem);

		}

	}

	@Override
	public void getDataFromProxy() {

	}

	@Override
	public void notificationWebService() {

	}

	@Override
	public void freeCacheMemory() {

		// The null checks cover a pause before onResume has built the grid, as when the splash
		// screen was launched instead.
		if (gridSocial != null) {
			gridSocial.removeAllViews();
		}

		if (socialTab != null) {
			socialTab.removeAllViews();
		}
	}

	/**
	 * Choose a picture from gallery or camera
	 */
	private void choosePicture() {

		Intent galleryintent = new Intent(Intent.ACTION_GET_CONTENT, null);
		galleryintent.setType("image/*");

		// Intent Camera
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its picture to the fixed temp file instead of returning it in the
		// result.
		cameraIntent
				.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(getTempFile(Social.this)));

		// Create chooser
		Intent chooser = Intent.createChooser(galleryintent,
				getString(R.string.picker_title));
		// Pour récuperer l'image de la camera
		chooser.putExtra(Intent.EXTRA_INTENT, cameraIntent);
		chooser.putExtra(Intent.EXTRA_TITLE,
				getString(R.string.picker_title));
		// Affichage de l'intent
		Intent[] intentArray = { galleryintent };
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

		this.startActivityForResult(chooser, GALLERY_CAMERA_PICTURE);
	}

	/**
	 * return the temp File to use with camera
	 */
	private File getTempFile(Context context) {
		final File path = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"mawazine");
		// mkdir creates only the last folder; the public Pictures directory must already exist.
		if (!path.exists()) {
			path.mkdir();
		}
		// The name is fixed, so each capture overwrites the previous one.
		return new File(path, "image.jpeg");
	}

	/**
	 * Permet de partager une image
	 * 
	 * @param chosenImageUri
	 *            : l'url de l'image à partager
	 */
	private void sharePicture(Uri chosenImageUri) {

		// le type d'Action
		Intent intent = new Intent(Intent.ACTION_SEND);
		// le type (Image)
		intent.setType("image/*");
		// l'objet de l'action
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.via_mobile));
		// description
		intent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.at_mobile));
		// La source de l'image
		intent.putExtra(Intent.EXTRA_STREAM, chosenImageUri);

		// Permet de chosir l'application qui va prendre l'image
		startActivity(Intent.createChooser(intent, getResources().getText(
				R.string.partager)));
	}

	/**
	 * Permet de partager un texte
	 */
	private void shareText() {

		// le type d'Action
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.via_mobile));// Objet du texte
		// description
		intent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.at_mobile));
		intent.setType("text/plain");
		// Permet de chosir l'application qui va prendre le texte
		startActivity(Intent.createChooser(intent, getResources().getText(
				R.string.partager)));
	}

	/**
	 * Lien avec les réseaux sociaux
	 * 
	 * @param socialId
	 */
	private void linkSocial(int socialId) {
		// url stays null for ids other than 1 to 3; only those ids call this method.
		String url = null;
		switch (socialId) {
		case 1:
			url = getString(R.string.mawa_fb);
			break;
		case 2:
			url = getString(R.string.mawa_yt);
			break;
		case 3:
			url = getString(R.string.mawa_twt);
			break;
		default:
			break;
		}

		Intent intent = new Intent(getApplicationContext(), Link.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("link", url);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser returns another result code, and nothing is shared.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GALLERY_CAMERA_PICTURE:
				Uri chosenImageUri;
				// A null result intent is taken as the camera case, and the picture is read back
				// from the temp file.
				if (data != null) {
					// Picture is in the gallery
					chosenImageUri = data.getData();
					// Share
					sharePicture(chosenImageUri);
				} else {
					// Take picture
					File tempFile = getTempFile(this);
					chosenImageUri = Uri.fromFile(tempFile);
					// Share
					sharePicture(chosenImageUri);
				}
			}
		}
	}
}
