package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.message.view.CVideoView;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.listener.ThrottledClickListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallActivity extends BaseActivity implements View.OnClickListener {
	private static final String ringtoneAsset = StringLookup.decode("");
	private static final String hangupSoundAsset = StringLookup.decode("");

	private SimpleDraweeView headerImage;
	private SimpleDraweeView headerBgImage;
	private TextView titleText;
	private TextView tipsText;
    private CVideoView bgVideo;

	private TextView refuseText;
	private TextView receiveText;

	private String callerName;
	private String targetUserId;
	private int maxDurationSeconds;
	private int callType;
    private String extraData;
    private String videoUrl;

	private MediaPlayer ringtonePlayer;
	private Timer durationTimer;
	private TimerTask durationTask;

	private long startTime;
    private long currentTime;

	private String avatarUrl;

    private long pauseTime;
    private int savedPosition;
    private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 444:

                currentTime = System.currentTimeMillis();
                long currentSeconds = (currentTime - startTime) / 1000;

                if (currentSeconds >= maxDurationSeconds) {
                    if (!bgVideo.isPlaying()) {
                        endCall(false, true);
                    }
                }
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_conversation_video_call);
		readIntentExtras(getIntent());
		bindViews();
		showCallerInfo();

        onCallConnected(callType, videoUrl);

        startTimer();
		registerHangupReceiver();
	}

    private void readIntentExtras(Intent intent) {
        avatarUrl = intent.getStringExtra(StringLookup.decode(""));
        callerName = intent.getStringExtra(StringLookup.decode(""));
        targetUserId = intent.getStringExtra(StringLookup.decode(""));
        maxDurationSeconds = intent.getIntExtra(StringLookup.decode(""), 45);
        callType = intent.getIntExtra(StringLookup.decode(""), 1);
        extraData = intent.getStringExtra(StringLookup.decode(""));
        videoUrl=intent.getStringExtra(StringLookup.decode(""));
    }

	private void bindViews() {
		headerImage = (SimpleDraweeView) findViewById(R.id.yh_message_video_call_header_img);
		headerBgImage = (SimpleDraweeView) findViewById(R.id.yh_message_video_call_header_bg_img);
        bgVideo = (CVideoView) findViewById(R.id.yh_message_video_call_header_bg_video);
		titleText = (TextView) findViewById(R.id.yh_message_video_call_header_title);
        tipsText = (TextView) findViewById(R.id.yh_message_video_call_video_tips_tv);
		refuseText = (TextView) findViewById(R.id.yh_conversation_video_call_refuse_tv);
		receiveText = (TextView) findViewById(R.id.yh_conversation_video_call_receive_tv);

        refuseText.setOnClickListener(new ThrottledClickListener(this, 1500));

		receiveText.setOnClickListener(this);
	}

	private void showCallerInfo() {
        headerImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(avatarUrl)));
        headerBgImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(avatarUrl)));
		titleText.setText(callerName);
	}

    private void onCallConnected(int type, String url) {
        EventReporter.onCallShown();
        tipsText.setVisibility(View.GONE);
        playAsset(ringtoneAsset, true, null);
        if (type == 2 && !TextUtils.isEmpty(url) && Build.VERSION.SDK_INT >= 14) {
            EventReporter.onVideoCallShown();
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgVideo.setVisibility(View.VISIBLE);
                    tipsText.setVisibility(View.VISIBLE);
                    playVideo();
                }
            },5000);
        }
	}

    private void playVideo() {
        stopRingtone();
        bgVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopVideo();
                onCallConnected(1, null);
                return false;
            }
        });
        bgVideo.setVideoPath(videoUrl);
        bgVideo.requestFocus();
        bgVideo.start();
    }

    private void stopVideo() {
        if (bgVideo.isPlaying()
                || bgVideo.canPause()) {
            bgVideo.stopPlayback();
            bgVideo.suspend();
        }
    }

	private void playAsset(String name, boolean repeat,
			MediaPlayer.OnCompletionListener onCompletionListener) {
		stopRingtone();
		ringtonePlayer = new MediaPlayer();
		try {
			AssetFileDescriptor fileDescriptor = getAssets().openFd(name);
			ringtonePlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			ringtonePlayer.setLooping(repeat);
			ringtonePlayer.setOnCompletionListener(onCompletionListener);
			ringtonePlayer.prepare();
			ringtonePlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopRingtone() {
		if (ringtonePlayer != null) {
			ringtonePlayer.stop();
			ringtonePlayer.release();
			ringtonePlayer = null;
		}
	}

	private void startTimer() {
		startTime = System.currentTimeMillis();
		durationTimer = new Timer();
		durationTask = new TimerTask() {
			@Override
			public void run() {
				timeoutHandler.sendEmptyMessage(444);
			}
		};
		durationTimer.schedule(durationTask, 0, 1000);
	}

	private void stopTimer() {
		if (durationTask != null) {
			durationTask.cancel();
			durationTask = null;
		}
		if (durationTimer != null) {
			durationTimer.cancel();
			durationTimer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_conversation_video_call_refuse_tv:
			endCall(true,true);
            EventReporter.onCallRefused();
                if (callType == 2 && !TextUtils.isEmpty(videoUrl) && Build.VERSION.SDK_INT >= 14) {
                    EventReporter.onVideoCallRefused();
                }
			break;
		case R.id.yh_conversation_video_call_receive_tv:
			if (MyApplication.isPaidUser()){
                endCall(false,false);
            }else {
                openActivity(VipActivity.class);
                EventReporter.onCallAnswerWithoutVip();
                if (callType == 2 && !TextUtils.isEmpty(videoUrl) && Build.VERSION.SDK_INT >= 14) {
                    EventReporter.onVideoCallAnswerWithoutVip();
                }
                showToast(StringLookup.decode(""));
            }
			break;
		default:
			break;
		}
	}

	private void endCall(boolean hangup, boolean timeout) {
        stopVideo();
        if (timeout) {
			ApiRequestBuilder.buildRemarkRequest(targetUserId).send(this, 0, StringLookup.decode(""));
		}

		playAsset(hangupSoundAsset, false, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		stopTimer();
		timeoutHandler.removeCallbacksAndMessages(null);
		showNotice(hangup? StringLookup.decode(""):StringLookup.decode(""));
		sendCallMessage(hangup);
	}

	private void sendCallMessage(boolean hangup) {
		String extStr = null;
		try {
			extStr = new JSONObject().put(StringLookup.decode(""), StringLookup.decode("")).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (hangup) {
			TextMessage hangupMsg = TextMessage.obtain(StringLookup.decode(""));
			hangupMsg.setExtra(extStr);

			RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetUserId,
					targetUserId, hangupMsg, null);
		} else {
			TextMessage timeoutMsg = TextMessage.obtain(StringLookup.decode(""));
			timeoutMsg.setExtra(extStr);

			RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetUserId,
					targetUserId, timeoutMsg, null);
		}
	}

	private BroadcastReceiver hangupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(StringLookup.decode(""))) {
				endCall(false,false);
			}
		}
	};

	private void registerHangupReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(StringLookup.decode(""));
		registerReceiver(hangupReceiver, filter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
            return super.onKeyDown(keyCode, event);
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        if(bgVideo.isPlaying()
                || bgVideo.canPause()){
            savedPosition = bgVideo.getCurrentPosition();
            pauseTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (savedPosition > 0) {
            bgVideo.seekTo(savedPosition + (int) (System.currentTimeMillis() - pauseTime) + 1000);
            bgVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            bgVideo.start();
                            savedPosition = 0;
                        }
                    });
                }
            });
        }
    }

    @Override
	protected void onDestroy() {

		super.onDestroy();
		timeoutHandler.removeCallbacksAndMessages(null);
		stopRingtone();
		stopTimer();
		unregisterReceiver(hangupReceiver);
	}
}
