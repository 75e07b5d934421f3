/*
 * Sends HTTP requests through Apache Commons HttpClient and wraps each outcome in an ApiResponse,
 * which carries the body only when the server answers with status 200 and carries null otherwise.
 * GET and raw-byte POST share one setup: a new HttpClient for each call, an optional host and port
 * read from Prefs, and the two timeout fields. Text and JSON posts go through postBytes, while the
 * form methods go through execute, which turns a map into multipart parts; a second execute
 * overload also reports upload progress. When offline is set, each path builds its request but
 * returns an empty response before executing it. Exceptions raised while sending are logged and
 * give an empty response.
 */
package frame.http;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import frame.progress.ProgressCallback;
import frame.d.upload.ApiResponse;
import frame.d.upload.FilePartList;
import frame.util.Logger;
import frame.util.Prefs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.http.HttpHost;
import org.json.JSONObject;

public class HttpHelper
{
    /**
     * 用于维持回话，存储服务器端返回的session
     */
    public String sessionCookie;

    /**
     * 连接超时时间(毫秒)
     */
    private int timeoutMs = 20000;
    /**
     * 数据请求超时时间(毫秒)
     */
    private int readTimeoutMs = 20000;
    /**
     * 设置离线状态,true表示不执行任何网络连接请求,直接返回空值
     */
    private Boolean offline = false;

    /**
     * Total length of the multipart entity, set by the progress execute before the request runs;
     * the progress listener divides by it to get a percentage.
     */
    long uploadedBytes = 0;
    /**
     * Reset to -100 at the start of each progress upload, then set to the status the server
     * returns; it stays -100 when offline or when an exception comes before execution.
     */
    int responseCode;

    public HttpHelper()
    {
    }

    public HttpHelper(Boolean offline)
    {
        this.offline = offline;
    }

    /**
     * GET请求
     *
     * @param url         URI地址
     * @param requestText 查询参数,为空可以传null
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    public ApiResponse get(String url, Map<String, String> requestText)
    {
        // Returned unchanged when the status is not 200 or an exception is caught.
        ApiResponse response = new ApiResponse(null);
        String query = buildQuery(requestText);

        // buildQuery returns an empty string for a null or empty map, so in that case the URL is
        // used as given.
        if (query != null && query.length() > 0)
        {
            // If the URL does not already end with either looked-up suffix, a separator is
            // inserted before the query; otherwise the query is appended directly.
            if (!(url.endsWith(StringLookup.get("")) || url.endsWith(StringLookup.get(""))))
            {
                url = url + StringLookup.get("") + query;
            }
            else
            {
                url += query;
            }
        }

        Logger.log("", StringLookup.get("") + url + StringLookup.get("") + query);

        try
        {
            org.apache.commons.httpclient.methods.GetMethod http = new org.apache.commons.httpclient.methods.GetMethod(url);
            HttpClient client = new HttpClient();

            // When Prefs holds a non-empty host string, a HttpHost is built from it and the stored
            // port and set as a client parameter; with no host, nothing is set.
            String host = Prefs.readString(StringLookup.get(""));
            if (!TextUtils.isEmpty(host))
            {
                int port = Prefs.readInt(StringLookup.get(""));
                HttpHost httpHost = new HttpHost(host, port);
                client.getParams().setParameter(StringLookup.get(""), httpHost);
            }

            client.getParams().setConnectionManagerTimeout((long) timeoutMs);
            client.getParams().setSoTimeout(readTimeoutMs);

            // Checked after the client is configured but before executeMethod, so no connection is
            // attempted while offline.
            if (offline) return new ApiResponse(null);

            int code = client.executeMethod(http);

            // Only exactly 200 counts as success; other 2xx codes such as 204 fall through to the
            // empty response.
            if (code == 200)
            {
                String body = http.getResponseBodyAsString();
                Logger.log(StringLookup.get(""), StringLookup.get("") + body);
                return new ApiResponse(body);
            }
            else
            {
                Logger.log(StringLookup.get(""), StringLookup.get("") + code);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Logger.log(StringLookup.get(""),
                    StringLookup.get("") + exception.getMessage());
        }
        return response;
    }

    /**
     * 拼接URL编码后的查询字符串,跳过键或值为null的参数
     */
    public static String buildQuery(Map<String, String> params)
    {
        // Each entry whose key and value are both non-null is URL-encoded with the single-argument
        // URLEncoder.encode, which uses the platform default charset, and pairs follow the map's
        // iteration order; for example {a="x y", b=null} keeps only a, giving a, the key-value
        // separator, x+y, then the pair separator.
        StringBuilder query = new StringBuilder();

        if (params != null && params.size() > 0)
        {
            for (Map.Entry<String, String> param : params.entrySet())
            {
                if (param.getKey() != null && param.getValue() != null)
                {
                    String key = URLEncoder.encode(param.getKey().toString());
                    String value = URLEncoder.encode(param.getValue().toString());
                    query.append(key + StringLookup.get("") + value);
                    query.append(StringLookup.get(""));
                }
            }
            if (query.length() > 0)
            {
                // Removes the final character, which is the pair separator appended after the last
                // pair.
                query = new StringBuilder(query.substring(0, query.length() - 1));
            }
        }

        return query.toString();
    }

