/*
 * Launch screen that sets up local data and push registration, then hands off to SplashScreenSM
 * after a five-second countdown. onCreate reads the shared preference file for the moved-resources
 * flag, the stored edition and the saved GCM token. It starts the MoveResource service when
 * resources are not yet moved or belong to the last edition, passes the flag to ProxyService, and
 * checks the device in. A CountDownTimer drives the hand-off: onResume restarts it and onPause
 * cancels it, so the next screen opens only while this one is in the foreground.
 */
package com.elterix.mawazine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.elterix.mawazine.proxy.ProxyService;
import com.elterix.mawazine.services.DeviceService;
import com.elterix.mawazine.ui.SplashScreenSM;
import com.elterix.mawazine.util.Constants;
import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

public class SplashScreen extends Activity {
    /**
     * Token read from preferences in onCreate; null means none has been saved yet.
     * getDeviceTokenForPushNotification uses its own local regId and does not update this field.
     */
    public String regId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        LocationLibrary.showDebugOutput(true);
        LocationLibrary
                .initialiseLibrary(this.getBaseContext(), this.getPackageName());

        SharedPreferences sharedPref = this.getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        boolean isMoved = sharedPref.getBoolean(getString(R.string.preference_attribut_key), false);
        regId = sharedPref.getString("regID", null);
        // Resources from the previous edition have to be moved again
        int edition = sharedPref.getInt(getString(R.string.preference_attribut_edition), Constants.CURRENT_YEAR);
        // A missing edition defaults to CURRENT_YEAR, so only a stored LAST_YEAR value forces the
        // move; any other stored year keeps the saved flag.
        if (edition == Constants.LAST_YEAR) {
            isMoved = false;
        }

        if (!isMoved) {
            Intent intent = new Intent(this, MoveResource.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startService(intent);
        }

        // This runs right after startService returns, and the service runs asynchronously, so the
        // flag passed is the one read from preferences.
        ProxyService.getInstance().localData(isMoved, this.getApplicationContext() );

        // With no saved token the device is checked in with the literal "<null>"; if GCM already
        // holds a token, getDeviceTokenForPushNotification checks in a second time with it.
        if (regId == null) {
            DeviceService.getInstance(this).checkInDeviceAsync("<null>");
        }

        getDeviceTokenForPushNotification();

        // The countdown starts here and starts again in onResume.
        timer.start();
    }


    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }
    @Override
    //Flurry Permet de faire des stats sur l'application
    protected void onStop() {

        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * GCMRegistrar returns an empty string when the app has no registration yet; register is then
     * requested, and nothing is stored or sent here. Otherwise the token is saved under "regID",
     * the key onCreate reads on the next launch, and sent with checkInDeviceAsync.
     */
    public void getDeviceTokenForPushNotification() {

        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else {

            // récupère le token que google cloud messaging a genere
            SharedPreferences prefs = getSharedPreferences(
                    getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("regID", regId);
            prefsEditor.commit();
            DeviceService.getInstance(this).checkInDeviceAsync(regId);
        }

    }

    private CountDownTimer timer = new CountDownTimer(5000, 200) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // getExtras is null when the launching intent carried no extras, so
            // openFromNotification stays false; the value is forwarded unchanged to
            // SplashScreenSM.
            Bundle bundle = getIntent().getExtras();
            Boolean openFromNotification = false;
            if (bundle != null) {
                openFromNotification = bundle.getBoolean("openFromNotification");
            }
            Intent intent = new Intent(getApplicationContext(), SplashScreenSM.class);
            intent.putExtra("openFromNotification", openFromNotification);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            timer.cancel();
            // finish removes the splash from the back stack, so Back from the next screen does not
            // return here.
            finish();
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // An event is logged on every resume, not only on the first one.
        FlurryAgent.logEvent(getResources().getString(R.string.flurry_splashscreen));
        timer.start();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps onFinish from starting SplashScreenSM while the app is in the
        // background; onResume starts the countdown again from five seconds.
        timer.cancel();
    }
}
