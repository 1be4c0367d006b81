/*
 * Hosts the libGDX game view full screen on Android, with a banner ad pinned bottom-center over
 * it, and answers the game's platform requests through NativeMethods. onCreate keeps the screen on
 * and then calls setup, which builds the layout and sets it as the content view. Methods the game
 * calls from its own thread move to the UI thread before they touch views.
 */
package com.lorlebex.wordsearchblitz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lorlebex.wordsearchblitz.util.NativeMethods;

public class AndroidLauncher extends AndroidApplication implements NativeMethods {
	private AdView _adView;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setup();
	}
	
	protected void setup() {
		try {
			// A window feature can only be requested before content is set. If content is already
			// set, the failure is logged and setup carries on.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
			this.log("D", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
		}

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		RelativeLayout layout = new RelativeLayout(this);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// initializeForView hands this launcher to the game as its NativeMethods. The returned
		// view goes into a layout, not straight into setContentView, so the ad can share the
		// screen with it.
		View gameView = this.initializeForView(new WordSearchBlitzGame(this), cfg);
		
		MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		
		_adView = new AdView(this);
		_adView.setAdSize(AdSize.BANNER);
		_adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		AdRequest request = new AdRequest.Builder().build();
		_adView.loadAd(request);
		
		// The game view is added first so the ad, added after it, draws on top in the
		// RelativeLayout.
		layout.addView(gameView);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(_adView, adParams);
		
		this.setContentView(layout);
	}

	@Override
	public boolean showNag() {
		return true;
	}

	@Override
	public String getStoreUrl() {
		return "http://play.google.com/store/apps/details?id=com.lorlebex.wordsearchblitz";
	}

	@Override
	public boolean showExtendedColors() {
		return false;
	}

	@Override
	public void setOverlayVisibility(final boolean visible) {
		// Views may only be changed on the UI thread. GONE rather than INVISIBLE also takes the ad
		// out of layout.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				_adView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
			
		});
	}

	@Override
	public boolean playStoreAvailable() {
		return true;
	}

	@Override
	public void postToUIThread(Runnable r) {
		// Uses the handler inherited from AndroidApplication. Unlike runOnUiThread, post always
		// queues r and never runs it inline.
		this.handler.post(r);
	}

	@Override
	public void openUrl(String url) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
			
		});
	}

	@Override
	public void share(String subject, String message, FileHandle image) {
		// The wildcard MIME type lets share targets accept the text-plus-image payload. The image,
		// such as the file generateShareImage writes, is attached as a file Uri.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("*/*");
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, message);
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image.file()));
		startActivity(Intent.createChooser(i, "Word Search Blitz"));
	}
}
