/*
 * Turns a form POST to the app server into typed results for the data observers. doRequest runs on
 * the worker thread: it builds the parameters, adds the session when required, posts, keeps the
 * reply text in rawData and parses the envelope, so parseBody also runs off the main thread.
 * BaseRequest then calls deliverResult on the main thread, which sends code 1 to the parse
 * observers and everything else to the fail observers. loadLocalData feeds cached text through the
 * same parse and delivery. getCompleteUrl rebuilds the same parameters, without the session, as
 * the cache key.
 */
package com.almetor.babysafety_teacher.request.base;

import android.text.TextUtils;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.app.Server;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.Response;
import com.almetor.babysafety_teacher.bean.Result2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.util.HttpTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问应用服务器的请求：把 setParams 的参数 POST 到 Server.getDomain() + getApi()
 * （有文件或字节数组参数时用 multipart），解析回复的信封
 * {"request_url", "error_code", "error_info", "data_list"}，error_code 为 1 时把 data_list
 * 交给 parseBody，结果按注册顺序交给数据观察者。
 *
 * @param <T> 解析结果
 */
public abstract class BaseLoader<T> extends BaseRequest<Result2<T>> {


    /**
     * Data observers in registration order; they are iterated over a copy, so a callback may
     * register another without breaking the loop.
     */
    private final List<OnParseObserver<T>> parseObservers = new ArrayList<OnParseObserver<T>>();

    /**
     * Decides whether doRequest attaches the current sessionId.
     */
    private final boolean logined;

    /**
     * Logged-in and without cache: a failed send must not replay an old success from the cache.
     */
    protected BaseLoader() {
        this(true, false);
    }

    /**
     * @param logined   需要登录：带上 sessionId，失败码 1000 时退出登录
     * @param needCache 成功的回复存入缓存，网络失败时改用缓存
     */
    protected BaseLoader(boolean logined, boolean needCache) {
        this.logined = logined;
        // The wrappers register themselves, so they hear of a failure before later observers.
        if (logined)
            new ReLoginWrapper<BaseLoader<T>>(this);
        if (needCache)
            new CacheWrapper<BaseLoader<T>>(this);
    }

    /**
     * 解析 data_list（JSON 数组的文本）
     */
    protected abstract T parseBody(String bodyStr) throws JSONException;

    protected abstract void setParams(List<NameValueParams> params);

    /**
     * 接口文件名，如 "api_teacher_login.do"
     */
    protected abstract String getApi();

    public void registerParserObserver(OnParseObserver<T> observer) {
        if (observer != null && !parseObservers.contains(observer))
            parseObservers.add(observer);
    }

    /**
     * The address plus the text parameters as a query string, in the order setParams adds them;
     * file and byte parameters are left out.
     */
    @Override
    public String getCompleteUrl() {
        // setParams is called afresh, so the URL reflects the current state, such as the page
        // number or date, at the moment of the call.
        List<NameValueParams> params = new ArrayList<NameValueParams>();
        setParams(params);
        StringBuilder url = new StringBuilder(Server.getDomain()).append(getApi());
        String query = HttpTool.encodeForm(params);
        // With no text parameters the URL ends at the API name, with no bare '?'.
        if (query.length() > 0)
            url.append('?').append(query);
        return url.toString();
    }

    @Override
    public void loadLocalData(String rawData) {
        // Runs on the caller's thread rather than the worker, and the load observers hear nothing,
        // since startRequest is not involved.
        deliverResult(parseResult(rawData));
    }

    @Override
    protected Response<Result2<T>> doRequest() {
        // Cleared first so that a send that gets no reply never leaves the text of an earlier
        // reply to be cached.
        rawData = null;
        List<NameValueParams> params = new ArrayList<NameValueParams>();
        setParams(params);
        // The session goes after the parameters from setParams and is left out when empty. It
        // never appears in getCompleteUrl, so the cache key does not change with the session.
        if (logined) {
            String sessionId = AppManager.getInstance().getUser_2().getSessionId();
            if (!TextUtils.isEmpty(sessionId))
                params.add(new NameValueParams("sessionId", sessionId));
        }
        String body = HttpTool.post(Server.getDomain() + getApi(), params);
        // A null body means the post got no reply; the unsuccessful Response makes BaseRequest
        // report CODE_NETWORK_FAIL with this message.
        if (body == null)
            return new Response<Result2<T>>(false, "网络连接失败，请检查网络", null);
        rawData = body;
        Result2<T> result = parseResult(body);
        // Any reply counts as a successful transfer, even one with an error code; deliverResult
        // sorts the codes out later on the main thread.
        return new Response<Result2<T>>(true, result.getErrorInfo(), result);
    }

    @Override
    protected void deliverResult(Result2<T> result) {
        if (result == null) {
            // Reached only when a successful Response carries no result; the fail observers get an
            // empty message and -4098.
            notifyFail("", CODE_NO_ERROR_CODE);
        } else if (result.getErrorCode() == 1) {
            // Only error_code 1 counts as success, and the data goes to every parse observer even
            // when it is null.
            for (OnParseObserver<T> observer : new ArrayList<OnParseObserver<T>>(parseObservers))
                observer.onParseSuccess(result.getData());
        } else {
            // Any other code, including -4098 from a failed parse, reaches the fail observers with
            // the error_info text.
            notifyFail(result.getErrorInfo(), result.getErrorCode());
        }
    }

    /**
     * Reads the envelope; data_list is parsed only when error_code is 1. A reply that is not JSON,
     * or whose data cannot be parsed, gives code -4098.
     */
    private Result2<T> parseResult(String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            // A missing error_code becomes -4098, which is not 1, so data_list is then not parsed
            // at all.
            int code = json.has("error_code") ? json.getInt("error_code") : CODE_NO_ERROR_CODE;
            String info = json.has("error_info") ? json.getString("error_info") : "";
            String url = json.has("request_url") ? json.getString("request_url") : "";
            T data = null;
            if (code == 1) {
                JSONArray dataList = json.optJSONArray("data_list");
                // A missing or non-array data_list is parsed as "[]", so {"error_code":1} gives a
                // list loader an empty list rather than an error.
                data = parseBody(dataList == null ? "[]" : dataList.toString());
            }
            return new Result2<T>(code, info, url, data);
        } catch (JSONException e) {
            e.printStackTrace();
            // The request URL falls back to the API name, so the result still says which call
            // failed.
            return new Result2<T>(CODE_NO_ERROR_CODE, "数据解析失败", getApi(), null);
        }
    }
}
