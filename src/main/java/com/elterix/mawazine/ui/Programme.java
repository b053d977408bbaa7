/*
 * Shows the festival programme by handing a locally stored PDF to an external viewer app. On each
 * onResume with loaded proxy data, addComponents sets the title, binds the view button and opens
 * the PDF automatically only the first time in this activity instance; later openings come from
 * the button. If proxy data is missing, SplashScreen is started instead. When no app can open
 * PDFs, a short toast is shown.
 */
package com.elterix.mawazine.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elterix.mawazine.R;
import com.elterix.mawazine.SplashScreen;
import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.util.Constants;
import com.elterix.mawazine.util.ConstantsDirectory;
import com.elterix.mawazine.util.UiService;
import com.flurry.android.FlurryAgent;

import java.io.File;

public class Programme extends GlobalActivity implements UiService {

    // permet d'affichier pdf une seul fois: évite multi appel du pdf
    private boolean isActionViewStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, as in the other pages built on GlobalActivity.
        idApp = R.layout.programme;
        currentActivity = this;

        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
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

        // Null highlighted venues means the proxy has no data, so the user is sent to SplashScreen
        // and the page is not set up.
        if (ProxyService.getInstance().getHighlightedVenues() == null) {
            // creer un intent explicite : splashScreen ==> SplashScreen
            Intent i = new Intent(getApplicationContext(), SplashScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        } else {

            // Flurry Tracker
            FlurryAgent
                    .logEvent(getResources().getString(R.string.flurry_programme));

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

            // Runs on every resume, so the button listener is rebound each time while the
            // automatic opening stays guarded by isActionViewStart.
            addComponents();

        }
    }

    @Override
    public void connectionListener(Object response) {

    }

    @Override
    public void addComponents() {

        FrameLayout footerBarProg = (FrameLayout) (findViewById(R.id.tabBar));
        TextView titleTabBar = (TextView) (footerBarProg
                .findViewById(R.id.title));
        titleTabBar.setText(getResources().getString(R.string.title_programme));

        ImageView visualiser = (ImageView) findViewById(R.id.pg_visualiser);
        visualiser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPdfInExternalApp();

            }
        });
        // The flag lives as long as this activity instance, so returning from the viewer does not
        // reopen the PDF in a loop.
        if (!isActionViewStart) {
            showPdfInExternalApp();
            isActionViewStart = true;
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

    }

    /**
     * Ouvre le programme PDF dans une application externe.
     */
    private void showPdfInExternalApp() {

        // The path is the files directory, a separator, then "programme_vf_", Constants.LAST_YEAR
        // and ".pdf", for example dir/programme_vf_<LAST_YEAR>.pdf.
        File pdfFile = new File(ConstantsDirectory.FILE_PATH.getPath()
                + File.separator + "programme_vf_" + Constants.LAST_YEAR
                + ".pdf");

        Uri pdfUri = Uri.fromFile(pdfFile);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // CLEAR_TOP together with the file URI and the application/pdf type lets Android pick any
        // installed viewer that handles that type.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        viewIntent.setDataAndType(pdfUri, "application/pdf");
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    this,
                    "Désolé, il n y a aucune application installée pour ouvrir le fichier PDF",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
