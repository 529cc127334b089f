/*
 * Runs the app once under Robolectric as a manual launch and reports what the home screen shows;
 * it asserts nothing. It starts AppServer on a free loopback port, points URLInfo.URI at it and
 * launches MainActivity with a launcher intent. It then runs the main looper until the home policy
 * list has an adapter or 10 s pass. Finally it prints every visible non-empty text in the window
 * and in any showing dialog, and draws the window into target/main-screen.png.
 */
package com.zalnetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.activity.main.MainActivity;
import com.zalnetro.activity.main.R;
import com.zalnetro.constant.URLInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;

import stub.AppServer;

/**
 * Starts the app as its host would (not a test: it asserts nothing): the server stand-in on a free
 * loopback port, MainActivity launched as Android's launcher does, the main looper run until the
 * home tab has its policies; then it prints the texts on screen and saves the window as
 * target/main-screen.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start(0);
		// URLInfo.URI is set before the activity is built, so its first requests go to this
		// server.
		URLInfo.URI = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zalnetro.activity.main", MainActivity.class.getName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_myagricultural);
		long end = System.currentTimeMillis() + 10000;
		// The sleep gives the server real time to answer, and idleFor then runs the Volley
		// callbacks posted to the main looper. The loop ends when the list gets an adapter or
		// after 10 s, without failing either way.
		while (list.getAdapter() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// An extra 500 ms of looper time lets work posted after the adapter arrives run before the
		// screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View window = activity.getWindow().getDecorView();
		System.out.println("== Screen");
		print(window);
		// A dialog opened at start-up has its own window, which the decor view walk above does not
		// reach.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog");
			print(dialog.getWindow().getDecorView());
		}
		// The class's native graphics mode makes draw produce real pixels; the bitmap's size comes
		// from the screen qualifiers in the Config annotation.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and an existing file is overwritten.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== Saved target/main-screen.png");
		server.stop();
	}

	/**
	 * Depth-first walk; a view that is not VISIBLE skips its whole subtree, since its children are
	 * not drawn either.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
