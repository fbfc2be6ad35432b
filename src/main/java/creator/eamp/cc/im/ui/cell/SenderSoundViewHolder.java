/*
 * Binds a sent voice message: it shows the duration in seconds, sets the sound gif, and connects
 * the cell to the shared VoicePlay player. The player reports state changes through a listener
 * this holder registers, and play and stop respond by swapping the visibility of the gif and the
 * static voice icon. A tap passes the current message and the holder's registration index to
 * playVoice. setMessage registers the listener before it installs the click handler, so the index
 * is set before any tap.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.ui.view.GifView;
import creator.eamp.cc.im.utils.voice.VoicePlay;

/**
 * 语音
 */
public class SenderSoundViewHolder extends ViewHolder {
	public SenderSoundViewHolder(Context context, View convertView) {
		super(context, convertView);
		if (voicePlay == null) {
			// Takes the process-wide player; setMessage compares this reference with getInstance()
			// again on every bind.
			voicePlay = VoicePlay.getInstance();
		}
	}

	public static SenderSoundViewHolder createViewHolder(Context context,
														 ViewGroup parent, int layoutRes) {
		View convertView = LayoutInflater.from(context).inflate(layoutRes,
				parent, false);
		SenderSoundViewHolder holder = new SenderSoundViewHolder(context,
				convertView);
		return holder;
	}

	/**
	 * The player this holder's listener is registered with; each bind compares it by reference
	 * with the current instance.
	 */
	private VoicePlay voicePlay;

	/**
	 * The index returned by addOnStateChangedListener; it is null until the first bind and is
	 * passed back to playVoice on each tap.
	 */
	private Integer listenerPosi;

	@Override
	public void setMessage(Message message) {
		super.setMessage(message);
		// 设置我的头像与姓名
		setMySelfHeadName();

		String length_str = "";
		/*
		 * 优先使用app_length, 没有时再取length
		 */
		if (!StrUtils.isBlank(message.getValue("app_length"))) {
			// For example, an app_length of "7" shows "7秒"; when app_length is blank, the length
			// value is used instead.
			length_str = StrUtils.o2s(message.getValue("app_length"));
		} else {
			length_str = StrUtils.o2s(message.getValue("length"));
		}

		setText(R.id.message_voice_right, length_str + "秒");
		setVisibleOrIn(R.id.img_icon_right_send_flag, "msg_send_state_fail".equals(this.message.getSendState()));
		setVisibleOrIn(R.id.message_sender_state_bar, "msg_send_state_ing".equals(this.message.getSendState()));

		// Each holder registers one listener, on its first setMessage and again once a closed chat
		// released the shared player. The returned index is what the click below passes to playVoice.
		if (listenerPosi == null || voicePlay != VoicePlay.getInstance()) {
		voicePlay = VoicePlay.getInstance();
		listenerPosi = voicePlay.addOnStateChangedListener(new VoicePlay.OnStateChangedListener() {
			@Override
			public void onStateChanged(int playingState) {
				// State 100 calls play; every other state calls stop.
				if (playingState == 100) {
					play();
				} else {
					stop();
				}
			}

			@Override
			public void onError(int errorCode) {
				// Errors also restore the idle look before the toast, so the gif never stays in
				// the playing state after a failure.
				stop();
				ToastManager.getInstance(mContext).showToast(
						"该语音无法播放");
			}
		});
		}

		final GifView gif_right = (GifView) getView(R.id.sound_right_gif);

		// The gif resource is set on every bind; whether it is visible is decided only by play and
		// stop.
		gif_right.setGifResource(R.drawable.gif_sound_right);

		if (mConvertView != null) {
			mConvertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// This reads the holder's current message field at click time, so a recycled
					// cell plays the message it now shows.
					voicePlay.playVoice(SenderSoundViewHolder.this.message, listenerPosi);
				}
			});

		}
	}

	/**
	 * play and stop call setGoneOrVi on the same two views with opposite flags, so the gif and the
	 * static icon always trade places.
	 */
	private void play() {
		setGoneOrVi(R.id.sound_right_gif, false);
		setGoneOrVi(R.id.img_icon_right_voice, true);

	}

	private void stop() {
		setGoneOrVi(R.id.sound_right_gif, true);
		setGoneOrVi(R.id.img_icon_right_voice, false);
	}

	private void setMySelfHeadName() {
		String avatar_url = "";//当前用户头像
		if (getContact() != null) {
			avatar_url = getContact().getEmp_head_img();
		}
		final ImageView img_http = (ImageView) getView(R.id.img_con_right);

		// Only the sex value "2" selects the woman placeholder; a null contact leaves the URL
		// empty and uses the man placeholder.
		if (getContact() != null &&
				("2".equals(getContact().getEmp_sex()))) {
			GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, avatar_url, img_http);
		}else {
			GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, avatar_url, img_http);
		}

		img_http.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				Intent intent = new Intent();
				intent.setClassName(mContext,IMConfig.ContactDetialActivity);
				intent.putExtra("userId", message.getSenderId());
				mContext.startActivity(intent);
			}
		});
	}
}
