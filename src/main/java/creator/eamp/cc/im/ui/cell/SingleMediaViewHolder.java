/*
 * Shows a single-article card: the title, description and picture of the first entry in the
 * content's articles list, plus the message time formatted as yy-MM-dd HH:mm. Tapping anywhere on
 * the row opens the web view activity with that article's url.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;

import java.util.List;
import java.util.Map;

public class SingleMediaViewHolder extends ViewHolder {


    public SingleMediaViewHolder(Context mContext, View convertView) {
        super(mContext, convertView);
        this.mContext = mContext;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup viewGroup, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new SingleMediaViewHolder(context, view);
    }

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        // The null check guards only the message; the body below still needs a non-empty articles
        // list, because get(0) throws on an empty list and a missing one leaves bodyList null.
        if (message != null) {
            String serverTime = DateUtil.getFormatDateTime(DateUtil.getServceiTime(this.message.getTimestamp()), "yy-MM-dd HH:mm");//创建时间
            List bodyList = (List) this.message.getContent().get("articles");

            // Only the first article is shown; final so the click listener can capture it.
            final Map articleSingle = (Map) bodyList.get(0);

            setText(R.id.public_single_titletext, StrUtils.o2s(articleSingle.get("title")));
            setText(R.id.public_single_date, serverTime);

            setText(R.id.public_single_content, StrUtils.o2s(articleSingle.get("description")));

            //标题图
            ImageView showimage = (ImageView) getView(R.id.public_single_titleimage);
            GlideUtil.getInstance().loadImage(mContext, R.drawable.icon_default_work, StrUtils.o2s(articleSingle.get("picurl")), showimage);

            // The listener is set on the whole row and replaced on every bind, so it always points
            // at the current article.
            getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (articleSingle != null) {
                        // A missing url is sent as an empty string rather than null.
                        String url = articleSingle.get("url") == null ? "" : articleSingle.get("url").toString();
                        Intent intent = new Intent();
                        intent.setClassName(mContext, IMConfig.EampWebViewActivity);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

}
