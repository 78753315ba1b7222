/*
 * Stand-in for the Vitamio player library, which no registry serves: the video view. A plain
 * view that decodes and draws nothing but keeps a player's state: setting a source prepares it
 * (on the main looper) with a fixed duration and size, start/pause toggle playing, seekTo sets
 * the position, and the position advances with SystemClock.uptimeMillis while playing. At the
 * end, playing stops and the completion listener is called.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {

	private static final long DURATION = 600000L;
	private static final int WIDTH = 1280;
	private static final int HEIGHT = 720;

	private final MediaPlayer mPlayer = new MediaPlayer();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private MediaPlayer.OnPreparedListener mOnPrepared;
	private MediaPlayer.OnCompletionListener mOnCompletion;

	private Uri mUri;
	private boolean mPrepared;
	private boolean mPlaying;
	// Position when last paused or sought, and the uptime at which playing (re)started from it.
	private long mPosition;
	private long mStartedAt;

	private final Runnable mPrepare = new Runnable() {
		@Override
		public void run() {
			mPrepared = true;
			if (mOnPrepared != null)
				mOnPrepared.onPrepared(mPlayer);
		}
	};

	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			mPosition = DURATION;
			mPlaying = false;
			if (mOnCompletion != null)
				mOnCompletion.onCompletion(mPlayer);
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		reset();
		mUri = uri;
		mHandler.post(mPrepare);
	}

	/** The source last set (for tests; the stand-in plays nothing). */
	public Uri getVideoURI() {
		return mUri;
	}

	public void setVideoQuality(int quality) {
		// Nothing is decoded, so quality has no effect.
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPrepared = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletion = l;
	}

	// Nothing is streamed, so errors, info and buffering updates never occur.
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
	}

	public void start() {
		if (!mPrepared || mPlaying)
			return;
		mPlaying = true;
		mStartedAt = SystemClock.uptimeMillis();
		scheduleEnd();
	}

	public void pause() {
		if (!mPlaying)
			return;
		mPosition = getCurrentPosition();
		mPlaying = false;
		mHandler.removeCallbacks(mEnd);
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void seekTo(long msec) {
		if (!mPrepared)
			return;
		mPosition = Math.max(0, Math.min(DURATION, msec));
		if (mPlaying) {
			mStartedAt = SystemClock.uptimeMillis();
			scheduleEnd();
		}
	}

	public long getCurrentPosition() {
		if (!mPlaying)
			return mPosition;
		return Math.min(DURATION, mPosition + SystemClock.uptimeMillis() - mStartedAt);
	}

	public long getDuration() {
		return mPrepared ? DURATION : 0;
	}

	public int getVideoWidth() {
		return mPrepared ? WIDTH : 0;
	}

	public int getVideoHeight() {
		return mPrepared ? HEIGHT : 0;
	}

	/** Stops and releases the source: not prepared, position 0, until a source is set again. */
	public void stopPlayback() {
		reset();
	}

	private void reset() {
		mHandler.removeCallbacks(mPrepare);
		mHandler.removeCallbacks(mEnd);
		mPrepared = false;
		mPlaying = false;
		mPosition = 0;
	}

	private void scheduleEnd() {
		mHandler.removeCallbacks(mEnd);
		mHandler.postDelayed(mEnd, DURATION - getCurrentPosition());
	}
}
