/*
 * Tests the Prayer tab: registering by scanning a QR code, and listing prayers whose texts the
 * feed carries encrypted. The scanned code is hex of AES/ECB-encrypted "url&key=…" text, and the
 * key's SHA-1 has to equal the settings hash. encrypt builds such codes and prayer texts, and day
 * builds the ddMMyyyy prefix that each prayer text starts with.
 */
package com.dorletix.OD_CH.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.widget.Button;
import android.widget.TextView;

import com.dorletix.OD_CH.R;
import com.dorletix.database.DataBaseHelper;
import com.dorletix.libraries.crypto.Utility;
import com.google.zxing.integration.android.IntentIntegrator;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PrayerTest extends AppTestBase {

	private static final String SCAN = "com.google.zxing.client.android.SCAN";

	@Test
	public void aWrongScannedCodeIsRefused() throws Exception {
		OpenDoorsCHActivity app = startApp();
		RegisterActivity register = (RegisterActivity) showTab(1);
		assertTrue(((TextView) register.findViewById(R.id.textView1)).getText().toString().startsWith("The prayer list"));
		// An activity is registered for the scan intent with the default category, so that intent
		// can resolve when the button is pressed.
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(SCAN).addCategory(Intent.CATEGORY_DEFAULT), scanner);

		Button scan = (Button) register.findViewById(R.id.button1);
		assertEquals("Scan QR code", scan.getText().toString());
		scan.performClick();
		assertEquals(SCAN, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		// not hex; not "url&key=…" once decrypted; a key whose SHA-1 is not the setting hash
		for (String code : new String[] { "not a code", encrypt("YOUR_AES_KEY_16B", "no key in it"),
				encrypt("YOUR_AES_KEY_16B", "reg?id=1&key=0123456789abcdef") }) {
			((PrayerActivityParent) register.getParent()).onActivityResult(IntentIntegrator.REQUEST_CODE,
					Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
			assertEquals("The QR code you scanned seems to be wrong!",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Clearing the latest dialog makes each pass read the alert its own code raised, not
			// the one left by the pass before.
			ShadowAlertDialog.reset();
		}
		// None of the refused codes may have left a key in the settings.
		assertNull(settings(app).getString("key", null));
	}

	@Test
	public void prayersUpToTodayAreListedNewestFirst() throws Exception {
		// Sixteen ASCII characters give sixteen key bytes, the size AES-128 takes.
		String key = "0123456789abcdef";
		feeds.put("/prayers_en.xml", rss(item("Yesterday", encrypt(key, day(-1) + "Pray for A")),
				item("Today", encrypt(key, day(0) + "Pray for B")), item("Tomorrow", encrypt(key, day(1) + "Pray for C"))));
		OpenDoorsCHActivity app = startApp();
		settings(app).edit().putString("key", key).commit();

		Activity prayers = showTab(1);
		// Tomorrow's prayer is left out and today's comes before yesterday's, though the query
		// below finds all three rows stored.
		assertEquals(Arrays.asList("Today|Pray for B", "Yesterday|Pray for A"), rows(prayers, R.id.newsList));
		Cursor stored = new DataBaseHelper(app).getReadableDatabase().rawQuery("select Title from Prayers", null);
		assertEquals(3, stored.getCount());
		stored.close();

		feeds.put("/prayers_en.xml", rss(item("Again", encrypt(key, day(0) + "Pray for D"))));
		shadowOf(prayers).clickMenuItem(R.id.refresh);
		waitForFeeds();
		// The refresh must replace the whole list with the new feed's single item.
		assertEquals(Arrays.asList("Again|Pray for D"), rows(prayers, R.id.newsList));
	}

	@Test
	public void sha1IsTheLowercaseHexDigest() {
		// The SHA-1 of "abc" in lowercase hex, which checks both the digest and that %02x keeps
		// leading zeros in each byte.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Utility.sha1("abc"));
	}

	private static String day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, offset);
		// Locale.US keeps the digits plain ASCII whatever the default locale is.
		return new SimpleDateFormat("ddMMyyyy", Locale.US).format(day.getTime());
	}

	/** Hex of the text, zero-padded to whole blocks and encrypted with AES/ECB under the key. */
	private static String encrypt(String key, String text) throws Exception {
		// NoPadding needs whole 16-byte blocks, so the length is rounded up and filled with zero
		// bytes: 12 characters give 16 bytes, 17 give 32.
		byte[] plain = Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), (text.length() + 15) / 16 * 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(plain))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
