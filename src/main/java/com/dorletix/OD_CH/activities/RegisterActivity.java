/*
 * Registration screen that gets the prayer decryption key from a scanned QR code. onCreate shows
 * localized presentation text and a scan button that launches the zxing scanner from the parent
 * tab group, and the parent forwards the result to onActivityResult. There the scanned text is
 * decrypted and split into a registration URL part and a key, and the key is accepted only if its
 * SHA-1 from Utility matches the stored hash. On acceptance a registration request is sent, the
 * key is saved under "key" and PrayerActivityParent replaces this screen with PrayerActivity.
 */
package com.dorletix.OD_CH.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorletix.OD_CH.R;
import com.dorletix.libraries.crypto.Utility;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegisterActivity extends ODCHActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		OpenDoorsCHActivity.mainActivity.registerActivity = this;
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		String content_language = settings.getString("content_language", null);

		setContentView(R.layout.register);
		TextView tv = (TextView) findViewById(R.id.textView1);
	    tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The text comes from preferences keyed by content language and is parsed as HTML; the
		// LinkMovementMethod set above makes its links clickable.
		tv.setText(Html.fromHtml(settings.getString("RegisterPresentation_" + content_language, null)));
		
		Button scanButton = (Button)findViewById(R.id.button1);
		scanButton.setText(settings.getString("Scan_" + content_language, null));
		scanButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// The integrator is created on the parent so the scan result returns to
				// PrayerActivityParent, which forwards it here.
				TabGroupActivity parentActivity = (TabGroupActivity)(RegisterActivity.this).getParent(); 
				IntentIntegrator integrator = new IntentIntegrator(parentActivity);
				integrator.initiateScan();
			}
		});
		
	}
	
	
	/**
	 * Only the presentation text changes language; the scan button label keeps its old text.
	 */
	public void onChangeLanguage(String newLanguage) {
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		TextView tmp = (TextView)findViewById(R.id.textView1);
		tmp.setText(Html.fromHtml(settings.getString("RegisterPresentation_" + newLanguage, null)));
	}
	
	
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // The dialog is built on the parent activity that hosts this embedded screen, and is shown
        // when the payload lacks "&key" or the key's hash does not match.
        final AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("The QR code you scanned seems to be wrong!");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } }); 
        
        //Result of scan
        if (scanResult != null && scanResult.getContents() != null && scanResult.getContents().length() > 0) {
        	Cipher cipher = null;
        	String AES_KEY = "YOUR_AES_KEY_16B";
    		try {
        		// The scanned payload is decrypted under a key built into the app, with the same
        		// zero-stripping read loop as PrayerActivity.
        		cipher = Cipher.getInstance("AES/ECB/NoPadding");
                SecretKeySpec keySpec = new SecretKeySpec(AES_KEY.getBytes(), "AES");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);        				
            }
            catch(NoSuchAlgorithmException e) {
            } catch(NoSuchPaddingException e) {
            	e.printStackTrace();
            } catch(InvalidKeyException e) {
            	e.printStackTrace();
            }
    		try {
                byte[] result = Utility.toByte(scanResult.getContents());
                ByteArrayInputStream fis = new ByteArrayInputStream(result);
    			CipherInputStream cis = new CipherInputStream(fis, cipher);
    			ByteArrayOutputStream fos = new ByteArrayOutputStream();
    			byte[] b = new byte[8];
    			int j;
    			try {
					while( (j = cis.read(b)) != -1 ) {
						// Drop the trailing zero padding of the block
						for (int t = b.length-1; t>=0 && b[t] == 0; t--) j = t;
						fos.write(b,0,j);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
    			try {
					fos.flush();
					fos.close();
					cis.close();
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    				
    			String keyDecrypted = fos.toString();
    			
    			// The payload must contain "&key"; a missing marker is signalled with
    			// NumberFormatException so the catch below shows the alert.
    			int más = keyDecrypted.indexOf("&key");
    			if (más < 0) {
    				throw new NumberFormatException();
    			}
    			String myURL = keyDecrypted.substring(0, más);
    			// Skips the 4 marker characters plus one more, such as '='; for "abc&key=XYZ" más
    			// is 3, myURL is "abc" and key is "XYZ".
    			String key = keyDecrypted.substring(más+5);

    			// Check validity of the key
    			String hashOfKey = Utility.sha1(key);
    			SharedPreferences settings = getSharedPreferences("ODCHProps", 0);
    			String ack = settings.getString("hash", null);
    			// Only the SHA-1 of the key sits in preferences beforehand, under "hash", and the
    			// scanned key must produce the same value.
    			if (ack.equals(hashOfKey)) {
		    		// Send the registration request to the server
		    		String urlStr = myURL;
		            HttpClient client = new DefaultHttpClient();
		            // The request is sent before the key is saved, so if execute throws
		            // IOException no key is stored and this screen stays.
		            HttpGet httpGet = new HttpGet(settings.getString("RegisterUrl", "") + urlStr + "&smartphone=android");
		            client.execute(httpGet);

			    	// Register the key
		    		SharedPreferences.Editor editor = settings.edit();
			    	// The presence of this value decides which child PrayerActivityParent starts,
			    	// and PrayerActivity decrypts with it.
			    	editor.putString("key", key);
			    	// Commit the changes
			    	editor.commit();
			    			    	
			    	// Replace this activity with the prayer list
		    		Intent i = new Intent(this, PrayerActivity.class);
					// The parent must be a PrayerActivityParent for the cast below to hold.
					TabGroupActivity parentActivity = (TabGroupActivity)this.getParent(); 
					((PrayerActivityParent) parentActivity).replaceFromChild(this, "PrayerActivity", i);
    			} else {
    				alertDialog.show();
    			}
                
            } catch (NumberFormatException e) {
				alertDialog.show();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
}
