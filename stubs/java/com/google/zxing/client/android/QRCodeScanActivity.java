// Stands in for the QR scan activity of the zxing Android client (no jar served). The camera is a device, so this
// decodes, with zxing core, the QR code in a picture handed in as a bitmap file path (extra "IMAGE_PATH" or the
// intent's data Uri), returns its text as SCAN_RESULT, or RESULT_CANCELED when there is no picture or no code in it.
package com.google.zxing.client.android;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QRCodeScanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra("IMAGE_PATH");
		if (path == null && intent.getData() != null) {
			path = intent.getData().getPath();
		}
		String text = path == null ? null : decode(path);
		Log.d("DIGITALHOME_SCAN", "picture " + path + ", result " + text);
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private static String decode(String path) {
		// read through a stream: decodeFile's close reaches into java.io, which a JVM host keeps closed
		Bitmap bitmap;
		try (FileInputStream in = new FileInputStream(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
