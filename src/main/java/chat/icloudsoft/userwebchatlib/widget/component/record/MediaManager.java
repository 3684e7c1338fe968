/*
 * Plays a voice message's audio through one shared, lazily created MediaPlayer and runs a frame
 * animation on the message's view until playback completes. getInstant returns the single instance
 * and recreates the player after release, so it must be called again before playSound once release
 * has run. pause and resume share the isPause flag.
 */
package chat.icloudsoft.userwebchatlib.widget.component.record;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;

import java.io.IOException;

/**
 * Describe: 录音播放工具类
 */

public class MediaManager {
	private static final String TAG = "MediaManager";

	private static MediaManager instant;

	private static MediaPlayer mMediaPlayer;
	private static boolean isPause;
	AnimationDrawable anima;

	public static MediaManager getInstant() {
		// The outer check skips locking on the common path, and the checks inside the class lock
		// stop two threads from both creating objects.
		if (instant == null || mMediaPlayer == null) {
			synchronized (MediaManager.class) {
				if (instant == null) {
					instant = new MediaManager();
				}
				// The player is created with the first instance, and again once release() has
				// nulled it.
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
				}
			}
		}
		return instant;
	}

	/**
	 * 播放音频
	 *
	 * @param soundView 执行 帧动画 的 控件
	 * @param bean      语音对象，
	 */
	public void playSound(View soundView, MessBean bean) {
		if (null == mMediaPlayer) {
			return;
		}
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		// reset returns a reused player to the idle state, which setDataSource requires.
		mMediaPlayer.reset();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mMediaPlayer.reset();
				return false;
			}
		});
		try {
			/**
			 *  传入3 表示 AudioManager类的 STREAM_MUSIC(音乐：音乐播放和一些游戏声音)
			 */
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(bean.getImcc().getRequest().getimgPath());
			// prepare blocks until the source is ready, so start can follow at once; an unreadable
			// path throws IOException, which skips the animation.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// A null positionFlag selects the left-side drawables, and the completion listener
			// applies the same choice so the idle image matches the side.
			if (bean.getImcc().getRequest().getpositionFlag() == null) {
				soundView.setBackgroundResource(R.drawable.play_anima_left);
			} else {
				soundView.setBackgroundResource(R.drawable.play_anima);
			}

			//设置动画
			anima = (AnimationDrawable) soundView.getBackground();
			anima.start();

			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (null != anima) {
						anima.stop();
					}
					if (bean.getImcc().getRequest().getpositionFlag() != null) {
						soundView.setBackgroundResource(R.drawable.adj);
					} else {
						soundView.setBackgroundResource(R.drawable.adj_left);
					}
				}
			});


		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停
	 */
	public static void pause() {
		if (null != mMediaPlayer) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				// isPause is set only for a player that was playing, so resume never starts a
				// stopped or never-started player.
				isPause = true;
			}
		}

	}

	/**
	 * 恢复播放
	 */
	public static void resume() {
		if (null != mMediaPlayer) {
			if (isPause) {
				mMediaPlayer.start();
				isPause = false;
			}
		}
	}

	/**
	 * 释放
	 */
	public static void release() {
		if (null != mMediaPlayer) {
			mMediaPlayer.release();
			// Nulling the player makes playSound, pause and resume do nothing until getInstant
			// creates a new one.
			mMediaPlayer = null;
		}
	}
}
