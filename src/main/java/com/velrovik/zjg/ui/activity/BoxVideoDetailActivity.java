package com.velrovik.zjg.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.zjg.R;
import com.velrovik.zjg.bean.BoxBean;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;


/**
 * Plays a movie stored on the box (layout box_video_detail). Extras: boxVideoPATH (the file URL),
 * boxName (its metadata JSON URL, {"videos":[{"title","slogan"}]}), optional boxdirector,
 * boxactor, boxinduction. The TV sibling is BoxTVDetailActivity.
 */
public class BoxVideoDetailActivity extends Activity implements View.OnClickListener {

	private VideoView videoView;
	private ImageView playBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_video_detail);
		videoView = (VideoView) findViewById(R.id.box_video_view);
		playBtn = (ImageView) findViewById(R.id.box_video_play);
		playBtn.setImageResource(R.drawable.pause);
		playBtn.setOnClickListener(this);
		setText(R.id.box_video_director, "导演：", getIntent().getStringExtra("boxdirector"));
		setText(R.id.box_video_actor, "主演：", getIntent().getStringExtra("boxactor"));
		setText(R.id.box_video_induction, "", getIntent().getStringExtra("boxinduction"));
		// The caller leaves both URLs out when it knows no box address.
		String path = getIntent().getStringExtra("boxVideoPATH");
		if (path != null) {
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					videoView.start();
				}
			});
			videoView.setVideoURI(Uri.parse(path));
		}
		String address = getIntent().getStringExtra("boxName");
		if (address != null) {
			// BoxBean reads the metadata file's first entry and calls back on the main thread.
			final BoxBean meta = new BoxBean();
			meta.setTitleChangeListen(new BoxBean.TitleChangeListen() {
				@Override
				public void titleChange(String title) {
					setText(R.id.box_video_title, "", title);
					setText(R.id.box_video_slogan, "", meta.getBoxslogon());
				}
			});
			meta.readJson(address);
		}
	}

	/** Shows label + value, or hides the line when there is no value. */
	private void setText(int id, String label, String value) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(label + value);
		tv.setVisibility(value == null || "".equals(value) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (videoView.isPlaying()) {
			videoView.pause();
			playBtn.setImageResource(R.drawable.play);
		} else {
			videoView.start();
			playBtn.setImageResource(R.drawable.pause);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView.isPlaying()) {
			videoView.pause();
			playBtn.setImageResource(R.drawable.play);
		}
	}
}
