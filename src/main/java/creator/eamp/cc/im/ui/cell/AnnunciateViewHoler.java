/*
 * Inflates the given layout against parent without attaching it, so the parent's layout params
 * apply, and binds a message using only the base ViewHolder behaviour.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;

public class AnnunciateViewHoler extends ViewHolder{
    public AnnunciateViewHoler(Context context, View view) {
        super(context, view);
    }

    public static AnnunciateViewHoler createViewHolder(Context context, ViewGroup parent,int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);

        return new AnnunciateViewHoler(context, view);
    }
    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
    }
}
