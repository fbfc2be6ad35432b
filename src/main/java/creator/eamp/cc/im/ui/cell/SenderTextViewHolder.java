/*
 * Binds a sent text message and later fills in a link preview. setMessage shows the text with
 * emoji codes converted. When the whole text is a URL, it hides that view and shows a separate
 * link view instead. As a ListItem<Map>, the holder receives a parsed result through bindData,
 * which writes a "[链接]" prefix, the page title, a line break and the original text into the link
 * view. onLoadFail does nothing, so the link view keeps its current text.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.ui.adapter.asyncItemLoader.UrltxtParseLoader;
import creator.eamp.cc.im.utils.cellayncloader.ListItem;
import creator.eamp.cc.im.utils.emoji.EmojiParser;

import java.util.Map;

/**
 * 文字信息
 */
public class SenderTextViewHolder extends ViewHolder implements ListItem<Map>{
	public SenderTextViewHolder(Context context, View convertView) {
		super(context, convertView);
	}

	public static SenderTextViewHolder createViewHolder(Context context,
			ViewGroup parent, int layoutRes) {
		View convertView = LayoutInflater.from(context).inflate(layoutRes,
				parent, false);
		SenderTextViewHolder holder = new SenderTextViewHolder(context,
				convertView);
		return holder;
	}

	/**
	 * This is an overload, not an override of setMessage(Message); the text, link and send-state
	 * views are bound only here, and position and loader are not read.
	 */
	public void setMessage(Message message, int position, UrltxtParseLoader loader) {
		super.setMessage(message);

        String content = StrUtils.o2s(message.getContent().get("text"));

		TextView text_content = (TextView) getView(R.id.message_content_right);
		TextView parser_url = (TextView) getView(R.id.message_text_right_url_parser);

        // 这里设置头像
        String avatar_url = "";//当前用户头像
        if (getContact() != null) {
            avatar_url = getContact().getEmp_head_img();
		}
        final ImageView img_http = (ImageView) getView(R.id.img_con_right);

        if (getContact() != null && ("2".equals(getContact().getEmp_sex()))) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, avatar_url, img_http);
        }else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, avatar_url, img_http);
        }

        /*
         * 解析纯Url链接
         */
        text_content.setVisibility(StrUtils.isPureUrl(content)? View.GONE : View.VISIBLE);
        // Both lines test the same condition, so exactly one of the plain text view and the link
        // view is visible; only bindData writes the link view's text.
        parser_url.setVisibility(StrUtils.isPureUrl(content)? View.VISIBLE : View.GONE);


		// The plain text view is filled even when a pure URL has hidden it.
		text_content.setText(EmojiParser.demojizedText(content));

		setVisibleOrIn(R.id.img_icon_right_send_flag,
				"msg_send_state_fail".equals(message.getSendState()));
		setVisibleOrIn(R.id.message_sender_state_bar,
				"msg_send_state_ing".equals(message.getSendState()));


		img_http.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				Intent intent = new Intent();
				intent.setClassName(mContext,IMConfig.ContactDetialActivity);
				// getMessage() is called at click time, so a recycled cell opens the sender of the
				// message it currently shows.
				intent.putExtra("userId", getMessage().getSenderId());
				mContext.startActivity(intent);
			}
		});

	}

	@Override
	public void onLoadFail() {

	}

	@Override
	public void bindData(Map obj) {
		// Nothing happens for a null result or one without a data map, and a blank title also
		// leaves the link view unchanged.
		if (obj != null && obj.get("data") != null) {
			Map data = (Map) obj.get("data");
			if(!StrUtils.isBlank(data.get("title"))){
				// The text comes from the holder's current message field, not from the result map.
				String msg = StrUtils.o2s(message.getContent().get("text"));
				String title = StrUtils.o2s(data.get("title"));
				TextView parser_url = (TextView) getView(R.id.message_text_right_url_parser);
				String linkHead = "[链接]";
				// The result is the prefix "[链接]" directly followed by the title, then a new line
				// holding the full message text.
				parser_url.setText(new StringBuilder(linkHead).append(title).append("\n").append(msg));
			}
		}
	}
}