    /**
     * POST请求
     *
     * @param url      URI地址
     * @param jsonBody JSONObject格式POST请求正文
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    public ApiResponse postJson(String url, JSONObject jsonBody)
    {
        // jsonBody must be non-null, since toString is called on it before any request is built.
        ApiResponse response = postText(url, jsonBody.toString());

        return response;
    }

    /**
     * POST请求
     *
     * @param url         URI地址
     * @param requestText 请求正文
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    public ApiResponse postText(String url, String requestText)
    {
        return this.postTextWithCharset(url, requestText, StringLookup.get(""));
    }

    /**
     * POST请求
     *
     * @param url         URI地址
     * @param requestText 请求正文
     * @param encode      未使用
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    public ApiResponse postTextWithCharset(String url, String requestText, String encode)
    {
        ApiResponse response = new ApiResponse(null);
        try
        {
            Logger.log("", StringLookup.get("") + url + StringLookup.get("") + requestText);
            // The body bytes use a fixed looked-up charset and a fixed content type, not the
            // encode argument; if that charset is unsupported, the empty response is returned.
            response = postBytes(url, requestText.getBytes(StringLookup.get("")),
                    StringLookup.get(""));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * POST请求
     *
     * @param url         URI地址
     * @param requestText 请求正文
     * @param contentType 内容类型
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    public ApiResponse postBytes(String url, byte[] requestText, String contentType)
    {
        ApiResponse response = new ApiResponse(null);

        try
        {
            org.apache.commons.httpclient.methods.PostMethod method = new org.apache.commons.httpclient.methods.PostMethod(url);
            // contentType becomes the entity's Content-Type, and the whole byte array is sent as
            // the body.
            method.setRequestEntity(new org.apache.commons.httpclient.methods.ByteArrayRequestEntity(requestText, contentType));

            HttpClient client = new HttpClient();

            String host = Prefs.readString(StringLookup.get(""));
            if (!TextUtils.isEmpty(host))
            {
                int port = Prefs.readInt(StringLookup.get(""));
                HttpHost httpHost = new HttpHost(host, port);
                client.getParams().setParameter(StringLookup.get(""), httpHost);
            }

            client.getParams().setConnectionManagerTimeout((long) timeoutMs);
            client.getParams().setSoTimeout(readTimeoutMs);

            // Same offline rule as get: the method is built but never executed.
            if (offline) return response;

            int code = client.executeMethod(method);

            // Only 200 returns a body; any other status only logs and returns the empty response.
            if (code == 200)
            {
                String body = method.getResponseBodyAsString();
                Logger.log(StringLookup.get(""),
                        StringLookup.get("") + body);
                return new ApiResponse(body);
            }
            else
            {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return response;
    }

    /**
     * 表单请求
     *
     * @param url         URI地址
     * @param requestText 请求正文
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    public ApiResponse getWithParams(String url, Map<String, String> requestText)
    {
        // Goes through getDefault and postForm, so the map is sent as a multipart body by execute,
        // not as a query string.
        return this.getDefault(url, requestText);
    }

    /**
     * 表单请求
     *
     * @param url         URI地址
     * @param requestText 请求正文
     * @param charset     编码格式
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    public ApiResponse postWithType(String url, Map<String, String> requestText, String charset)
    {
        return this.postForm(url, requestText, charset);
    }

    /**
     * @param paramsMap 请求正文
     * @param url       URI路径
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    public ApiResponse getDefault(String url, Map paramsMap)
    {
        // Uses a fixed looked-up charset for the file parts; text parts always use the charset set
        // in TextFormField.
        return postForm(url, paramsMap, StringLookup.get(""));
    }

    /**
     * 表单请求
     *
     * @param url         URI路径
     * @param requestText 请求正文
     * @param charset     编码字符
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    public ApiResponse postForm(String url, Map requestText, String charset)
    {
        // The looked-up type string makes execute pick either a PutMethod or a UrlRequest.
        ApiResponse response = execute(StringLookup.get(""), url, requestText, charset);

        return response;
    }

    /**
     * 带参方式请求
     *
     * @param type        请求方式
     * @param url         请求路径
     * @param requestText 上传的参数
     * @param charset     编码字符
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    private ApiResponse execute(String type, String url, Map requestText, String charset)
    {
        long start = System.currentTimeMillis();

        try
        {
            org.apache.commons.httpclient.methods.EntityEnclosingMethod request = null;

            // A type equal to the looked-up string gives a PUT; anything else gives a UrlRequest,
            // a PostMethod whose method name is overridden.
            if (StringLookup.get("").equals(type))
            {
                request = new org.apache.commons.httpclient.methods.PutMethod(url);
            }
            else
            {
                request = new UrlRequest(url);
            }

            ArrayList list = new ArrayList<>();
            // Null keys and null values are skipped. Values are matched by exact class: a
            // FilePartList contributes all its parts, a File one file part, a File[] one part per
            // non-null file under the same name, and anything else, including File subclasses, a
            // text part from toString. A non-String key or a null map throws inside the try and
            // gives an empty response.
            for (Object key : requestText.keySet())
            {
                if (key != null)
                {
                    String name = (String) key;
                    Object value = requestText.get(name);

                    if (value != null)
                    {
                        if (value.getClass() == FilePartList.class)
                        {
                            FilePartList parts = (FilePartList) value;
                            list.addAll(parts.getParts());
                        }
                        else if (value.getClass() == File.class)
                        {
                            list.add(FilePartList.createFilePart(name, (File) value, charset));
                        }
                        else if (value.getClass() == File[].class)
                        {
                            File[] files = (File[]) value;
                            if (files != null && files.length > 0)
                            {
                                for (int i = 0; i < files.length; i++)
                                {
                                    File file = files[i];
                                    if (file != null)
                                    {
                                        list.add(FilePartList.createFilePart(name, file, charset));
                                    }
                                }
                            }
                        }
                        else
                        {
                            TextFormField parameter = new TextFormField(name, value.toString());
                            list.add(parameter);
                        }
                    }
                }
            }

            // Copies the untyped list into the Part array that MultipartRequestEntity needs; an
            // empty map gives a zero-length array and an entity with no parts.
            org.apache.commons.httpclient.methods.multipart.Part[] params = new org.apache.commons.httpclient.methods.multipart.Part[list.size()];
            if (list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    params[i] = (org.apache.commons.httpclient.methods.multipart.Part) list.get(i);
                }
            }

            if (sessionCookie != null)
            {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                request.setRequestHeader(StringLookup.get(""), "" + sessionCookie);
            }

            // The entity takes the request's own params, so it is built after the method exists
            // and is attached before execution.
            org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity entity = new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(params, request.getParams());
            request.setRequestEntity(entity);
            HttpClient client = new HttpClient();
            client.getParams().setConnectionManagerTimeout((long) timeoutMs);
            client.getParams().setSoTimeout(readTimeoutMs);

            // Offline returns before executeMethod, after all parts and headers are prepared.
            if (offline) return new ApiResponse(null);

            int code = client.executeMethod(request);

            if (code == 200)
            {
                String body = request.getResponseBodyAsString();

                Logger.log(StringLookup.get(""), StringLookup.get("") + body);

                long end = System.currentTimeMillis();
                Logger.log(StringLookup.get(""),
                        StringLookup.get("") + url + StringLookup.get("") + end);
                Logger.log(StringLookup.get(""),
                        StringLookup.get("") + (end - start) + StringLookup.get(""));

                // A body that is null or only whitespace is reported as an empty response, the
                // same as a failure.
                if (body == null || body.trim().length() == 0) {
                    return new ApiResponse(null);
                } else {
                    return new ApiResponse(body);
                }
            }
            else
            {
                Logger.log(StringLookup.get(""),
                        StringLookup.get("") + code);
            }
        }
        catch (Exception err)
        {
            Logger.log(StringLookup.get(""), "" + err);
            err.printStackTrace();
            Logger.log(StringLookup.get(""), StringLookup.get(""));
        }

        // Reached after a non-200 status or any caught exception.
        return new ApiResponse(null);
    }

    /**
     * 表单请求(支持文件上传进度)
     *
     * @param url         URI路径
     * @param requestText 请求正文
     * @param charset     编码字符
     * @param callback    进度回调
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    public ApiResponse postFormWithProgress(String url, Map requestText, String charset, final ProgressCallback callback)
    {
        // Same as postForm, except the multipart entity reports progress to callback as it is
        // sent.
        ApiResponse response = execute(StringLookup.get(""), url, requestText, charset, callback);

        return response;
    }

    /**
     * 带参方式请求(支持文件上传进度)
     *
     * @param type        请求方式
     * @param url         请求路径
     * @param requestText 上传的参数
     * @param charset     编码字符
     * @param callback    回调接口
     * @return 返回ApiResponse响应包装类对象,其中可能包含响应正文
     */
    private ApiResponse execute(String type, String url, Map requestText, String charset, final ProgressCallback callback)
    {
        long start = System.currentTimeMillis();
        // -100 marks that no status has been received for this call yet.
        responseCode = -100;
        try
        {
            org.apache.commons.httpclient.methods.EntityEnclosingMethod request = null;

            if (StringLookup.get("").equals(type))
            {
                request = new org.apache.commons.httpclient.methods.PutMethod(url);
            }
            else
            {
                request = new UrlRequest(url);
            }

            ArrayList list = new ArrayList<>();
            for (Object key : requestText.keySet())
            {
                if (key != null)
                {
                    String name = (String) key;
                    Object value = requestText.get(name);

                    if (value != null)
                    {
                        if (value.getClass() == FilePartList.class)
                        {
                            FilePartList parts = (FilePartList) value;
                            list.addAll(parts.getParts());
                        }
                        else if (value.getClass() == File.class)
                        {
                            list.add(FilePartList.createFilePart(name, (File) value, charset));
                        }
                        else if (value.getClass() == File[].class)
                        {
                            File[] files = (File[]) value;
                            if (files != null && files.length > 0)
                            {
                                for (int i = 0; i < files.length; i++)
                                {
                                    File file = files[i];
                                    if (file != null)
                                    {
                                        list.add(FilePartList.createFilePart(name, file, charset));
                                    }
                                }
                            }
                        }
                        else
                        {
                            TextFormField parameter = new TextFormField(name, value.toString());
                            list.add(parameter);
                        }
                    }
                }
            }

            org.apache.commons.httpclient.methods.multipart.Part[] params = new org.apache.commons.httpclient.methods.multipart.Part[list.size()];
            if (list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    params[i] = (org.apache.commons.httpclient.methods.multipart.Part) list.get(i);
                }
            }

            if (sessionCookie != null)
            {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                request.setRequestHeader(StringLookup.get(""), "" + sessionCookie);
            }

            // The percentage is transferred divided by uploadedBytes, times 100, in float,
            // truncated to int; for example 2500 of 10000 bytes gives 25.
            final ProgressMultipartEntity entity = new ProgressMultipartEntity(params, request.getParams(), new ProgressMultipartEntity.ProgressListener()
            {
                @Override
                public void onProgress(long transferred)
                {
                    callback.onProgress((int) (((float) transferred / uploadedBytes) * 100.0F));
                }
            });

            // Set after the entity is built and before executeMethod, so the divisor is in place
            // before the body is sent.
            uploadedBytes = entity.getContentLength();

            request.setRequestEntity(entity);
            HttpClient client = new HttpClient();
            client.getParams().setConnectionManagerTimeout((long) timeoutMs);
            client.getParams().setSoTimeout(readTimeoutMs);

            if (offline) return new ApiResponse(null);

            // Kept in the field as well as tested here, so the status of the last progress upload
            // can be read after the call.
            responseCode = client.executeMethod(request);

            if (responseCode == 200)
            {
                String body = request.getResponseBodyAsString();

                Logger.log(StringLookup.get(""), StringLookup.get("") + body);

                long end = System.currentTimeMillis();
                Logger.log(StringLookup.get(""),
                        StringLookup.get("") + url + StringLookup.get("") + end);
                Logger.log(StringLookup.get(""),
                        StringLookup.get("") + (end - start) + StringLookup.get(""));
                if (body == null || body.trim().length() == 0) {
                    return new ApiResponse(null);
                } else {
                    return new ApiResponse(body);
                }
            }
            else
            {
                Logger.log(StringLookup.get(""),
                        StringLookup.get("") + responseCode);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.log(StringLookup.get(""), StringLookup.get(""));
        }

        return new ApiResponse(null);
    }

    /**
     * A StringPart whose charset is set to a looked-up value instead of the StringPart default of
     * US-ASCII; both execute overloads use it for every non-file value.
     */
    class TextFormField extends org.apache.commons.httpclient.methods.multipart.StringPart
    {
        public TextFormField(String name, String value)
        {
            super(name, value);
            setCharSet(StringLookup.get(""));
        }
    }

    /**
     * A PostMethod whose getName returns a looked-up string; HttpClient uses getName as the method
     * token in the request line, so that string is the verb sent.
     */
    class UrlRequest extends org.apache.commons.httpclient.methods.PostMethod
    {
        public UrlRequest(String url)
        {
            super(url);
        }

        @Override
        public String getName()
        {
            return StringLookup.get("");
        }
    }
}
