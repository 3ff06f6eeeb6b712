/*
 * Host stand-in (test scope): starts the app the way Android's launcher does, on Robolectric.
 * It resolves the manifest's MAIN/LAUNCHER activity, lets the splash time pass and prints each
 * screen it reaches (the activity, its texts and its buttons); on the first start it creates a
 * profile in the profile chooser, as a new player must, and returns to the main menu. It is run by
 * the README's start command and is not part of the test suite.
 */
package au.com.norlenex.abduction2.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ImageButton) {
			System.out.println(indent + "[button] " + v.getContentDescription());
		} else if (v instanceof ImageView) {
			System.out.println(indent + "[image] " + (v.getContentDescription() != null ? v.getContentDescription() : ""));
		} else if (v instanceof Button) {
			System.out.println(indent + "[button] " + ((Button) v).getText());
		} else if (v instanceof EditText) {
			System.out.println(indent + "[field] " + ((EditText) v).getText());
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "[row " + i + "]");
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}

	private static void show(Activity a) {
		System.out.println("== Screen: " + a.getClass().getName());
		print(a.getWindow().getDecorView(), "  ");
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
		show(controller.get());
		return controller;
	}

	@Test
	public void launch() throws Exception {
		GLHost.prepareDevice();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setClassName(pkg, launcher.activityInfo.name);

		Activity splash = start(main).get();
		// Only the simulated main-looper clock moves forward here, by a fixed 3000 ms. A launcher
		// on a device lets real time pass instead, so a splash delay longer than this would leave
		// no started activity for the next line.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		ActivityController<? extends Activity> menu = start(shadowOf(splash).getNextStartedActivity());
		ShadowActivity.IntentForResult chooser = shadowOf(menu.get()).getNextStartedActivityForResult();
		if (chooser != null) {
			Activity profiles = start(chooser.intent).get();
			ListView list = (ListView) profiles.findViewById(R.id.profilelist);
			list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.profilename_edit)).setText("Player");
			System.out.println("-- new profile \"Player\"");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			show(profiles);
			list.performItemClick(null, 0, 0);
			System.out.println("-- picked \"Player\"");
			// On Android, the menu's onActivityResult would get the chooser's result before
			// onResume. Here only the pause and resume callbacks run, so no result reaches the
			// menu.
			menu.pause().resume();
			show(menu.get());
		}
	}
}
