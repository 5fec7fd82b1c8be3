package com.up91.common.android.connect;

import com.up91.common.android.App;
import com.up91.common.android.exception.NetworkException;
import com.up91.common.android.helper.L;
import com.up91.common.android.helper.TimeDuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 一个 http 客户端的帮助类.
 */
public abstract class UpHttpClientHelper {

    /**
     * 默认联接超时
     */
    private final static int DEFAULT_CONN_TIMEOUT = 5000;
    /**
     * 默认读取超时
     */
    private final static int DEFAULT_READ_TIMEOUT = 10000;
    /**
     * 报头列表添加监听器
     */
    private OnHandleHeaderParamsListener mOnHandleHeaderParamsListener;
    /**
     * Call onPrepareRequest(Params set) before httpClient send request
     */
    private OnPrepareRequestListener mOnPrepareRequestListener;
    /**
     * Call onResponseEntityObtained(String entity) after httpClient send
     * request,before handle entity
     */
    private OnResponseEntityObtainedListener mOnResponseEntityObtainedListener;
    /**
     * 调试标签
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * {@link #DEFAULT_READ_TIMEOUT}
     */
    private int mDefaultReadTimeout = DEFAULT_READ_TIMEOUT;
    /**
     * {@link #DEFAULT_CONN_TIMEOUT}
     */
    private int mDefaultConnTimeout = DEFAULT_CONN_TIMEOUT;
    /**
     * 是否检查响应状态码，状态码不是200时抛出异常
     */
    private boolean mCheckStatusCodeOrNot = true;

    /**
     * Base HTTP helper: builds a client for each request, runs prepare and header hooks, reads the
     * body, checks the status, then post-processes.
     */
    public UpHttpClientHelper() {
        L.d(TAG, "build over");
    }

    protected void setDefaultConnTimeout(int defaultConnTimeout) {
        mDefaultConnTimeout = defaultConnTimeout;
    }

    protected void setDefaultReadTimeout(int defaultReadTimeout) {
        mDefaultReadTimeout = defaultReadTimeout;
    }

    protected void setOnPrepareRequestListener(OnPrepareRequestListener l) {
        mOnPrepareRequestListener = l;
    }

    protected void setOnResponseEntityObtainedListener(OnResponseEntityObtainedListener l) {
        mOnResponseEntityObtainedListener = l;
    }

    protected void setOnHandleHeaderParamsListener(OnHandleHeaderParamsListener l) {
        mOnHandleHeaderParamsListener = l;
    }

    public OnPrepareRequestListener getOnPrepareRequestListener() {
        return mOnPrepareRequestListener;
    }

    public OnResponseEntityObtainedListener getOnResponseEntityObtainedListener() {
        return mOnResponseEntityObtainedListener;
    }

    public OnHandleHeaderParamsListener getOnHandleHeaderParamsListener() {
        return mOnHandleHeaderParamsListener;
    }

    /**
     * 是否检查响应状态码。
     *
     * @param checkStatusCodeOrNot false 表示不管响应码，返回数据。
     *                             否则，抛出异常，如果发生错误的状态码。
     */
    public void checkStatusCodeOrNot(boolean checkStatusCodeOrNot) {
        mCheckStatusCodeOrNot = checkStatusCodeOrNot;
    }

    /**
     * refer to {@link #doGet(String, Params, Params)}
     */
    public String doGet(String command, Params urlParams) {
        return doGet(command, urlParams, null);
    }

    /**
     * refer to {@link #doPost(String, Params, Params)}
     */
    public String doPost(String command, Params urlParams) {
        return doPost(command, urlParams, null);
    }

    /**
     * execute a http get request.
     *
     * @param command 相应api的命令.
     * @param urlParams params list,will be append to url.
     * @param headParams params list,will be append to request header.
     * @return The response data string .
     */
    public String doGet(String command, Params urlParams, Params headParams) {
        return doRequestByFixAPI(Verb.GET, command, urlParams, headParams);
    }

