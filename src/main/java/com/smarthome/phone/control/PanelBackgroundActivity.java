/*
 * Drives a background-music panel: button clicks and the volume slider become named commands sent
 * through Control, while hex replies from the device arrive through processThridInstruct. Each
 * reply goes first to parseBG, which scans a rolling buffer for mute frames. It then goes to
 * parseStates for FC00 status frames and to parseMusicName for F100 song-name frames. Both of
 * those keep a static cache, so a frame split across several replies is rebuilt before it is
 * parsed, and they write straight into the status labels and the slider. setState separately
 * mirrors the last sent key onto those labels.
 */
package com.smarthome.phone.control;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smarthome.control.device.BackgroundMusicPanel;
import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.phone.R;

import java.io.UnsupportedEncodingException;

/**
 * 背景音乐控制界面
 * 
 */
public class PanelBackgroundActivity extends AbsPanelActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private SeekBar mSeekBar;
	private int mVoiceCur;
	private TextView mSong, mAlbum, mPlayState, mVoiceState, mSourceState, mOtherState;
	/**
	 * Prefix for volume commands; the slider position is appended, so progress 12 sends "音量12".
	 */
	private final String VOICE = "音量";
	private final String SONG_NAME_INSTRUCT = "F1";
	private final String ALBUM_NAME_INSTRUCT = "F2";
	/**
	 * Header of a status reply; parseStates needs at least 16 hex chars (8 bytes) starting with
	 * it.
	 */
	private final String STATE_RETURN = "FC00";
	/**
	 * Header of a song-name reply; the byte after it holds the frame length in bytes.
	 */
	private final String SONGNAME_RETURN = "F100";
	private final String MUTE = "E9";
	/**
	 * Static, so a partial frame survives across calls and is shared by every instance; empty
	 * means no frame is pending.
	 */
	private static String cacheSongName = "";
	private static String cacheInstruct = "";
	private String mSongName = null;
	private String mAlbumName = null;
	/**
	 * Rolling hex buffer scanned by parseBG; leading bytes it cannot match are dropped.
	 */
	private String mInstructTemp = "";
	
	private String[] srcMusic = {"AUX1","FM","MP3","AUX2"};
	/**
	 * Masks for the status byte: 0x40 power, 0x20 playing, 0x10 mute.
	 */
	private int switchFilter = Integer.parseInt("01000000", 2);
	private int playFilter = Integer.parseInt("00100000", 2);
    private int muteFilter = Integer.parseInt("00010000", 2);
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.panel_bg);
		super.onCreate(savedInstanceState);
		mSeekBar = (SeekBar) findViewById(R.id.bg_voice_adjust);
		mSong = (TextView) findViewById(R.id.song);
		mPlayState = (TextView) findViewById(R.id.play_state);
		mVoiceState = (TextView) findViewById(R.id.voice_state);
		mSourceState = (TextView) findViewById(R.id.source_state);
		mOtherState = (TextView) findViewById(R.id.other_state);
		mSeekBar.setOnSeekBarChangeListener(this);
		refshUI();//刷新按钮状态
		creatCustomPanel(BackgroundMusicPanel.getKeys());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bg_off:
			Control("关");
			break;
		case R.id.bg_on:
			Control("开");
			break;
		case R.id.bg_mute:
			Control("静音");
			break;
		case R.id.bg_func_backword:
			Control("上一曲");
			break;
		case R.id.bg_aux1:
			Control("AUX1");
			break;
		case R.id.bg_func_pause:
			Control("暂停");
			break;
		case R.id.bg_fm:
			Control("FM");
			break;
		case R.id.bg_func_play:
			Control("播放");
			break;
		case R.id.bg_mp3:
			Control("MP3");
			break;
		case R.id.bg_func_forward:
			Control("下一曲");
			break;
		case R.id.bg_aux2:
			Control("AUX2");
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A command goes out only when the finger is released, since onProgressChanged does
		// nothing while dragging.
		mVoiceCur = mSeekBar.getProgress();//当前进度
		String cmd = VOICE + mVoiceCur;//获取控制指令
		Control(cmd);//发送控制信息
	}
	@Override
	protected void processThridInstruct(String instruct) {
		// The same chunk goes to all three parsers, and each one looks only for its own header.
		parseBG(instruct);
		// A non-empty cache means a frame started in an earlier reply, so the new chunk is
		// appended and the whole is parsed again.
		if(cacheInstruct != "" ){
			cacheInstruct += instruct;
			parseStates(cacheInstruct);
		}else{
			parseStates(instruct);
		}
		if(cacheSongName != "" ){
			cacheSongName += instruct;
			parseMusicName(cacheSongName);
		}else{
			parseMusicName(instruct);
		}
		super.processThridInstruct(instruct);
	}
	private boolean parseMusicName(String recvInstruct) {
		synchronized (recvInstruct) {
			// A chunk ending in the bare header carries no length yet, so only the header is
			// cached until the rest arrives.
			if (recvInstruct.endsWith(this.SONGNAME_RETURN)) {
				cacheSongName = this.SONGNAME_RETURN;
				return false;
			}if (recvInstruct.startsWith(this.SONGNAME_RETURN)) {
				int instructLenght;
				// Chars 4-6 give the frame size in bytes, and doubling gives hex chars. E.g.
				// "F1000800AABBCCDD": 0x08 gives 16, and the name is chars 8 to 14, "AABBCC",
				// leaving out the final byte.
				String lengthHex = recvInstruct.substring(4, 6);//字节长度
				instructLenght = 2 * Integer.parseInt(lengthHex, 16);
				// The frame is not complete, so everything received so far is kept for the next
				// call to append to.
				if (recvInstruct.length() < instructLenght) {
					Log.d("DIGITALHOME_CONTROL","指令长度不够，等待下一条指令,instruct length[" +
							 mInstructTemp.length() + "], mInstructTemp leght,[" + instructLenght + "]");
			        cacheSongName = recvInstruct;
					return false;
				}
				String hexSong;
				hexSong = recvInstruct.substring(SONGNAME_RETURN.length() + 4,
						instructLenght - 2);
				byte[] bytes = HexUtil.hexString2Bytes(hexSong);
				try {
					// Song names are GBK bytes; if decoding fails, mSongName keeps its old value.
					mSongName = new String(bytes, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        cacheSongName = "";
				return true;
			}
			// Header found mid-chunk: split[1] is the text after its first occurrence, so each
			// offset is four chars less than in the branch above (length at 0-2, name from 4 to
			// length minus 6).
			String[] split = recvInstruct.split(SONGNAME_RETURN);
			if (split.length > 1) {
				String lengthHex = split[1].substring(0, 2);
				int instructLenght = Integer.parseInt(lengthHex, 16) * 2;
				String hexSong;
				if(instructLenght - 4 <= split[1].length()){
					hexSong = split[1].substring(4,
							instructLenght - 2 -4);
					byte[] bytes = HexUtil.hexString2Bytes(hexSong);
					try {
						mSongName = new String(bytes, "gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
			        cacheSongName = "";
					return true;
				}else{
					// Partial frame: the header is put back in front so the next call takes the
					// startsWith branch; a cache grown past the declared length is dropped.
					if(cacheSongName == ""){
						cacheSongName += SONGNAME_RETURN + split[1];
					}else{
						cacheSongName += split[1];
					}
					if(cacheSongName.length() > instructLenght){
						cacheSongName = "";
					}
				}
			}
		}
		return false;
	}

	private boolean parseStates(String recvInstruct) {
		synchronized (recvInstruct) {
			if (recvInstruct.endsWith(this.STATE_RETURN)) {
				cacheInstruct = this.STATE_RETURN;
				return false;
			}if (recvInstruct.startsWith(this.STATE_RETURN)) {
				if (recvInstruct.length() < 16) {
					cacheInstruct = recvInstruct;
					return false;
				}
				// Byte 3 holds the status bits, byte 4 the volume and byte 7 the source. E.g.
				// status "60" has 0x40 and 0x20 set and shows "播放", while "20" lacks 0x40 and
				// shows "关".
				String statusWord = recvInstruct.substring(6, 8);
				String voiceWord = recvInstruct.substring(8, 10);
				String srcWord = recvInstruct.substring(14, 16);
				int num = Integer.parseInt(statusWord, 16);
				
				if ((switchFilter & num) != 0){
					mPlayState.setText("开");
					if((playFilter & num) != 0){
						mPlayState.setText("播放");
					}
					if((playFilter & num) == 0){
						mPlayState.setText("暂停");
					}
				}else if ((switchFilter & num) == 0){
					mPlayState.setText("关");
				}
				if((muteFilter & num) != 0){
					// Mute is only set here; the label is cleared only by an E9 mute frame in
					// parseBG.
					mOtherState.setText("静音");
				}
				
				num = Integer.parseInt(voiceWord, 16);
				// Volume 1-31 also moves the slider; 0 or anything larger leaves both the label
				// and the slider unchanged.
				if(num >= 1 && num <=31){
					mVoiceState.setText("音量" + String.valueOf(num));
					mSeekBar.setProgress(num);
				}
				
				num = Integer.parseInt(srcWord, 16);
				// Source 0-3 picks from srcMusic, e.g. "02" shows MP3; other values are ignored.
				if(num >=0 && num<=3){
					mSourceState.setText(srcMusic[num]);
				}
				
				cacheInstruct = "";
				return true;
			}
			String[] split = recvInstruct.split(STATE_RETURN);
			Log.d("DIGITALHOME_CONTROL","---split.length："+split.length);
			if (split.length >1) {
				Log.d("BACK","FC："+split[1]);
				// split[1] starts right after FC00, so the offsets are four less than above; more
				// than 12 chars are needed before source chars 10-12 can be read.
				int length = 12 ;
				if(length < split[1].length()){
					String statusWord = split[1].substring(2, 4);
					String voiceWord = split[1].substring(4, 6);
					String srcWord = split[1].substring(10, 12);
					int num = Integer.parseInt(statusWord, 16);
					
					if ((switchFilter & num) != 0){
						mPlayState.setText("开");
						if((playFilter & num) != 0){
							mPlayState.setText("播放");
						}
						if((playFilter & num) == 0){
							mPlayState.setText("暂停");
						}
					}else if ((switchFilter & num) == 0){
						mPlayState.setText("关");
					}
					if((muteFilter & num) != 0){
						mOtherState.setText("静音");
					}
					
					num = Integer.parseInt(voiceWord, 16);
					if(num >= 1 && num <=31){
						mVoiceState.setText("音量" + String.valueOf(num));
						mSeekBar.setProgress(num);
					}
					
					num = Integer.parseInt(srcWord, 16);
					if(num >=0 && num<=3){
						mSourceState.setText(srcMusic[num]);
					}
					cacheInstruct = "";
					return true;
				}else{
					if(cacheInstruct == ""){
						cacheInstruct += STATE_RETURN + split[1];
					}else{
						cacheInstruct += split[1];
					}
					// A cache longer than 96 chars is reset rather than grown further.
					if(cacheInstruct.length() > 96){
						cacheInstruct = "";
					}
				}
			}
		}
		return false;
	}
	private boolean parseBG(String recvInstruct) {
		synchronized (mInstructTemp) {
			// The buffer is scanned in one-byte (2-char) steps while at least 10 chars, a full
			// 5-byte mute frame, remain.
			mInstructTemp += recvInstruct;
			while (mInstructTemp.length() >= 10) {
				// Mute frame: E9 with 04 at chars 4-6, and chars 6-8 give 00 (label cleared) or 01
				// (静音). E.g. "E9000401xx" shows 静音 and consumes all 10 chars.
				if (mInstructTemp.startsWith(MUTE)
						&& mInstructTemp.substring(4, 6).equals("04")) {// 静音
					String state = mInstructTemp.substring(6, 8);
					if ("00".equals(state)) {
						mOtherState.setText("");
					} else if ("01".equals(state)) {
						mOtherState.setText("静音");
					}
					mInstructTemp = mInstructTemp.substring(10);
				} else {
					mInstructTemp = mInstructTemp.substring(2);
				}
			}
			// The remainder, under 10 chars, is trimmed to start at an F1, F2 or E9 byte so that a
			// later chunk can complete it.
			while (mInstructTemp.length() >= 2) {
				if (!(mInstructTemp.startsWith(SONG_NAME_INSTRUCT)
						|| mInstructTemp.startsWith(ALBUM_NAME_INSTRUCT) || mInstructTemp
							.startsWith(MUTE))) {
					mInstructTemp = mInstructTemp.substring(2);
					Log.d("DIGITALHOME_CONTROL","过滤掉不能解析的数据,过滤后：" + mInstructTemp);
				}else{
					break;
				}
			}
		}
		return false;
	}
	@Override
	protected void refshUI() {
		// Nothing is marked until a device is bound; each button is paired with the same key its
		// onClick case sends.
		if (mSmartControlDevice == null) {
			return;
		}
		setBtunState("关", R.id.bg_off);
		setBtunState("开", R.id.bg_on);
		setBtunState("静音", R.id.bg_mute);
		setBtunState("上一曲", R.id.bg_func_backword);
		setBtunState("AUX1", R.id.bg_aux1);
		setBtunState("暂停", R.id.bg_func_pause);
		setBtunState("FM", R.id.bg_fm);
		setBtunState("播放", R.id.bg_func_play);
		setBtunState("MP3", R.id.bg_mp3);
		setBtunState("下一曲", R.id.bg_func_forward);
		setBtunState("AUX2", R.id.bg_aux2);
	}
	@Override
	protected void setState() {
		// mSongName is set only by parseMusicName, so the label is left untouched until a name
		// frame decodes.
		if (mSongName != null) {
			mSong.setText(mSongName);
		}
		if ("关".equals(mCurrentKey) || "开".equals(mCurrentKey)
				|| "播放".equals(mCurrentKey) || "暂停".equals(mCurrentKey)) {
			mPlayState.setText(mCurrentKey);
		} else if ("音量0".equals(mCurrentKey) || "音量1".equals(mCurrentKey)
				|| "音量2".equals(mCurrentKey) || "音量3".equals(mCurrentKey)
				|| "音量4".equals(mCurrentKey) || "音量5".equals(mCurrentKey)
				|| "音量6".equals(mCurrentKey) || "音量7".equals(mCurrentKey)
				|| "音量8".equals(mCurrentKey) || "音量9".equals(mCurrentKey)
				|| "音量10".equals(mCurrentKey) || "音量11".equals(mCurrentKey)
				|| "音量12".equals(mCurrentKey) || "音量13".equals(mCurrentKey)
				|| "音量14".equals(mCurrentKey) || "音量15".equals(mCurrentKey)
				|| "音量16".equals(mCurrentKey) || "音量17".equals(mCurrentKey)
				|| "音量18".equals(mCurrentKey) || "音量19".equals(mCurrentKey)
				|| "音量20".equals(mCurrentKey) || "音量21".equals(mCurrentKey)
				|| "音量22".equals(mCurrentKey) || "音量23".equals(mCurrentKey)
				|| "音量24".equals(mCurrentKey) || "音量25".equals(mCurrentKey)
				|| "音量26".equals(mCurrentKey) || "音量27".equals(mCurrentKey)
				|| "音量28".equals(mCurrentKey) || "音量29".equals(mCurrentKey)
				|| "音量30".equals(mCurrentKey)) {
			mVoiceState.setText(mCurrentKey);
		} else if ("AUX1".equals(mCurrentKey) || "FM".equals(mCurrentKey)
				|| "AUX2".equals(mCurrentKey) || "MP3".equals(mCurrentKey)) {
			mSourceState.setText(mCurrentKey);
		}
	}
}
