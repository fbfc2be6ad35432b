/*
 * Inflates the given layout into a row holder that adds no binding of its own, so all message
 * handling is inherited from the base ViewHolder.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import creator.eamp.cc.im.ui.adapter.ViewHolder;

public class SignInViewHolder extends ViewHolder {
    public SignInViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    public static SignInViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        return new SignInViewHolder(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }
}
