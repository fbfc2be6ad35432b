/*
 * Copies the host app's IM feature switches and screen class names into IMConfig's static fields,
 * and installs a Glide-backed image loader for the Phoenix picker. These are plain static
 * assignments, so IMConfig's screen names and switches stay null or false until initSDK has run.
 */
package creator.eamp.cc.im.config;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.guoxiaoxing.phoenix.core.listener.ImageLoader;
import com.guoxiaoxing.phoenix.picker.Phoenix;

import creator.eamp.cc.im.dbhelper.IMDBHelper;

public class EampIMSDK {
    public static void initSDK(boolean havPubMenu, boolean isNeedFriend, String friendAdressCode,
                               String ChatActivity,
                               String DynamicDetailActivity,
                               String ContactDetialActivity,
                               String SessionPubActivity,
                               String SessionGroupActivity,
                               String EampWebViewActivity,
                               String IMChooseUserActivity,
                               String IMChooseGrupoActivity) {
        IMConfig.HAV_PUB_MENU = havPubMenu;
        IMConfig.IS_NEED_FRIEND = isNeedFriend;
        // This replaces IMConfig's "myFriends" default, even when null is passed.
        IMConfig.FRIEND_ADRESS_CODE = friendAdressCode;
        IMConfig.ChatActivity = ChatActivity;
        IMConfig.DynamicDetailActivity = DynamicDetailActivity;
        IMConfig.ContactDetialActivity = ContactDetialActivity;
        IMConfig.SessionPubActivity = SessionPubActivity;
        IMConfig.SessionGroupActivity = SessionGroupActivity;
        IMConfig.EampWebViewActivity = EampWebViewActivity;
        IMConfig.IMChooseUserActivity = IMChooseUserActivity;
        IMConfig.IMChooseGroupActivity =IMChooseGrupoActivity;
        Phoenix.config().imageLoader(new ImageLoader() {
            @Override
            public void loadImage(Context context, ImageView imageView, String imagePath, int placeHolder) {
                // placeHolder is not handed to Glide; the image path is loaded straight into the
                // view.
                Glide.with(context)
                        .load(imagePath)
                        .into(imageView);
            }
        });
    }

    /**
     * Writes the database name and the encryption switch directly into IMDBHelper's static fields.
     */
    public static void setEncryptName(boolean e, String name) {
        IMDBHelper.dbNanme = name;
        IMDBHelper.ENCRYPTED = e;
    }
}
