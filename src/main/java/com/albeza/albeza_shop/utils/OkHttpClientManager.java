/*
 * Sends every server request through one shared OkHttpClient. Each entry point builds a Request
 * with the address rewritten by changeUrl and an optional cancel tag. It then either executes the
 * call synchronously or passes it to deliverResult, which enqueues it. Results and errors reach
 * the caller through sendSuccess and sendFailed, which post to a Handler on the main looper.
 * ResultCallback records its target type at construction, and deliverResult uses that type to
 * choose raw text or Gson parsing.
 */
package com.albeza.albeza_shop.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求：所有接口都经由这里发到服务器。每个地址先经 changeUrl 换成当前环境的地址，
 * 结果在主线程回调，String 类型原样返回，其它类型按回调的泛型用 Gson 解析。
 */
public class OkHttpClientManager {
	private static final String TAG = "OkHttpClientManager";
	/**
	 * Used as the type for raw byte parts and for files whose name maps to no known type.
	 */
	private static final MediaType STREAM = MediaType.parse("application/octet-stream");
	private static OkHttpClientManager mInstance;

	private final OkHttpClient mOkHttpClient;
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whatever thread OkHttp
	 * finished on.
	 */
	private final Handler mDelivery;
	private final Gson mGson;

	private OkHttpClientManager() {
		mOkHttpClient = new OkHttpClient();
		mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		// Writes get twice the connect and read timeout to leave room for multipart uploads.
		mOkHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
		mDelivery = new Handler(Looper.getMainLooper());
		mGson = new Gson();
	}

	/**
	 * Synchronized lazy creation, so every caller shares one client, one Handler and one Gson.
	 */
	public static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	/**
	 * 切换环境：设置过 change_key 时，把地址开头的 ApiUtil.API_HOST_URL 换成保存的 core_url，路径和参数不变；
	 * 广告平台的地址（ApiUtil 的 adQuery_*，…/advAuth/…）同样换到 core_url 下的 advAuth/…，与 ConstantsDiff 的广告地址一致；
	 * 没有设置时地址原样返回。
	 */
	public String changeUrl(String url) {
		// change_key equal to -1 (unset) means no environment switch, and every address is
		// returned unchanged.
		if (url == null || PreferenceUtils.getIntParam("change_key", -1) == -1) {
			return url;
		}
		String coreUrl = PreferenceUtils.getStringParam("core_url");
		int advert = url.indexOf("/advAuth/");
		if (!TextUtils.isEmpty(coreUrl) && !url.startsWith(ApiUtil.API_HOST_URL) && advert > 0) {
			// For an ad address such as host/advAuth/query, substring(advert + 1) keeps
			// "advAuth/query", and the result is core_url followed by "advAuth/query". The check
			// advert > 0 excludes an address that starts with "/advAuth/".
			return coreUrl + url.substring(advert + 1);
		}
		// Without a saved core_url, or for foreign addresses without /advAuth/, the original
		// address is kept.
		if (TextUtils.isEmpty(coreUrl) || !url.startsWith(ApiUtil.API_HOST_URL)) {
			return url;
		}
		// Only the host prefix is swapped, so API_HOST_URL followed by "order/list" becomes
		// core_url followed by "order/list".
		return coreUrl + url.substring(ApiUtil.API_HOST_URL.length());
	}

	/* ---------------- GET ---------------- */

	/**
	 * 同步 GET（须在子线程调用），返回响应本身，调用方读取 body。
	 */
	public static Response getAsyn(String url, String tag) throws IOException {
		OkHttpClientManager manager = getInstance();
		Request request = new Request.Builder().url(manager.changeUrl(url)).tag(tag).build();
		// The caller owns the returned Response and must read or close its body.
		return manager.mOkHttpClient.newCall(request).execute();
	}

	/**
	 * Fixed to ResultCallback<String>, so the body always arrives as raw text.
	 */
	public static void getAsyn(String url, ResultCallback<String> callback, String tag) {
		OkHttpClientManager manager = getInstance();
		Request request = new Request.Builder().url(manager.changeUrl(url)).tag(tag).build();
		manager.deliverResult(request, callback);
	}

