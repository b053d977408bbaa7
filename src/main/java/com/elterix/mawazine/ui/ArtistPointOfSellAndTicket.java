/*
 * Shows two tabs in one scroll view: points of sale with an HTML sales text, and ticket pricing
 * with card information and a call-for-information row. On each onResume, when proxy data exists,
 * getDataFromProxy copies three proxy hashtables into lists and picks out the sales HTML.
 * addComponents then sets up the footer buttons and shows the points-of-sale tab. The isLeft flag
 * records the visible tab, and each switch clears contentInfo and rebuilds its content. onPause
 * and onStop null contentInfo through freeCacheMemory, and onResume looks it up again before
 * rebuilding.
 */
package com.elterix.mawazine.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.proxy.model.PointOfSale;
import com.elterix.mawazine.proxy.model.Pricing;
import com.elterix.mawazine.proxy.model.StaticContent;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ArtistPointOfSellAndTicket extends GlobalActivity implements UiService{
	
	private Dialog dialogConfirmCall;
	private Hashtable<Integer,PointOfSale> pointsDict;
	private ArrayList<PointOfSale> pointsTab;
	TextView titleTabBar,pointTitle,pointContent,sceneTitle,sceneDesc,sceneTarif;
	LinearLayout pointOfSell;
	FrameLayout footerBarRight,footerBarLeft;
	/**
	 * True while the points-of-sale tab is shown. onResume resets it because addComponents opens
	 * on that tab.
	 */
	private boolean isLeft = true;
	ScrollView contentInfo;
	LinearLayout pointOfSells,tickets;
	RelativeLayout infoline,ticket;
	private Hashtable<Integer,Pricing> pricingDict;
    private ArrayList<Pricing> pricingTab;
    private Hashtable<Integer,StaticContent> staticContentsDict;
    private ArrayList<StaticContent> staticContentsTab;
    
    /**
     * HTML taken from the static content entry whose key matches static_content_vente; it is
     * loaded into the points-of-sale web view.
     */
    private String contentVente;
    /**
     * Read once in onCreate and halved for the two footer buttons, e.g. 720 px gives 360 px each.
     */
    int widthScreen;

    public void onCreate(Bundle savedInstanceState) {
		idApp = R.layout.point_of_sell;	
		currentActivity = this;
		super.onCreate(savedInstanceState);	
		titleTabBar = (TextView)findViewById(R.id.title);
		titleTabBar.setText(getResources().getString(R.string.title_point_de_vente));
		contentInfo = (ScrollView)findViewById(R.id.content_info);
		widthScreen = DisplayUtil.getWidthDisplay(this);
	}
    
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		freeCacheMemory();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		freeCacheMemory();
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        // A null venue list means the proxy data is not loaded, so the splash screen is shown
        // instead of building the tabs.
        if(ProxyService.getInstance().getHighlightedVenues() == null)
		{
    		Intent intent = new Intent(getApplicationContext(),SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
        else
		{
			FlurryAgent.logEvent(getResources().getString(R.string.flurry_tarification));
	        if(clickListenerForScrolling.menuOut) {
				int menuWidth = menu.getMeasuredWidth();
				scrollView.smoothScrollTo(menuWidth, 0);
				clickListenerForScrolling.menuOut = false;	
			}
		    btnSlideSearch.setImageDrawable(getResources().getDrawable(R.drawable.search));
			isLeft = true;
			// freeCacheMemory nulled this field in onPause, so it is looked up again before the
			// display methods use it.
			contentInfo = (ScrollView)findViewById(R.id.content_info);
			// Order matters: displayPointOfSells, reached through addComponents, iterates
			// pointsTab and reads contentVente, which getDataFromProxy fills.
			getDataFromProxy();
			addComponents();
		}
    }

	@Override
	public void connectionListener(Object result) {

	}
	
	@Override
    public void onBackPressed() {     
       super.onBackPressed();
    }
	
	@Override
	public void addComponents() {
				
		// The slide button becomes a back button here, so its click leaves the screen instead of
		// opening the menu.
		btnSlide.setImageDrawable(getResources().getDrawable(R.drawable.back));
		btnSlide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
		
		footerBarRight = (FrameLayout)findViewById(R.id.footerBar_right);
		footerBarLeft = (FrameLayout)findViewById(R.id.footerBar_left);
		footerBarRight.setClickable(true);
		footerBarLeft.setClickable(true);
		// Measuring with unspecified specs gives a measured height before layout, which the bottom
		// padding below uses so the scroll content is not hidden under the footer.
		footerBarRight.measure(0, 0);
		// Integer division drops the remainder, e.g. a 721 px screen gives two 360 px buttons.
		int tailleFooterItem = widthScreen/2;
		footerBarRight.setLayoutParams(new LinearLayout.LayoutParams(tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));
		footerBarLeft.setLayoutParams(new LinearLayout.LayoutParams(tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));
    	// onResume sets isLeft to true just before this call, so the left button starts
    	// highlighted to match the points-of-sale content shown at the end.
    	if(isLeft) {
    		footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left_active));
    		footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right));
    	}
		// The highlight changes on every tap, but the content is rebuilt only when switching away
		// from the left tab, so repeated taps do not redraw it.
		footerBarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left));
	    		footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right_active));
	    		if(isLeft)
	    		{
	    			displayTickets();
	    			isLeft = false;
	    		}	    		
			}
			
		});
		
		footerBarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				footerBarLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_left_active));
	    		footerBarRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bar_right));
	    		if(!isLeft)
	    		{
	    			displayPointOfSells();
	    			isLeft = true;
	    		}    		
			}
			
		});
		
		TextView footerBarRightText = (TextView)findViewById(R.id.title_right);
		TextView footerBarLeftText = (TextView)findViewById(R.id.title_left);
		footerBarRightText.setText(getResources().getString(R.string.footer_bar_tickets));
		footerBarLeftText.setText(getResources().getString(R.string.footer_bar_point_de_vente));
		
		contentInfo.setPadding(0, 0, 0, footerBarRight.getMeasuredHeight());
		displayPointOfSells();
		
	}

    private void displayPointOfSells(){
    	// A ScrollView accepts only one direct child, so the previous tab's content must be
    	// removed before the new container is added.
    	contentInfo.removeAllViews();
		pointOfSells = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.point_of_sell_part_one, null);
		WebView venteWebView = (WebView) pointOfSells.findViewById(R.id.vente_web);
		venteWebView.loadDataWithBaseURL("", contentVente, "text/html", "UTF-8", "");
		venteWebView.getSettings().setJavaScriptEnabled(true);
		venteWebView.getSettings().setPluginsEnabled(true);
		venteWebView.getSettings().setBuiltInZoomControls(true);
		venteWebView.getSettings().setDefaultFontSize(14);
		venteWebView.setBackgroundColor(Color.parseColor("#1c2027"));
		// Rows follow the list order built in getDataFromProxy, which comes from Hashtable
		// enumeration and is not sorted by id.
		for(final PointOfSale pointOfSale: pointsTab) {
			pointOfSell = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listpoint_layout, null);
			pointOfSell.setClickable(true);
			pointTitle = (TextView) pointOfSell.findViewById(R.id.point_title);
			pointContent = (TextView) pointOfSell.findViewById(R.id.point_content);
			pointTitle.setText(pointOfSale.getName());
		     
			// A null phone number is replaced by the tel_empty text. A null address would be
			// concatenated as the literal text null.
			pointContent.setText(pointOfSale.getAddress() + " " +getString(R.string.tel_label)+ " " + (pointOfSale.getTel() == null? getString(R.string.tel_empty) : pointOfSale.getTel()));
			// A tap opens Localisation with type pointdevente and this point's id as placeId.
			pointOfSell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					System.out.println("point of sell id : " + pointOfSale.getPointOfSaleId());
					Intent intent = new Intent(ArtistPointOfSellAndTicket.this.getApplicationContext(),Localisation.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("type","pointdevente");
					intent.putExtra("placeId",pointOfSale.getPointOfSaleId());
					startActivity(intent);
				}
			});	
			pointOfSells.addView(pointOfSell);
		}
		contentInfo.addView(pointOfSells);
    }
    
    private void displayTickets(){
    	contentInfo.removeAllViews();
		tickets = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.point_of_sell_part_two, null);
		TextView cardTitle = (TextView) tickets.findViewById(R.id.cardTitle);
		TextView cardBody = (TextView) tickets.findViewById(R.id.cardBody);
		TextView pricingTitle = (TextView) tickets.findViewById(R.id.pricingTitle);
		// Entries are matched by key, ignoring case. Unmatched keys are skipped, and if two
		// entries share a key, the one enumerated later overwrites the text.
		for(StaticContent staticContent: staticContentsTab) {
			if(staticContent.getContentKey().equalsIgnoreCase(getString(R.string.static_content_cardTitle))){
				cardTitle.setText(staticContent.getContentData());
			}else if(staticContent.getContentKey().equalsIgnoreCase(getString(R.string.static_content_pricingTitle))){
				pricingTitle.setText(staticContent.getContentData());
			}else if(staticContent.getContentKey().equalsIgnoreCase(getString(R.string.static_content_cardBody))){
				// The regex matches the two characters /n, so a body such as A/nB is shown on two
				// lines.
				cardBody.setText(staticContent.getContentData().replaceAll("\\/n", "\n"));
			}
		}
		infoline = (RelativeLayout) tickets.findViewById(R.id.infoline_layout);
		infoline.setClickable(true);
		// Tapping the info line asks for confirmation before calling the information number.
		infoline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogInformation();				
			}
		});
		for(Pricing pricing: pricingTab) {
			ticket = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listticket_layout, null);
			ticket.setClickable(false);			
			sceneTitle = (TextView) ticket.findViewById(R.id.scene_title);
			sceneDesc = (TextView) ticket.findViewById(R.id.scene_desc);
			sceneTarif = (TextView) ticket.findViewById(R.id.scene_tarif);			
			sceneTitle.setText(pricing.getTitle());
			sceneDesc.setText(pricing.getDescription());
			sceneTarif.setText(pricing.getTarif());
			// Colour ids 1 to 5 choose a ticket background; any other id keeps the background from
			// the inflated layout.
			switch (pricing.getColorId()) {
			case 1:
				ticket.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue));
				break;
			case 2:
				ticket.setBackgroundDrawable(getResources().getDrawable(R.drawable.red));
				break;
			case 3:
				ticket.setBackgroundDrawable(getResources().getDrawable(R.drawable.brown));
				break;
			case 4:
				ticket.setBackgroundDrawable(getResources().getDrawable(R.drawable.green));
				break;
			case 5:
				ticket.setBackgroundDrawable(getResources().getDrawable(R.drawable.black));
				break;
			default:
				break;
			}	
			// Padding is set after the background because setting a background drawable can
			// replace the view's padding with the drawable's own.
			ticket.setPadding(15, 10, 15, 10);
			tickets.addView(ticket);
		}
		contentInfo.addView(tickets);
    }
    
    
    /**
     * The dialog cannot be cancelled, so only its two buttons close it. The positive button starts
     * ACTION_CALL, which places the call directly rather than opening the dialer.
     */
    private void showDialogInformation() {
		dialogConfirmCall = new Dialog(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
	    builder.setTitle(getResources().getString(R.string.call_title));
	    builder.setMessage(String.format(getResources().getString(R.string.call_message)));
	    builder.setPositiveButton(getResources().getString(R.string.call_go),new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	startActivity(new Intent(Intent.ACTION_CALL, android.net.Uri.parse("tel:" + getString(R.string.call_number))));
	        }
	     });
	    builder.setNegativeButton(getResources().getString(R.string.call_cancel),new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialog, int which) {
	    	   // By the time this runs, dialogConfirmCall holds the dialog built at the end of
	    	   // this method, so the visible dialog is dismissed.
	    	   dialogConfirmCall.dismiss();
	        }
	    });
	    dialogConfirmCall = builder.create();
	    dialogConfirmCall.show();
	}
	
	@Override
	public void notificationWebService() {
	}

	@Override
	public void getDataFromProxy() {
		// Each call builds fresh lists, so repeated resumes do not add duplicate rows. List order
		// is the Hashtable's enumeration order.
		pointsDict = ProxyService.getInstance().getPointsDict();
		pointsTab = new ArrayList<PointOfSale>();
		Enumeration<Integer> enumer = pointsDict.keys(); 
        while(enumer.hasMoreElements()) {
        	int keyFromTable = enumer.nextElement().intValue();
        	pointsTab.add(pointsDict.get(keyFromTable));
        }
        
        pricingDict = ProxyService.getInstance().getPricingDict();
		pricingTab = new ArrayList<Pricing>();
		enumer = pricingDict.keys(); 
        while(enumer.hasMoreElements()) {
        	int keyFromTable = enumer.nextElement().intValue();        	
        	pricingTab.add(pricingDict.get(keyFromTable));
        }
        
        staticContentsDict = ProxyService.getInstance().getStaticContentsDict();
		staticContentsTab = new ArrayList<StaticContent>();
		enumer = staticContentsDict.keys(); 
        while(enumer.hasMoreElements()) {
        	int keyFromTable = enumer.nextElement().intValue();        	
        	// The sales HTML comes from the matching entry, and the last match enumerated wins.
        	// The entry is still added to staticContentsTab, where displayTickets ignores it.
        	if(staticContentsDict.get(keyFromTable).getContentKey().equalsIgnoreCase(getString(R.string.static_content_vente))){
        		contentVente = staticContentsDict.get(keyFromTable).getContentData();
        	}
        	staticContentsTab.add(staticContentsDict.get(keyFromTable));
        }
            	
	}

	@Override
	public void freeCacheMemory() {
		// Only the reference is cleared; onResume looks the view up again before the tabs are
		// rebuilt.
		contentInfo = null;
	}
}