    /**
     * refer to {@link #doGet(String, Params, Params)}
     */
    public String doPost(String command, Params postParams, Params headParams) {
        return doRequestByFixAPI(Verb.POST, command, postParams, headParams);
    }

    /**
     * 获得 api
     *
     * @param command interface name,also the end part of a url.
     * @return API url
     */
    protected abstract String getApiUrl(String command);

    /**
     * do http get or post request.
     *
     * @param verb       必须是GET 或者 POST.
     * @param command    a value for getApiUrl(String).
     * @param params     请求参数.
     * @param headParams header params
     * @return a json string if there is no error.
     */
    public String doRequestByFixAPI(Verb verb, String command,
                                    Params params, Params headParams) {
        // Time Startpoint
        TimeDuration.onEventBegin(App.getApplication(), command);
        // 发送请求
        String result = doRequestByURL(verb, getApiUrl(command), params,
                headParams);
        // Time Endpoint
        TimeDuration.onEventEnd(App.getApplication(), command);
        return result;
    }

    /**
     * do http get or post request,when you want some other dynamic api not the default.
     *
     * @param verb       Verb.GET Verb.POST.
     * @param api        dynamic api
     * @param command    appended to {@code api}.
     * @param params     请求参数
     * @param headParams header params
     * @return a json string if there is no error.
     */
    public String doRequset(Verb verb, String api, String command,
                            Params params, Params headParams) {
        // Time Startpoint
        TimeDuration.onEventBegin(App.getApplication(), command);
        // 发送请求
        String result = doRequestByURL(verb, api + command, params,
                headParams);
        // Time Endpoint
        TimeDuration.onEventEnd(App.getApplication(), command);
        return result;
    }

    /**
     * @param verb       Verb.GET or Verb.POST
     * @param url        the total url.
     * @param params     Params for URL
     * @param headParams header params
     * @return
     */
    public String doRequestByURL(Verb verb, String url, Params params,
                                 Params headParams) {
        HttpClient httpClient = initHttpClient();
        HttpUriRequest request = prepareRequest(httpClient, verb, url, params,
                headParams);
        return sendRequest(httpClient, request);
    }

