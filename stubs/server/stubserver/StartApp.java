package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.activites.Splash;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, from its launcher Splash, with the stand-in server
 * running: it follows each screen the app opens, prints what the screen shows and saves a picture
 * of it under target/start/. With -Dstart.user and -Dstart.password it signs in on Login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
			show(screen);
			String user = System.getProperty("start.user");
			for (int step = 0; step < 2; step++) {
				Intent next = null;
				long end = System.currentTimeMillis() + 10000;
				while (System.currentTimeMillis() < end) {
					shadowOf(Looper.getMainLooper()).idle();
					next = shadowOf(screen).getNextStartedActivity();
					if (next != null && next.getComponent() != null)
						break;
					Thread.sleep(50);
				}
				if (next == null)
					break;
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				show(screen);
				if (user == null || screen.findViewById(R.id.signinButton) == null)
					break;
				((EditText) screen.findViewById(R.id.username)).setText(user);
				((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
				screen.findViewById(R.id.signinButton).performClick();
			}
		} finally {
			server.stop();
		}
	}

	private static void show(Activity screen) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (shown.length() > 0)
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
