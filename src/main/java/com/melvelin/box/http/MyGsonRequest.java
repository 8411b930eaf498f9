/*
 * A Volley POST request that sends a UTF-8 JSON body and parses the reply with Gson into the class
 * given at construction. It passes the result to a listener together with a caller-chosen request
 * id. It also keeps a session cookie across requests in the user cache shared through
 * CacheManager. parseNetworkResponse stores the session from each reply's Set-Cookie header, and
 * getHeaders sends it back on later requests. Decoding or JSON errors become ParseErrors for the
 * error listener.
 */
package com.melvelin.box.http;

import com.ObdeRex.base.util.StringUtils;
import com.ObdeRex.base.util.ZL;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvelin.box.MelvelinApplication;
import com.melvelin.box.cache.CacheManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MyGsonRequest<T> extends Request<T>
{

	private int mRequestID = 0;

	private Class<T> mJavaClass;

	private Map<String, String> headers = new HashMap<String, String>();

	private Gson mGson = new Gson();

	private final VolleyUtil.SuccessListener<T> mListener;
	private final String mRequestBody;
	/** Charset for request. */
	private static final String PROTOCOL_CHARSET = "utf-8";

	/** Content type for request. */
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);


	protected void deliverResponse(T response)
	{
		// The request id lets one listener handle several request types and tell their replies
		// apart.
		mListener.onSuccessResponse(response, mRequestID);
	}

	/**
	 * Make a POST request and return a parsed object from JSON.
	 * @param url URL of the request to make
	 * @param clazz Relevant class object, for Gson's reflection
	 * @param listener Success listener object
	 * @param errorListener Error listener object
	 * @param rid  请求id
	 */

	public MyGsonRequest(int rid, String url, Class<T> clazz,String body,VolleyUtil.SuccessListener<T> listener, Response.ErrorListener errorListener)
	{
		super(Method.POST, url, errorListener);
		this.mJavaClass = clazz;
		this.mListener = listener;
		mRequestBody = body;
		mRequestID = rid;
	}



	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{

		Map<String,String> headers;

		// The session id saved by parseNetworkResponse from an earlier reply.
		String cookies = CacheManager.getUserCache(MelvelinApplication.get()).getSessionId();
		if (cookies != null && cookies.length() > 0)
		{
			headers = new HashMap<String, String>();
			headers.put("cookie",cookies);
		}
		else
		{
			// With no saved session, Volley's own headers are used unchanged.
			headers = super.getHeaders();
		}

		return headers;
	}


	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response)
	{
		try
		{

			String setCookie = response.headers.get("Set-Cookie");
			if(!StringUtils.isBlank(setCookie)) {
				// 只保留第一个";"之前的部分，没有";"时保留整个值
				int end = setCookie.indexOf(";");
				// Example: "JSESSIONID=abc; Path=/" is stored as "JSESSIONID=abc". The cookie is
				// saved before the body is parsed, so a reply that fails to parse still updates
				// the session.
				CacheManager.getUserCache(MelvelinApplication.get()).setSessionId(setCookie.substring(0, end < 0 ? setCookie.length() : end));
			}

			// Uses the charset named in the response headers, falling back to Volley's default.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));	//解析Json数据
			ZL.json(json);
			// Cache headers from the reply decide how Volley may cache this result.
			return Response.success(mGson.fromJson(json, mJavaClass), HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e)
		{
			// Both failure kinds go to the error listener instead of the success listener.
			return Response.error(new ParseError(e));
		}
		catch (JsonSyntaxException e)
		{
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}


	@Override
	public byte[] getBody() {
		try {
			// A null body sends no payload; otherwise the JSON string is sent as UTF-8 bytes.
			return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
			return null;
		}
	}

}
