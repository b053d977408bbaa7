/*
 * Builds a two-tab festival page: one tab lists points of sale with an HTML sales text, the other
 * shows ticket pricing cards and static card texts. Each onResume either sends the user to
 * SplashScreen when proxy data is missing, or reloads the proxy data with getDataFromProxy and
 * then rebuilds the footer and content with addComponents, in that order. The isLeft flag records
 * which tab is on screen, so a footer click rebuilds content only when the tab actually changes.
 * The shared ScrollView contentInfo is emptied and refilled by each tab method, and it is nulled
 * on pause and stop and looked up again on resume.
 */
package com.elterix.mawazine.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

/**
 * Page qui contient les point de vente et les prix des billets du festival
 */
public class PointOfSellAndTicket extends GlobalActivity implements UiService {

    /**
     * Proxy data is kept twice: the Hashtable returned by ProxyService and a list copied from it
     * on each getDataFromProxy call, and the list is what the display loops iterate.
     */
    private Hashtable<Integer, PointOfSale> pointsDict;
    private ArrayList<PointOfSale> pointsTab;
    private Hashtable<Integer, Pricing> pricingDict;
    private ArrayList<Pricing> pricingTab;

    // Informations generales sur le festival
    private String contentVente;

    /**
     * Every static content entry, including the sales text, is copied into this list;
     * displayTickets picks entries out of it by key.
     */
    private Hashtable<Integer, StaticContent> staticContentsDict;
    private ArrayList<StaticContent> staticContentsTab;

    LinearLayout tickets;
    LinearLayout pointOfSells;
    RelativeLayout ticket;
    LinearLayout pointOfSell;

    TextView pointTitle;
    TextView pointContent;
    TextView sceneTitle;
    TextView sceneDesc;
    TextView sceneTarif;
    TextView titleTabBar;

    // pour pop up
    private Dialog dialogConfirmCall;

    /**
     * Receives either the points-of-sale view or the tickets view, never both at once, because
     * each display method calls removeAllViews first.
     */
    ScrollView contentInfo;
    // booleen pour savoir dans quelle partie de la page on est (gauche ou droite)
    private boolean isLeft = true;
    RelativeLayout infoline;
    FrameLayout footerBarRight;
    FrameLayout footerBarLeft;

    // largeur totale de l'ecran
    int widthScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Both fields are assigned before super.onCreate runs, and findViewById is only called
        // after it.
        idApp = R.layout.point_of_sell;
        currentActivity = this;

        super.onCreate(savedInstanceState);