    /**
     * init a new http client ( you can override this method to use your http
     * client,ie:a HttpClient instance from apache or google.)
     *
     * @return a new http client
     */
    protected HttpClient initHttpClient() {
        // Timeouts are in milliseconds, defaulting to 5000 to connect and 10000 to read.
        HttpParams httpParams = new BasicHttpParams();
        // 连接超时
        HttpConnectionParams.setConnectionTimeout(httpParams,
                mDefaultConnTimeout);
        // 读取超时
        HttpConnectionParams.setSoTimeout(httpParams, mDefaultReadTimeout);
        // This client is created and then discarded; only the one on the next line is used.
        new DefaultHttpClient(httpParams);
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
        // 代理的情况，添加代理
        APNType apn = NetUtil.getCunnAPN();
        // Only proxied APNs carry an ip, so NONE gives a direct connection.
        if (apn.getIp() != null) {
            HttpHost proxy = new HttpHost(apn.getIp(), apn.getPort());
            httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    proxy);
        }
        return httpclient;
    }

    /**
     * prepare a request before send. This method will complete the request by
     * add the params and headParams
     *
     * @param httpClient httpClient
     * @param verb       Verb.GET or Verb.POST
     * @param command    url or command
     * @param params     Params for URL
     * @param headParams header params
     * @return the request to send.
     */
    protected HttpUriRequest prepareRequest(HttpClient httpClient, Verb verb,
                                            String command, Params params, Params headParams) {
        // A null params is replaced with an empty set so the prepare listener can always add
        // entries, for example the access token.
        if (params == null) {
            params = new Params();
        }
        // call the prepare listener
        if (mOnPrepareRequestListener != null)
            mOnPrepareRequestListener.onPrepareRequest(httpClient, verb,
                    command, params);
        // create a request.
        String finalURL = params.appendToUrl(command);
        HttpUriRequest request = null;
        // Only GET and POST are supported; any other verb throws.
        switch (verb) {
            // if it is a GET request,append the encoded parameters to the url
            case GET:
                request = new HttpGet(finalURL);
                break;
            case POST:
                // POST uses the bare url; the parameters travel in the form body, while finalURL
                // is built only for logging.
                request = new HttpPost(command);
                UrlEncodedFormEntity entity = null;
                try {
                    // If encoding fails the entity stays null and the POST is sent with no body.
                    entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                } catch (UnsupportedEncodingException e) {
                    // 当不支持上面的utf-8编码的情况下，
                    // UnsupportedEncodingException触发异常
                    e.printStackTrace();
                }
                // 在这里你要确认参数是否能正常编码
                ((HttpPost) request).setEntity(entity);
                break;
            default:
                throw new IllegalStateException("neither get nor post");
        }
        // 处理请求头
        if (headParams != null && mOnHandleHeaderParamsListener != null)
            mOnHandleHeaderParamsListener.onHandleHeaderParams(request,
                    headParams);
        // 请求已经准备好
        L.i("Request URL", finalURL);
        return request;
    }

    /**
     * send a prepared request.
     *
     * @param httpClient HttpClient
     * @param request    a prepared request.
     * @return a string value of the request result.
     */
    protected String sendRequest(HttpClient httpClient, HttpUriRequest request) {
        // Each call to doRequestByURL builds a fresh client, so no connection state is shared
        // between requests.
        BufferedReader br = null;
        HttpResponse response = null;
        StringBuilder sb = new StringBuilder();
        try {
            response = httpClient.execute(request);
            HttpEntity resEntity = response.getEntity();// get entity from
            // response
            InputStream is = resEntity.getContent();// get entity content
            // Uses the platform default charset, and readLine drops line breaks, so the returned
            // body has no newlines.
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (final IOException ex) {
            ex.printStackTrace();
            throw new NetworkException(ex);
        } catch (RuntimeException ex) {
            // Runtime errors abort the request to free the connection; IO errors are wrapped in
            // NetworkException instead.
            request.abort();
            throw ex;
        } finally {
            // 关闭读者
            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // 状态码检查
        if (mCheckStatusCodeOrNot
                && HttpStatus.SC_OK != response.getStatusLine()
                .getStatusCode()) {
            throw new NetworkException();
        }
        String result = sb.toString();
        L.i("Response", result);
        // 后期处理
        if (mOnResponseEntityObtainedListener != null) {
            result = mOnResponseEntityObtainedListener
                    .onResponseEntityObtained(result, this, httpClient,
                            request);
        }
        return result;
    }

    public boolean ismCheckStatusCodeOrNot() {
        return mCheckStatusCodeOrNot;
    }

    public interface OnHandleHeaderParamsListener {

        /**
         * 在请求创建后调用，用于处理请求头。
         *
         * @param request 一个装载好的http请求 request.
         * @param params  Params for the request.
         */
        void onHandleHeaderParams(HttpRequest request, Params params);

    }

    public static interface OnResponseEntityObtainedListener {

        /**
         * 在得到结果后调用，可先对结果进行处理。
         *
         * @param data         The result of the request. never null.
         * @param request      请求 request.
         * @param upHttpClient UpHttpClientHelper
         * @param httpClient   HttpClient
         * @return A new result (if you don't have anything to modify,just return
         * {@code data} directly.)
         */
        String onResponseEntityObtained(String data, UpHttpClientHelper upHttpClient, HttpClient httpClient, HttpUriRequest request);

    }

    public static interface OnPrepareRequestListener {

        void onPrepareRequest(HttpClient httpClient, Verb verb, String command,
                              Params params);

    }
}
