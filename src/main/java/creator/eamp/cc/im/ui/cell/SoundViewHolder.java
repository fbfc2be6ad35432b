/*
 * Binds a received voice message: sender name and avatar, length in seconds, and a red unread dot
 * while the send state is "0". Each holder registers one state listener on the shared VoicePlay
 * player, which switches the row between playing and stopped. Tapping the row marks the message
 * read (state "01") in the local database, on screen and on the server, then asks VoicePlay to
 * play it with this holder's listener position.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.MessageDaoHelper;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.ui.view.GifView;
import creator.eamp.cc.im.utils.voice.VoicePlay;

public class SoundViewHolder extends ViewHolder {
    /**
     * Cached player instance; setMessage compares it to VoicePlay.getInstance() to notice when the
     * singleton has been replaced.
     */
    private VoicePlay voicePlay;
    /**
     * Null until the first bind registers a listener.
     */
    private Integer listenerPosi;

    public SoundViewHolder(Context context, View convertView) {
        super(context, convertView);
        if (voicePlay == null)
            voicePlay = VoicePlay.getInstance();
    }

    public static SoundViewHolder createViewHolder(Context context, ViewGroup viewGroup, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new SoundViewHolder(context, view);
    }

    @Override
    public void setMessage(final Message messageMap) {
        super.setMessage(messageMap);
        setHeadName();

        String length;
        if (!StrUtils.isBlank(messageMap.getValue("app_length")))
            length = StrUtils.o2s(messageMap.getValue("app_length"));
        else
            length = StrUtils.o2s(messageMap.getValue("length"));
        // Prefers app_length over length and appends the seconds character, so "12" shows as
        // "12秒".
        setText(R.id.message_content_left, length + "秒");

        // Any state other than "0", including a null one, counts as read and hides the dot.
        if ("0".equals(messageMap.getSendState()))
            setGoneOrVi(R.id.sound_is_read, false); //红点 未读
        else
            setGoneOrVi(R.id.sound_is_read, true); //已读

        // One listener per holder, registered on its first bind and again once a closed chat released
        // the shared player. Its returned position goes to playVoice together with this message.
        // State 100 shows the playing animation, and every other state or an error stops it.
        if (listenerPosi == null || voicePlay != VoicePlay.getInstance()) {
        voicePlay = VoicePlay.getInstance();
        listenerPosi = voicePlay.addOnStateChangedListener(new VoicePlay.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == 100)
                    play();
                else
                    stop();
            }

            @Override
            public void onError(int error) {
                stop();
                ToastManager.getInstance(mContext).showToast("该语音无法播放");
            }
        });
        }

        GifView soundLeftGif = (GifView) getView(R.id.sound_left_gif);
        // The animation resource is set on every bind, and its visibility is then left to play()
        // and stop().
        soundLeftGif.setGifResource(R.drawable.gif_sound_left);


        if (null != mConvertView) {
            mConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // m is the same object as messageMap, so setting "01" also updates the bound
                    // message and a later rebind hides the dot.
                    Message m = messageMap;
                    m.setSendState("01");
                    MessageDaoHelper.insertOrReplaceMessage(m);
                    // The dot is hidden at once instead of waiting for a rebind, the server is
                    // told next, and playback starts last.
                    setGoneOrVi(R.id.sound_is_read, true);
                    setSoundMessageRead(messageMap);//发送已读
                    voicePlay.playVoice(messageMap, listenerPosi);
                }
            });
        }
    }

    /**
     * Shows the animation and hides the play-state icon; stop() does the reverse.
     */
    private void play() {
        setGoneOrVi(R.id.sound_left_gif, false);//动画播放
        setGoneOrVi(R.id.img_icon_left_send_flag_type, true);//停止动画按钮
    }

    private void stop() {
        setGoneOrVi(R.id.sound_left_gif, true);//停止动画
        setGoneOrVi(R.id.img_icon_left_send_flag_type, false);//停止动画按钮
    }

    private void setSoundMessageRead(Message message) {
        String method = "PUT";
        // Builds /im/v1/sessions/{sessionId}/messages/{messageId}/state/01 and sends it as a PUT;
        // no body or further arguments are passed and the result isn't read here.
        String api = String.format("/im/v1/sessions/%s/messages/%s/state/%s", message.getSessionId(), message.getId(), "01");
        ServerEngine.serverCallRest(method, api, null, null, null);
    }

    /**
     * Picks the name and avatar from the bound contact, else from the public account with the
     * sender's id, else leaves both empty. The name is hidden in p2p sessions, the group-master
     * badge shows only when the sender equals masterId, and the avatar becomes tappable only when
     * a contact exists.
     */
    private void setHeadName() {
        String sendersName = "";
        String imgLeft = "";
        setGoneOrVi(R.id.text_icon_left_name, message.getSession().getSessionType().equals("p2p") ? true : false);
        if (getContact() != null) {
            sendersName = getContact().getName();
            imgLeft = getContact().getHeadImg();
        } else {
            PublicAccount publicAccount = PublicAccountHelper.getPublicById(message.getSenderId());
            if (publicAccount != null) {
                sendersName = publicAccount.getAppName();
                imgLeft = publicAccount.getHeadImg();
            } else {
                PublicAccount pa = PublicAccountHelper.getPublicById(message.getSenderId());
                if (pa != null) {
                    sendersName = pa.getAppName();
                    imgLeft = pa.getHeadImg();
                }
            }

        }

        if (masterId != null && masterId.equals(message.getSenderId())) {
            setGoneOrVi(R.id.groupmaster, false);
        } else {
            setGoneOrVi(R.id.groupmaster, true);
        }


        // Appends the contact's orgNameList text directly to the name with no separator, so "Name"
        // and "Dept" give "NameDept".
        if(getContact()!=null &&getContact().getValue("orgNameList")!=null && !TextUtils.isEmpty(getContact().getValue("orgNameList").toString())){
            sendersName=sendersName+getContact().getValue("orgNameList").toString();
        }

        setText(R.id.text_icon_left_name, sendersName);

        ImageView imageViewLeft = (ImageView) getView(R.id.msg_img_icon_left);
        // emp_sex "2" picks the woman placeholder; anything else, or no contact, gets the man
        // placeholder.
        if (getContact() != null && "2".equals(getContact().getEmp_sex())) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, imgLeft, imageViewLeft);
        } else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, imgLeft, imageViewLeft);

        }
        if (getContact() != null) {
            imageViewLeft.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    if (message != null) {
                        if (!StrUtils.isBlank(message.getSessionId())) {
                            MessageSession session = SessionDaoHelper.querySessionById(message.getSessionId());
                            if (null == session) return;
                            Intent intent = new Intent();
                            // Notification sessions open the public session screen by session id;
                            // every other type opens the sender's contact detail. A session id
                            // with no stored session does nothing.
                            if ("notification".equals(session.getSessionType())) {
                                intent.putExtra("sessionId", message.getSessionId());
                                intent.setClassName(mContext, IMConfig.SessionPubActivity);
                            } else {
                                intent.setClassName(mContext, IMConfig.ContactDetialActivity);
                                intent.putExtra("userId", message.getSenderId());
                            }
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }

    }
}