        titleTabBar = (TextView) findViewById(R.id.title);
        titleTabBar.setText(getResources().getString(
                R.string.title_point_de_vente));
        contentInfo = (ScrollView) findViewById(R.id.content_info);
        // Screen width, stored once here and later halved to size the two footer buttons.
        widthScreen = DisplayUtil.getWidthDisplay(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Opens the analytics session that onStop closes.
        FlurryAgent.onStartSession(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        // Drops the contentInfo reference, which is why onResume must look the view up again
        // before building anything.
        freeCacheMemory();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        freeCacheMemory();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the proxy has no highlighted venues, the page is not built at all and SplashScreen
        // is started instead.
        if (ProxyService.getInstance().getHighlightedVenues() == null) {
            // creer un intent explicite : splashScreen ==> SplashScreen
            Intent i = new Intent(getApplicationContext(), SplashScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        } else {

            // Flurry Tracker
            FlurryAgent
                    .logEvent(getResources().getString(R.string.flurry_tarification));

            // If the slide menu flag is set, scrolls the outer view by the menu's measured width
            // and clears the flag, so this runs once per open menu.
            if (clickListenerForScrolling.menuOut) {

                int menuWidth = menu.getMeasuredWidth();
                int offset = menuWidth;
                scrollView.smoothScrollTo(offset, 0);
                clickListenerForScrolling.menuOut = false;
            }

            btnSlide.setImageDrawable(getResources().getDrawable(
                    R.drawable.slide));
            btnSlideSearch.setImageDrawable(getResources().getDrawable(
                    R.drawable.search));
            // Needed because onPause and onStop set contentInfo to null through freeCacheMemory.
            contentInfo = (ScrollView) findViewById(R.id.content_info);
            // Reset so the flag agrees with addComponents, which always ends by showing the
            // points-of-sale tab.
            isLeft = true;
            // Initialiser les variables Globales
            getDataFromProxy();
            addComponents();
        }
    }

    @Override
    public void connectionListener(Object response) {

    }

    @Override
    public void addComponents() {

        // Instantiate the Footer Bar Buttons
        footerBarRight = (FrameLayout) (findViewById(R.id.footerBar_right));
        footerBarLeft = (FrameLayout) (findViewById(R.id.footerBar_left));
        footerBarRight.setClickable(true);
        footerBarLeft.setClickable(true);
        // Measuring with zero specs lets the footer report its natural height, which is used
        // further down for the content's bottom padding.
        footerBarRight.measure(0, 0);

        // se partager la taille du footer de la page pour chaque item
        int tailleFooterItem = widthScreen / 2;

        // Each footer half gets half the screen width with integer division, for example a
        // 1080-pixel screen gives 540 pixels per button.
        footerBarRight.setLayoutParams(new LinearLayout.LayoutParams(
                tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerBarLeft.setLayoutParams(new LinearLayout.LayoutParams(
                tailleFooterItem, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Only the left-active look is drawn here, which matches isLeft being true after every
        // onResume.
        if (isLeft) {
            footerBarLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_bar_left_active));
            footerBarRight.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_bar_right));
        }

        footerBarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                footerBarLeft.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_bar_left));
                footerBarRight.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.btn_bar_right_active));

                // The backgrounds above change on every click, but the content is rebuilt only
                // when switching away from the left tab; repeated clicks on the active tab do
                // nothing more.
                if (isLeft) {
                    displayTickets();
                    isLeft = false;
                }
            }
        });

        footerBarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                footerBarLeft.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_bar_left_active));
                footerBarRight.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.btn_bar_right));

                if (!isLeft) {
                    displayPointOfSells();
                    isLeft = true;
                }
            }
        });

        TextView footerBarRightText = (TextView) (findViewById(R.id.title_right));
        TextView footerBarLeftText = (TextView) (findViewById(R.id.title_left));
        footerBarRightText.setText(getResources().getString(
                R.string.footer_bar_tickets));

        footerBarLeftText.setText(getResources().getString(
                R.string.footer_bar_point_de_vente));

        // Bottom padding equals the footer height so the last rows are not hidden behind the
        // footer.
        contentInfo.setPadding(0, 0, 0, footerBarRight.getMeasuredHeight());
        displayPointOfSells();
    }

    private void displayPointOfSells() {
        // Clears the previous tab's view; a ScrollView accepts only one direct child, so the next
        // addView depends on this.
        contentInfo.removeAllViews();
        // Recuperation du fichier layout a partir du repertoire res/layout/....
        // dans un objet de la classe LinearLayout
        pointOfSells = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.point_of_sell_part_one, null);

        WebView venteWebView = (WebView) pointOfSells
                .findViewById(R.id.vente_web);
        // The sales HTML comes from contentVente, set in getDataFromProxy from the static content
        // whose key matches the sales key.
        venteWebView.loadDataWithBaseURL("", contentVente, "text/html",
                "UTF-8", "");
        venteWebView.getSettings().setJavaScriptEnabled(true);
        venteWebView.getSettings().setPluginsEnabled(true);
        venteWebView.getSettings().setBuiltInZoomControls(true);

        // taille de police par defaut de la webview : 14px
        venteWebView.getSettings().setDefaultFontSize(14);
        venteWebView.setBackgroundColor(Color.parseColor("#1c2027"));

        // remplissage de la la partie circuit de vente
        for (final PointOfSale pointOfSale : pointsTab) {
            // A fresh row layout is inflated for each point of sale, and the row order follows
            // pointsTab, which follows Hashtable enumeration rather than id order.
            pointOfSell = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.listpoint_layout, null);
            pointOfSell.setClickable(true);

            pointTitle = (TextView) pointOfSell.findViewById(R.id.point_title);
            pointContent = (TextView) pointOfSell
                    .findViewById(R.id.point_content);
            pointTitle.setText(pointOfSale.getName());
            // Builds "address, tel label, number"; when the phone is null, the tel_empty string is
            // shown in place of the number.
            pointContent.setText(pointOfSale.getAddress() + " "
                    + getString(R.string.tel_label)
                    + " "
                    + (pointOfSale.getTel() == null ? getString(R.string.tel_empty) : pointOfSale.getTel()));

            pointOfSell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    System.out.println("point of sell id : "
                            + pointOfSale.getPointOfSaleId());
                    Intent i = new Intent(getApplicationContext(),
                            Localisation.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("type", "pointdevente");
                    // Localisation receives the type "pointdevente" and this point's id, captured
                    // through the final loop variable.
                    i.putExtra("placeId", pointOfSale.getPointOfSaleId());
                    startActivity(i);
                }
            });

            pointOfSells.addView(pointOfSell);
        }

        contentInfo.addView(pointOfSells);

        // Same menu close step as in onResume, so switching tabs with the menu open also scrolls
        // it away.
        if (clickListenerForScrolling.menuOut) {
            int menuWidth = menu.getMeasuredWidth();
            int offset = menuWidth;
            scrollView.smoothScrollTo(offset, 0);
            clickListenerForScrolling.menuOut = false;
        }
    }

    // Ticket part
    private void displayTickets() {

        contentInfo.removeAllViews();
        // Recuperation du fichier layout a partir du repertoire res/layout/....
        // dans un objet de la classe LinearLayout
        tickets = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.point_of_sell_part_two, null);

        TextView cardTitle = (TextView) (tickets.findViewById(R.id.cardTitle));
        TextView cardBody = (TextView) (tickets.findViewById(R.id.cardBody));
        TextView pricingTitle = (TextView) (tickets
                .findViewById(R.id.pricingTitle));
        TextView cardTitle2 = (TextView) (tickets.findViewById(R.id.cardTitle2));
        TextView cardBody2 = (TextView) (tickets.findViewById(R.id.cardBody2));
        // Matches each entry's key case-insensitively against string resources; an entry that
        // matches no key is ignored.
        for (StaticContent staticContent : staticContentsTab) {
            if (staticContent.getContentKey().equalsIgnoreCase(
                    getString(R.string.static_content_cardTitle))) {
                cardTitle.setText(staticContent.getContentData());
            } else if (staticContent.getContentKey().equalsIgnoreCase(
                    getString(R.string.static_content_pricingTitle))) {
                pricingTitle.setText(staticContent.getContentData());
            } else if (staticContent.getContentKey().equalsIgnoreCase(
                    getString(R.string.static_content_cardBody))) {
                // The regex matches the literal two characters "/n" and replaces them with a
                // newline, so "line one/nline two" becomes two lines.
                cardBody.setText(staticContent.getContentData().replaceAll(
                        "\\/n", "\n"));
            }

            // Kept as a separate chain from the one above, so the second card's keys are tested
            // for every entry whatever the first chain matched.
            if (staticContent.getContentKey().equalsIgnoreCase(
                    getString(R.string.static_content_cardTitle1))) {
                cardTitle2.setText(staticContent.getContentData());
            } else if (staticContent.getContentKey().equalsIgnoreCase(
                    getString(R.string.static_content_cardBody1))) {
                cardBody2.setText(staticContent.getContentData().replaceAll(
                        "\\/n", "\n"));
            }
        }
        infoline = (RelativeLayout) (tickets.findViewById(R.id.infoline_layout));
        infoline.setClickable(true);
        // Tapping the info line opens the call confirmation dialog.
        infoline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ouvrir le pop up d'appel
                showDialogInformation();
            }
        });

        // remplissage de la la partie Billets
        for (Pricing pricing : pricingTab) {
            ticket = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.listticket_layout, null);
            ticket.setClickable(false);

            sceneTitle = (TextView) ticket.findViewById(R.id.scene_title);
            sceneDesc = (TextView) ticket.findViewById(R.id.scene_desc);
            sceneTarif = (TextView) ticket.findViewById(R.id.scene_tarif);

            sceneTitle.setText(pricing.getTitle());
            sceneDesc.setText(pricing.getDescription());
            sceneTarif.setText(pricing.getTarif());

            // Color ids 1 to 5 choose a ticket background; any other id leaves the layout's own
            // background.
            switch (pricing.getColorId()) {
            case 1: {
                ticket.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.blue));
                break;
            }
            case 2: {
                ticket.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.red));
                break;
            }
            case 3: {
                ticket.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.brown));
                break;
            }
            case 4: {
                ticket.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.green));
                break;
            }
            case 5: {
                ticket.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.black));
                break;
            }
            }

            // Set after the background because assigning a background drawable can replace the
            // view's padding with the drawable's.
            ticket.setPadding(15, 10, 15, 10);
            tickets.addView(ticket);
        }

        contentInfo.addView(tickets);

        if (clickListenerForScrolling.menuOut) {
            int menuWidth = menu.getMeasuredWidth();
            int offset = menuWidth;
            scrollView.smoothScrollTo(offset, 0);
            clickListenerForScrolling.menuOut = false;
        }
    }

    // appel d'un pop up popup information
    private void showDialogInformation() {

        // This Dialog is replaced by builder.create further down, and it is that created dialog
        // that the cancel button dismisses.
        dialogConfirmCall = new Dialog(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.call_title));
        builder.setMessage(String.format(getResources().getString(
                R.string.call_message)));
        builder.setPositiveButton(getResources().getString(R.string.call_go),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // ACTION_CALL dials the number from the call_number resource directly
                        // instead of only opening the dialer.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + getString(R.string.call_number)));
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(getResources()
                .getString(R.string.call_cancel),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialogConfirmCall.dismiss();

                    }
                });
        // Assigned before show so the negative button's listener dismisses the dialog that is
        // actually displayed.
        dialogConfirmCall = builder.create();// create the dialog.
        dialogConfirmCall.show();

    }

    @Override
    public void notificationWebService() {

    }

    @Override
    public void getDataFromProxy() {

        pointsDict = ProxyService.getInstance().getPointsDict();
        pointsTab = new ArrayList<PointOfSale>();
        // Copies the proxy tables into lists; the order is Hashtable enumeration order, which is
        // not sorted by key.
        Enumeration<Integer> enumer = pointsDict.keys();
        while (enumer.hasMoreElements()) {
            int keyFromTable = enumer.nextElement();
            pointsTab.add(pointsDict.get(keyFromTable));
        }

        pricingDict = ProxyService.getInstance().getPricingDict();
        pricingTab = new ArrayList<Pricing>();
        enumer = pricingDict.keys();
        while (enumer.hasMoreElements()) {
            int keyFromTable = enumer.nextElement();
            pricingTab.add(pricingDict.get(keyFromTable));
        }
        staticContentsDict = ProxyService.getInstance().getStaticContentsDict();
        staticContentsTab = new ArrayList<StaticContent>();
        enumer = staticContentsDict.keys();
        while (enumer.hasMoreElements()) {
            int keyFromTable = enumer.nextElement();
            // If several entries match the sales key, the last one enumerated wins; if none match,
            // contentVente keeps its earlier value, which is null on first use.
            if (staticContentsDict.get(keyFromTable).getContentKey()
                    .equalsIgnoreCase(getString(R.string.static_content_vente))) {

                contentVente = staticContentsDict.get(keyFromTable)
                        .getContentData();

            }
            // The sales entry is added to the list as well, so displayTickets still sees every
            // entry.
            staticContentsTab.add(staticContentsDict.get(keyFromTable));
        }
    }

    /**
     * Called from both onPause and onStop; it only nulls contentInfo, and onResume restores it.
     */
    @Override
    public void freeCacheMemory() {
        // Free Ressources
        contentInfo = null;

    }
}
