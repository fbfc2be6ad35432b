package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.view.View;

import creator.eamp.cc.im.ui.adapter.ViewHolder;

/**
 * Has no binding of its own; only the base ViewHolder setup applies.
 */
public class SignInViewHolder extends ViewHolder {
    public SignInViewHolder(Context context, View convertView) {
        super(context, convertView);
    }
}
