/*
 * Sends form posts through one lazily created Volley queue and hands each result to whichever
 * listener was set when that request was made. Body parameters pass through
 * ApiRequestUtils.encryptParams, while buildSignedUrl receives the original parameters. A JSON
 * reply is reduced to its errcode plus the full response text; parse and network failures both
 * become code -99999. When files are given, the body is built by hand as multipart/form-data
 * instead of the superclass form body.
 */
package com.quanelio.common;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quanelio.dao.FileEntry;
import com.quanelio.utils.ApiRequestUtils;
import com.quanelio.utils.JsonObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问接口的唯一入口：结果在主线程交给发起请求时设置的监听者
 */
public class RequestManager {
	/**
	 * Separates every part in the multipart body and is also sent in the content type header, so
	 * the two must stay in step.
	 */
	private static final String BOUNDARY = "----QuanelioFormBoundary7d9a";
	private static RequestManager instance;
	private RequestQueue queue;
	/**
	 * Shared by every caller of the singleton; set it right before each request, because request()
	 * takes a snapshot of it.
	 */
	private OnTasksListener listener;

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void setListener(OnTasksListener listener) {
		this.listener = listener;
	}

	public void request(Context context, int tag, String url, Map<String, String> params) {
		request(null, context, tag, url, params);
	}

	/**
	 * files为null时提交普通表单，否则提交multipart表单，每个文件的表单名为FileEntry的name
	 */
	public void request(final List<FileEntry> files, Context context, final int tag, String url,
			Map<String, String> params) {
		// Taken now, so a later setListener call from another screen cannot redirect this
		// request's result.
		final OnTasksListener target = listener;
		if (queue == null) {
			// Built from the application context, so the long-lived queue is not tied to the
			// calling Activity.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		final Map<String, String> data = ApiRequestUtils.encryptParams(params);
		queue.add(new JsonObjectRequest(ApiRequestUtils.buildSignedUrl(url, params),
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						String code;
						try {
							code = response.getString("errcode");
						} catch (JSONException e) {
							// A reply without an errcode field is reported as a parse failure and
							// is not passed on.
							reply(target, tag, "-99999", "解析失败!");
							return;
						}
						// msg carries the whole JSON text so that listeners can parse the payload
						// themselves.
						reply(target, tag, code, response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley failure maps to code -99999; only ParseError gets a
						// different message.
						reply(target, tag, "-99999", error instanceof ParseError ? "解析失败!" : "网络连接失败!");
					}
				}, data) {
			@Override
			public String getBodyContentType() {
				// Without files, the request keeps the superclass content type and body; with
				// files, both switch to the hand-built multipart form.
				return files == null ? super.getBodyContentType() : "multipart/form-data; boundary=" + BOUNDARY;
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return files == null ? super.getBody() : multipart(data, files);
			}
		});
	}

	/**
	 * A null target is dropped silently, which CollectHelper relies on when it clears the
	 * listener.
	 */
	private static void reply(OnTasksListener target, int tag, String code, String msg) {
		if (target != null) {
			target.OnGetDataListener(tag, code, msg);
		}
	}

	/**
	 * Each text field becomes its own part, then each file is streamed in as an octet-stream part
	 * named by FileEntry.getName, using the file's own name as filename; a boundary ending in --
	 * closes the body.
	 */
	private static byte[] multipart(Map<String, String> data, List<FileEntry> files) throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> e : data.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			byte[] buf = new byte[8192];
			for (FileEntry f : files) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getName()
						+ "\"; filename=\"" + f.getFile().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(f.getFile());
				// Reads until end of file, copying only the n bytes filled in each pass.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// getBody may throw only AuthFailureError, so file read failures are wrapped in it and
			// reach the error listener as a VolleyError.
			throw new AuthFailureError(e.getMessage(), e);
		}
		return out.toByteArray();
	}
}