	/* ---------------- 表单 POST ---------------- */

	public static <T> void postAsyn(String url, Map<String, String> params, ResultCallback<T> callback) {
		postAsyn(url, params, callback, null);
	}

	/**
	 * @param tag 取消请求用的标记（调用方传接口地址或一个数字）
	 */
	public static <T> void postAsyn(String url, Map<String, String> params, ResultCallback<T> callback, Object tag) {
		OkHttpClientManager manager = getInstance();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value is sent as an empty field instead of being dropped.
				builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		LogUtils.d(TAG, "post " + url + " " + params);
		Request request = new Request.Builder().url(manager.changeUrl(url)).post(builder.build()).tag(tag).build();
		manager.deliverResult(request, callback);
	}

	/* ---------------- 文件上传 ---------------- */

	public static void postAsyn(String url, File file, String fileKey, ResultCallback<String> callback, String tag)
			throws IOException {
		// Fixed to ResultCallback<String>, so the upload reply arrives as raw text. The tag is
		// passed through for cancel.
		postAsyn(url, new File[]{file}, new String[]{fileKey}, null, callback, tag);
	}

	public static <T> void postAsyn(String url, File file, String fileKey, Map<String, String> params,
									ResultCallback<T> callback, String tag) throws IOException {
		postAsyn(url, new File[]{file}, new String[]{fileKey}, params, callback, tag);
	}

	public static void postAsyn(String url, File[] files, String[] fileKeys, Map<String, String> params,
								ResultCallback<String> callback) throws IOException {
		postAsyn(url, files, fileKeys, params, callback, null);
	}

	public static <T> void postAsyn(String url, File[] files, String[] fileKeys, Map<String, String> params,
									ResultCallback<T> callback, String tag) throws IOException {
		postAsyn(url, files, fileKeys, null, params, callback, tag);
	}

