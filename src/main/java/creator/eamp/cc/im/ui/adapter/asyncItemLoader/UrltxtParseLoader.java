/*
 * Fetches the page at a URL with Jsoup and builds a link-preview map holding a title, a fixed
 * description and a favicon address. The map is written as JSON to the cache under the webtitle
 * path, keyed by the URL. getDataLogic passes its first argument to getData. getMemoryCache and
 * getCache rebuild the same path and url parameter to read that entry back.
 */
package creator.eamp.cc.im.ui.adapter.asyncItemLoader;

import android.net.Uri;

import com.google.gson.Gson;

import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.im.utils.cellayncloader.ListItemAsyncDataLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class UrltxtParseLoader extends ListItemAsyncDataLoader<String, Map>{
    private String parseUrl = "/app/v1/logins/webtitle";
    @Override
    protected Map getDataLogic(Object... objects) {
        // Only objects[0] is used, and a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return getData(objects[0]);
    }
    public Map<String, Object> getData(Object url) {
      String strUrl= StrUtils.o2s(url);
        Map<String ,Object> map = new HashMap<>();
        map.put("url",strUrl);
        Map<String, Object> map2 = new LinkedHashMap<>();
        try {
            Document doc = Jsoup.connect(strUrl).get();
            String title =  "链接";
            // The title falls back in order: the document title, then the og:title meta content,
            // then the fixed text set above.
            if(!StrUtils.o2s(doc.title()).isEmpty()){
                title = doc.title();
            }else if(!doc.head().select("meta[property=og:title]").isEmpty()){
                title = doc.head().select("meta[property=og:title]").attr("content");
            }
            map2.put("title", title);
            map2.put("description", "点击查看更多");
            Uri uri = Uri.parse(strUrl);
            if(uri != null){
                int port = uri.getPort();
                String all = uri.getScheme()+"://"+uri.getHost();
                if(port > 0){
                    all += ":"+port;
                }
                map2.put("icon", all+"/favicon.ico");
            }
            ServerEngine.writeDataToCache(parseUrl, map, new Gson().toJson(map2));
            return map2;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any fetch or parse failure returns an empty map and caches nothing.
        return new HashMap<>();
    }
    @Override
    protected Map getMemoryCache(String strUrl) {
        Map<String ,Object> map = new HashMap<>();
        map.put("url",strUrl);
        return ServerEngine.readDataFromCacheRestful(parseUrl, map);
    }

    public Map getCache(String strUrl) {
        Map<String ,Object> map = new HashMap<>();
        map.put("url",strUrl);
        return ServerEngine.readDataFromCacheRestful(parseUrl, map);
    }
}
