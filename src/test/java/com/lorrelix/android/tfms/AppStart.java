package com.lorrelix.android.tfms;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the stand-in server, opens the manifest's launcher activity with Robolectric as
 * the host, saves a picture of its screen under target/screens/ and prints the screen's texts.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Jobs.server();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> c = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(c, launcher).setup().visible().get();
		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		File out = new File("target/screens/" + c.getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Screen " + c.getSimpleName() + " saved to " + out + ":");
		System.out.print(Jobs.texts(decor));
	}
}