	/**
	 * 多部分上传：表单参数、文件（fileKeys 中同位置的名字作字段名，空位跳过），以及直接给出的字节（字段名 file）。
	 */
	public static <T> void postAsyn(String url, File[] files, String[] fileKeys, byte[] bytes,
									Map<String, String> params, ResultCallback<T> callback, String tag) throws IOException {
		// Form fields are added first, then files, then the raw bytes part.
		OkHttpClientManager manager = getInstance();
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// Null slots are skipped, but their index still lines up with fileKeys.
				if (file == null) {
					continue;
				}
				if (!file.exists()) {
					// A missing file throws to the caller synchronously, before any request is
					// enqueued, and the callback is not invoked.
					throw new IOException("file not found: " + file.getAbsolutePath());
				}
				// A null fileKeys array, one shorter than files, or a null entry all fall back to
				// the field name "file".
				String key = fileKeys != null && i < fileKeys.length && fileKeys[i] != null ? fileKeys[i] : "file";
				builder.addFormDataPart(key, file.getName(), RequestBody.create(guessMediaType(file.getName()), file));
			}
		}
		if (bytes != null) {
			// These bytes are sent with the field name and file name "file" and typed as a generic
			// stream.
			builder.addFormDataPart("file", "file", RequestBody.create(STREAM, bytes));
		}
		Request request = new Request.Builder().url(manager.changeUrl(url)).post(builder.build()).tag(tag).build();
		manager.deliverResult(request, callback);
	}

	/* ---------------- 下载 ---------------- */

	/**
	 * 下载到 destFileDir/fileName，成功时回调文件的绝对路径。
	 */
	public static void downloadAsyn(String url, final String destFileDir, final String fileName,
									final ResultCallback<String> callback, String tag) {
		final OkHttpClientManager manager = getInstance();
		final Request request = new Request.Builder().url(manager.changeUrl(url)).tag(tag).build();
		// Enqueued directly rather than through deliverResult, because the body is streamed to
		// disk instead of being read as text.
		manager.mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				manager.sendFailed(req, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					// A non-2xx status closes the body and goes to the catch below, so the
					// callback sees an error instead of a written file.
					if (!response.isSuccessful()) {
						closeQuietly(response.body());
						throw new IOException("HTTP " + response.code());
					}
					File dir = new File(destFileDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(dir, fileName);
					is = response.body().byteStream();
					// FileOutputStream truncates any existing file of the same name.
					fos = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int len;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					fos.flush();
					// Success is reported only after the whole stream has been copied and flushed.
					manager.sendSuccess(file.getAbsolutePath(), callback);
				} catch (IOException e) {
					manager.sendFailed(request, e, callback);
				} finally {
					// Both streams are closed on success and on failure. Closing the input stream
					// also releases the response body.
					closeQuietly(is);
					closeQuietly(fos);
				}
			}
		});
	}

	/**
	 * 取消带该标记的请求。
	 */
	public static void cancel(String tag) {
		// Cancels queued and running calls whose tag equals the given one. Calls sent with a null
		// tag cannot be targeted this way.
		getInstance().mOkHttpClient.cancel(tag);
	}

	/* ---------------- 内部 ---------------- */

	private <T> void deliverResult(final Request request, final ResultCallback<T> callback) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				sendFailed(req, e, callback);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Response response) {
				try {
					// The body is read before the status check, which also consumes and closes it
					// on error responses.
					String body = response.body().string();
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code() + " " + request.urlString());
					}
					LogUtils.d(TAG, "response " + request.urlString() + " " + body);
					// A null callback still runs the call, and sendSuccess then drops the result.
					if (callback == null || callback.mType == String.class) {
						sendSuccess((T) body, callback);
					} else {
						// For example, a ResultCallback<UserData> gets the JSON mapped onto
						// UserData. Malformed JSON raises a JsonParseException, which is handled
						// below.
						T result = mGson.fromJson(body, callback.mType);
						sendSuccess(result, callback);
					}
				} catch (IOException e) {
					sendFailed(request, e, callback);
				} catch (JsonParseException e) {
					sendFailed(request, e, callback);
				}
			}
		});
	}

	/**
	 * Failures are logged even when there is no callback to notify.
	 */
	private void sendFailed(final Request request, final Exception e, final ResultCallback<?> callback) {
		LogUtils.d(TAG, "failed " + request.urlString() + " " + e);
		if (callback == null) {
			return;
		}
		// Posted to the main thread, so onError may run after the calling screen has gone.
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	private <T> void sendSuccess(final T result, final ResultCallback<T> callback) {
		if (callback == null) {
			return;
		}
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(result);
			}
		});
	}

	private static MediaType guessMediaType(String name) {
		// Looks the type up from the file extension, for example "a.jpg" maps to image/jpeg.
		// Unknown extensions get the generic stream type.
		String type = URLConnection.getFileNameMap().getContentTypeFor(name);
		return type == null ? STREAM : MediaType.parse(type);
	}

	/**
	 * Null is allowed, and close errors are swallowed, so this can run in finally blocks without
	 * hiding the original exception.
	 */
	public static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 请求结果回调，在主线程执行。T 为 String 时得到原始响应，否则为按 T 解析的对象。
	 */
	public static abstract class ResultCallback<T> {
		/**
		 * Read by deliverResult to choose between raw text and Gson parsing.
		 */
		final Type mType;

		public ResultCallback() {
			// getClass() is the concrete subclass, so an anonymous new
			// ResultCallback<UserData>(){} records UserData.
			mType = getSuperclassTypeParameter(getClass());
		}

		/**
		 * Only the direct superclass of the runtime class is inspected. If that superclass has no
		 * type arguments, String is assumed and the response is delivered unparsed.
		 */
		static Type getSuperclassTypeParameter(Class<?> subclass) {
			Type superclass = subclass.getGenericSuperclass();
			if (superclass instanceof ParameterizedType) {
				return ((ParameterizedType) superclass).getActualTypeArguments()[0];
			}
			return String.class;
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
