/*
 * Wraps one MediaPlayer built from a resource. Every method checks for null, so if creation
 * failed, all calls do nothing and isPlaying returns false.
 */
package com.smarthome.phone.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 自定义铃声播放 
 * 
 *
 */
public final class PlaySound {
	MediaPlayer mp = null;

	/**
	 * Constructs a new instance of the PlaySound helper class.
	 */
	public PlaySound(Context context, int resid) {
		this.mp = MediaPlayer.create(context, resid);
	}

	public void play() {
		if (this.mp != null) {
			if (!this.mp.isPlaying()) {
				this.mp.start();
			}
		}
	}

	public void stop() {
		if (this.mp != null) {
			if (this.mp.isPlaying()) {
				// Pausing and seeking to 0, instead of calling MediaPlayer.stop, keeps the player
				// prepared, so play can start it again from the beginning.
				this.mp.pause();
				this.mp.seekTo(0);
			}
		}
	}

	public void seekto(int msec) {
		if (this.mp != null) {
			this.mp.seekTo(msec);
		}
	}
	
	public boolean isPlaying(){
		return this.mp == null ? false: this.mp.isPlaying();
	}

}
