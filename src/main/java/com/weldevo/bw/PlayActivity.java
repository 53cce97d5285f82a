package com.weldevo.bw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;

/**
 * Shows the pictures the camera in extra "camera" sends, starting with its last snapshot.
 */
public class PlayActivity extends Phonev2BaseActivity implements BridgeService.PlayInterface {
	private IPCamera camera;
	private ImageView mImage;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_camera_play);
		super.onCreate(savedInstanceState);
		camera = (IPCamera) getIntent().getSerializableExtra("camera");
		setTitle(camera.getName());
		mImage = (ImageView) findViewById(R.id.img_snapshot);
		showImage(camera.getSnapshot());
		BridgeService.setPlayInterface(this);
	}

	private void showImage(byte[] data) {
		if (data != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null)
				mImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public void callBackSnapshot(String did, final byte[] bImage, int len) {
		if (camera.getUID().equalsIgnoreCase(did)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showImage(bImage);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		BridgeService.setPlayInterface(null);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
