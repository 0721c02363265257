/*
 * Sends a gallery image into channel C1 and views a received one. A stub content provider
 * registered under the media authority answers every query with the path of a 40x30 PNG written to
 * the cache directory. The tool helper opens the menu popup and clicks a grid entry by position,
 * and shown reports the size of the bitmap an ImageView holds. The test checks the SD-card guard
 * on the gallery entry, the camera intent, the sent message's type and room, and that a received
 * 60x20 image shows both in its row and in the popup opened by clicking it.
 */
package com.valrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valrenia.AppTestCase;
import com.valrenia.R;
import com.valrenia.sdk.engine.ShadowAirNative;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MessageImageTest extends AppTestCase {

	/**
	 * Set by the test after login; tool reads it, so tool can only be called after that.
	 */
	private MainActivity main;

	/**
	 * Encodes a solid red bitmap of the given size as PNG bytes; the different sizes let later
	 * checks tell the sent image from the received one.
	 */
	private static byte[] png(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * As this test uses them, position 1 opens the camera and position 2 the gallery.
	 */
	private void tool(int position) {
		main.findViewById(R.id.menu_btn).performClick();
		View tools = shadowOf(app).getLatestPopupWindow().getContentView();
		((AdapterView<?>) tools.findViewById(R.id.tools_gridview)).performItemClick(null, position, position);
		idle();
	}

	/** The image a row or popup shows, as width x height. */
	private static String shown(ImageView iv) {
		// Throws ClassCastException if the view holds anything other than a BitmapDrawable.
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		return b.getWidth() + "x" + b.getHeight();
	}

	@Test
	public void galleryImageIsSentAndAReceivedOneIsDownloadedShownAndViewed() throws IOException {
		final File picture = new File(app.getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(png(40, 30));
		}
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				c.addRow(new Object[] { picture.getPath() });
				return c;
			}

			public boolean onCreate() {
				return true;
			}

			public String getType(Uri uri) {
				return "image/png";
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		main = login("1001", "secret1");
		((ListView) main.findViewById(R.id.talk_lv_group)).performItemClick(null, 0, 0);
		idle();
		ListView lv = (ListView) main.findViewById(R.id.lv_message);
		ShadowActivity shadow = shadowOf(main);
		// Drains the for-result starts queued during login and channel entry, so the checks below
		// see only the starts made by the tools.
		while (shadow.getNextStartedActivityForResult() != null)
			;

		// With storage removed, the gallery entry shows the insert-card toast and starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tool(2);
		assertEquals(main.getString(R.string.insert_sd_card), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadow.getNextStartedActivityForResult());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tool(1);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write its output to a .jpg file uri.
		assertTrue(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith(".jpg"));

		tool(2);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Returns a media uri as the gallery result; the stub provider resolves it to the 40x30
		// file.
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		// Exactly one outgoing message is recorded, and it is the image.
		assertEquals(1, ShadowAirNative.messages().size());
		ShadowAirNative.Msg sent = ShadowAirNative.messages().get(0);
		assertEquals(4, sent.type);
		assertEquals("C1", sent.room);
		View row = lv.getChildAt(lv.getChildCount() - 1);
		assertEquals("40x30", shown((ImageView) row.findViewById(R.id.pic)));

		ShadowAirNative.farSendImage("1002", "C1", png(60, 20));
		idle();
		View received = lv.getChildAt(lv.getChildCount() - 1);
		assertEquals("60x20", shown((ImageView) received.findViewById(R.id.pic)));
		int pos = lv.getPositionForView(received);
		// Clicking the received row opens a popup whose image keeps the full 60x20 size.
		lv.performItemClick(received, pos, lv.getItemIdAtPosition(pos));
		idle();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		assertEquals("60x20", shown((ImageView) popup.findViewById(R.id.image_pic)));
	}
}
