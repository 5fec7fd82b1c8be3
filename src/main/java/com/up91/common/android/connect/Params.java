package com.up91.common.android.connect;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * 请求参数列表; a key may be put more than once.
 */
public class Params extends ArrayList<NameValuePair> {

    private static final long serialVersionUID = 1L;

    public Params put(String key, Object value) {
        // A null value is sent as the text "null".
        add(new BasicNameValuePair(key, String.valueOf(value)));
        return this;
    }

    /**
     * @return the url with the UTF-8 encoded parameters as its query, or the url alone when there
     *         are none.
     */
    public String appendToUrl(String url) {
        if (isEmpty()) {
            return url;
        }
        // Uses & when the url already has a query. For example, "/a?x=1" with b=2 gives
        // "/a?x=1&b=2". Spaces encode as "+".
        return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(this, "UTF-8");
    }
}
