/*
 * Runs the Android launcher under Robolectric, with the graphics shadowed and the backend package
 * instrumented so it can run there. Each test builds a fresh activity, then checks its layout and
 * window flags, the intents it starts to open a URL or to share, and how it hides the banner and
 * runs work on the UI thread.
 */
package com.lorlebex.wordsearchblitz;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
	private ActivityController<AndroidLauncher> _controller;
	private AndroidLauncher _launcher;

	@Before
	public void start() {
		// setup() runs create, start and resume, so each test begins from a shown activity.
		_controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		_launcher = _controller.get();
	}

	private AdView adView() {
		// The banner is the second child of the RelativeLayout that is the content view's first
		// child; the tests rely on that order.
		RelativeLayout layout = (RelativeLayout) ((android.view.ViewGroup) _launcher.findViewById(android.R.id.content)).getChildAt(0);
		return (AdView) layout.getChildAt(1);
	}

	@Test
	public void startShowsTheGameFullScreenWithTheBannerAtTheBottom() {
		assertTrue(_launcher.isResumed());
		assertSame(_launcher, Gdx.app);
		RelativeLayout layout = (RelativeLayout) adView().getParent();
		assertEquals(2, layout.getChildCount());
		// The GL surface comes first, so the banner is laid over the game.
		assertTrue(layout.getChildAt(0) instanceof android.opengl.GLSurfaceView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView().getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		int flags = _launcher.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void openUrlOfTheStorePageStartsAViewOfIt() {
		// As AskForReviewDialog's Yes does
		_launcher.openUrl(_launcher.getStoreUrl());
		// Robolectric records started activities instead of launching them, so the intent can be
		// read back.
		Intent view = shadowOf(_launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.lorlebex.wordsearchblitz"), view.getData());
	}

	@Test
	public void shareStartsAChooserOverASendOfSubjectTextAndImage() {
		// The image is never written; the test checks only that its Uri is passed on.
		File image = new File(_launcher.getCacheDir(), "wsb.png");
		_launcher.share("Subject", "Text", new FileHandle(image));
		Intent chooser = shadowOf(_launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent sits inside the chooser's extra, so it is read from there.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void overlayVisibilityHidesAndShowsTheBannerAndPostsRunOnTheUiThread() {
		_launcher.setOverlayVisibility(false);
		assertEquals(View.GONE, adView().getVisibility());
		_launcher.setOverlayVisibility(true);
		assertEquals(View.VISIBLE, adView().getVisibility());

		final boolean[] ran = new boolean[1];
		_launcher.postToUIThread(new Runnable() {
			@Override
			public void run() {
				ran[0] = true;
			}
		});
		// Running the main looper's queue makes the posted runnable run before the flag is
		// checked.
		ShadowLooper.idleMainLooper();
		assertTrue(ran[0]);
	}
}
