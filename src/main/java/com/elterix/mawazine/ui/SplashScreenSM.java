/*
 * Shows a splash layout for five seconds while a disk cache is initialised in the background, then
 * opens the news list if the launching intent carried openFromNotification as true, or the home
 * screen otherwise, and finishes itself.
 */
package com.elterix.mawazine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.elterix.mawazine.R;
import com.elterix.mawazine.cache.InitDiskCacheTask;
import com.elterix.mawazine.util.ConstantsDirectory;

import java.io.File;

public class SplashScreenSM extends Activity {
	/**
	 * Ticks every 300 ms do nothing; only the finish after 5000 ms acts.
	 */
	private CountDownTimer timer = new CountDownTimer(5000, 300) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			Intent intent;
			Boolean openFromNotification = false;
			Bundle extras= getIntent().getExtras();
			if(extras!=null){
				openFromNotification = extras.getBoolean("openFromNotification");			
			}
			if (openFromNotification){
				intent = new Intent(SplashScreenSM.this.getApplicationContext(),NewsList.class);
			}else {
				intent = new Intent(SplashScreenSM.this.getApplicationContext(),Home.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			SplashScreenSM.this.startActivity(intent);
			timer.cancel();  
			SplashScreenSM.this.finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_sm);

		File cacheDir = new File(ConstantsDirectory.DISK_CACHE.getPath());
		InitDiskCacheTask initDiskCacheTask = new InitDiskCacheTask(this.getApplicationContext());
		initDiskCacheTask.execute(cacheDir);
		
		timer.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		timer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling on pause stops the hand-off while the screen is hidden; onResume starts a
		// full five-second count again.
		timer.cancel(); 
	}
}
