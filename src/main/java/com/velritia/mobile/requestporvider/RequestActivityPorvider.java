/*
 * Sends the app's owner-side account, vehicle and order requests to the backend and turns each
 * reply into a callback. Form requests build a URL-encoded body string, take headers from
 * addHeader, and hand HttpRequestProvider a DataParse whose onParse does one of three things:
 * parses the body with Gson, reads one JSON field, or asks MResult for success. It then calls
 * actionHandle or sendActionError. Upload requests start a new thread that fills a text map and a
 * file map and posts them as multipart through publishDynamic. They report either as a Message on
 * a Handler (what 1 or 2) or through actionHandle from that worker thread. Session and device data
 * live in static MSystem and AppConfig fields, which addHeader and initAppInfo fill in when they
 * are empty.
 */
package com.velritia.mobile.requestporvider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.velritia.mobile.AppConfig;
import com.velritia.mobile.MSystem;
import com.velritia.mobile.domain.CarBrankData;
import com.velritia.mobile.domain.CarInfoEn;
import com.velritia.mobile.domain.CarOrderData;
import com.velritia.mobile.domain.MResult;
import com.velritia.mobile.domain.P2p;
import com.velritia.mobile.domain.Register;
import com.velritia.mobile.domain.UserInfo;
import com.velritia.mobile.domain.UserLogin;
import com.velritia.mobile.http.HttpActionHandle;
import com.velritia.mobile.http.HttpRequestProvider;
import com.velritia.mobile.http.MyGsonBuilder;
import com.velritia.mobile.util.LogUtils;
import com.velritia.mobile.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends every owner-side request. Form requests go through HttpRequestProvider with the
 * shared headers from addHeader. Upload requests run on their own thread and send a multipart POST
 * through publishDynamic. Typed values (phone, password, code, address) are form-encoded into the
 * body; ids, numbers and times are joined as given.
 */
public class RequestActivityPorvider {

	/**
	 * Used for the package manager, the telephony service and every HttpRequestProvider built
	 * below.
	 */
	private Context context;
	/**
	 * Receives every success and error callback, keyed by the actionName each public method is
	 * given.
	 */
	private HttpActionHandle actionHandle;
	private String TAG = "RequestActivityPorvider";

	public RequestActivityPorvider(Context context, HttpActionHandle actionHandle) {
		this.context = context;
		this.actionHandle = actionHandle;
	}

	/**
	 * Builds a new header map on each call, so a caller such as requestConfig can add a Cookie
	 * entry that affects only its own request. Before building, it fills in missing data: a null
	 * or empty MSystem.sessionId triggers MSystem.restData(), and the sessionId is read only
	 * afterwards. A null or empty IMEI triggers initAppInfo.
	 */
	private Map<String, String> addHeader(){
		if (MSystem.sessionId == null || MSystem.sessionId.equals("")) {
			MSystem.restData();
		}
		// initAppInfo leaves an empty string when no device id is available, so in that case this
		// check passes again and initAppInfo reruns on each request.
		if (AppConfig.IMEI == null || AppConfig.IMEI.equals("")) {
			initAppInfo();
		}

		Map<String, String> postHeader = new HashMap<String, String>();
		// Form requests send a urlencoded UTF-8 body, and the sessionId header carries whatever
		// MSystem.sessionId holds at this point.
		postHeader.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		postHeader.put("sessionId", MSystem.sessionId);
		postHeader.put("charset", "UTF-8");

		return postHeader;
	}

	/**
	 * Fills AppConfig.version and AppConfig.IMEI from the platform. A missing package falls back
	 * to version 1.0. Any exception from the telephony lookup, such as a refused permission, and a
	 * null device id both end as an empty IMEI, so IMEI is never null once this returns.
	 */
	private void initAppInfo() {
		PackageManager pm = context.getPackageManager();
		try {
			AppConfig.version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			AppConfig.version = "1.0";
		}
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			AppConfig.IMEI = mTelephonyManager.getDeviceId();
		} catch (Exception e) {
			AppConfig.IMEI = "";
		}
		// getDeviceId can return null without throwing when no id is available; this keeps IMEI a
		// non-null string for later checks.
		if (AppConfig.IMEI == null) {
			AppConfig.IMEI = "";
		}
	}

	/**
	 * Every failure path in this class reports the same fixed code 100000 and the same fixed
	 * message, whatever the cause: no body, bad JSON, a backend refusal or an exception.
	 */
	protected void sendActionError(String actionName) {
		actionHandle.handleActionError(actionName, "100000", "您的网络不给力呀~");
	}

	/** Form-encodes a typed value, so an '&', '=' or '%' in it stays inside its own field. */
	private static String encode(String value) {
		try {
			// String.valueOf turns a null argument into the text null, so a null field is sent as
			// that word instead of failing. For example, "a&b=c d" becomes a%26b%3Dc+d. UTF-8 is a
			// charset every Java platform must provide, so the fallback to the raw value is not
			// expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 *  获取验证码
	 */
	public void getMobileCode(final String actionName, String mobile,String type) {
		// Requests a verification code. getParam stays empty here and in every form request, and
		// all fields travel in the POST body. On success the callback receives only the sessionID
		// string from the reply, which is the kind of value requestConfig and retrievePassword
		// take as their sessionID.
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// Only the phone number is encoded. type and the timestamp are appended as given, so type
		// must already be form-safe. For example, mobile "138 0000" with type 1 gives
		// mobile=138+0000&yzkeyType=1&t= followed by the milliseconds.
		sbParam.append("mobile=" + encode(mobile));
		sbParam.append("&yzkeyType=" + type);
		sbParam.append("&t=" + ts);
		LogUtils.debug(TAG, "获取验证码时间：" + Util.getTime(ts + ""));
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		// Every form request passes the literal 1, the empty query map, the body, the headers and
		// the endpoint. onParse treats a null result as failure.
		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				 AppConfig.mInterface+"lzcUserAndroid!sendRegMess.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						LogUtils.debug("LoginActivity", "获取验证码开始解析");
						if (result != null) {
							try {
								// getSuccessData returns "" when the body is not JSON or has no
								// sessionID; that is reported as the generic error.
								String sessionID = getSuccessData(result, "sessionID");
								if ("".equals(sessionID)) {
									sendActionError(actionName);
								} else {
									actionHandle.handleActionSuccess(actionName, sessionID);
								}
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}

						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 注册
	 */
	public void requestConfig(final String actionName, String mobile,String password,String code,String sessionID) {
		LogUtils.debug(TAG, "手机号:" + mobile);
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();
		// The sessionID argument goes out as the JSESSIONID cookie next to addHeader's sessionId
		// header. Because addHeader returns a fresh map, this entry does not leak into other
		// requests.
		postHeader.put("Cookie", "JSESSIONID="+sessionID);
		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// All three typed values are encoded, so a password "p@ss&1" is sent as p%40ss%261 and
		// cannot split into a new field.
		sbParam.append("ownerUName=" + encode(mobile));
		sbParam.append("&ownerPWord=" + encode(password));
		sbParam.append("&yzkey="+encode(code));
		sbParam.append("&time=" + ts);
		LogUtils.debug(TAG, "注册时间：" + Util.getTime(ts + ""));

		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcUserAndroid!ownerReg.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								// Gson maps the body onto Register. An empty body makes fromJson
								// return null, and that null is passed on as the success data.
								// Malformed JSON throws and becomes the generic error. The other
								// Gson-parsing callbacks below follow the same pattern.
								Type type = new TypeToken<Register>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								Register loginData = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,loginData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 找回密码
	 */
	public void retrievePassword(final String actionName, String mobile,String password,String code,String sessionID) {
		// Resets a password with the same cookie and encoded fields as registration, plus a fixed
		// clientType value placed second. The reply is parsed as Register, just as registration's
		// is.
		LogUtils.debug(TAG, "手机号:" + mobile);
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();
		postHeader.put("Cookie", "JSESSIONID="+sessionID);
		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("mobile=" + encode(mobile));
		sbParam.append("&clientType=车主");
		sbParam.append("&ownerPWord=" + encode(password));
		sbParam.append("&yzkey="+encode(code));
		sbParam.append("&time=" + ts);
		LogUtils.debug(TAG, "注册时间：" + Util.getTime(ts + ""));

		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcUserAndroid!backPass.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								Type type = new TypeToken<Register>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								Register loginData = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,loginData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}


	/**
	 * 登录
	 */
	public void login(final String actionName, String mobile, String password) {
		// Logs in with the encoded phone and password. Unlike registration, it sends no Cookie,
		// only addHeader's session header.
		LogUtils.debug(TAG, "手机号:" + mobile);
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("ownerUName=" + encode(mobile));
		sbParam.append("&ownerPWord=" + encode(password));
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcUserAndroid!ownerLog.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								Type type = new TypeToken<UserLogin>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								UserLogin loginData = gson.fromJson(result, type);
								// Calling getOwnerId here also acts as a null check. An empty body
								// gives a null loginData, so the call throws and the catch reports
								// an error instead of passing null on.
								LogUtils.debug("LoginActivity","result:"+result+"--getOwnerId--"+loginData.getOwnerId());
								actionHandle.handleActionSuccess(actionName,loginData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 车辆认证
	 */
	public void carAccreditation(final String actionName, final String carNum,final String carType,final String chuxingId,final String carTypeId, final String ownerxszsyr, final String payLocation,  final String jingDu, final String weiDu,final String image_one,final String image_two,final String image_three,final Handler mHandler) {

		// Car verification runs on a new thread because publishDynamic blocks on the network. The
		// outcome comes back only as a Message on mHandler, never through actionHandle.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				long ts = System.currentTimeMillis();

				HashMap<String, Object> stringMap = new HashMap<String, Object>();
				HashMap<String, File> fileMap = new HashMap<String, File>();
				// Values go in as given. publishDynamic keeps only String values, so a field whose
				// value is null, or not a String, is left out of the request.
				stringMap.put("ownerId", MSystem.ownerId);
				stringMap.put("carNum", carNum);
				stringMap.put("carType", carType);
				stringMap.put("carTypeId", carTypeId);
				stringMap.put("ownerxszsyr", ownerxszsyr);
				stringMap.put("chuxingId", chuxingId);
				stringMap.put("payLocation", payLocation);
				stringMap.put("jingDu", jingDu);
				stringMap.put("weiDu", weiDu);
				stringMap.put("time", ts+"");
				File file = new File(image_one);
				File file1 = new File(image_two);
				File file2 = new File(image_three);
				LogUtils.debug("zq", "image_one=" + image_one);
				LogUtils.debug("zq", "image_two=" + image_two);
				LogUtils.debug("zq", "image_three=" + image_three);
				// All three images are attached only when the first path exists. The second and
				// third are added unchecked here, and publishDynamic later drops any that do not
				// exist. If the first is missing, no file part is sent at all.
				if (file.exists()) {
					fileMap.put("xszzm", file);
					fileMap.put("xszfm", file1);
					fileMap.put("carP", file2);
				}
				// what is set to 1 when MResult accepts the reply and to 2 for a refusal or any
				// exception. A message is sent in both the try and the catch, so mHandler hears
				// back whether the post succeeds, is refused or throws.
				Message message = Message.obtain();
				try {
					String result = publishDynamic(AppConfig.mInterface+"lzcAndroid!carRentMessAuth.action", stringMap, fileMap);
					// publishDynamic returns the body whatever the HTTP status, or an empty string
					// after an exception, so success is decided by MResult from the content alone.
					MResult mResult = new MResult(result);
					// 判断是否是成功
					if (mResult != null && mResult.isSuccess()) {
						// 发布成功
						message.what = 1;
					} else {
						// 发布失败
						message.what = 2;
					}
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}
		};

		new Thread(runnable).start();
	}

	/**
	 * Posts text fields and files as one multipart request and returns the response body. Text
	 * parts come first, then file parts, each group in its map's iteration order. The body is
	 * returned for any HTTP status. On an exception, such as a connect timeout, an I/O error or a
	 * bad list value, the error is printed and an empty string is returned. The connection is
	 * released in finally on every path.
	 */
	public String publishDynamic(String url,
								 Map<String, Object> stringMap,
								 Map<String, File> fileMap) {
		LogUtils.debug("zq", "url=" + url);
		// A new HttpClient per call shares no connection or cookie state between uploads. No
		// sessionId header is added here, unlike form requests.
		HttpClient client = new HttpClient();
		PostMethod filePost = new PostMethod(url);
		try {

			StringPart[] sps = null;
			// 文字区
			if (stringMap != null && stringMap.size() > 0) {
				// The array is sized to the whole map. Entries that produce no part, such as null
				// values or non-String values under other keys, leave null slots that are skipped
				// when the parts are merged.
				sps = new StringPart[stringMap.size()];
				Iterator<Map.Entry<String, Object>> ite = stringMap.entrySet().iterator();
				int partIndex = 0;
				StringBuilder sb = new StringBuilder();
				while (ite.hasNext()) {
					Map.Entry<String, Object> next = ite.next();
					String key = next.getKey();
					Object value = next.getValue();
					LogUtils.debug("zq", "{" + key + ":" + value);
					if (value instanceof String) {
						sps[partIndex++] = new StringPart(next.getKey(), (String) value, "utf-8");
					} else if ("topicIds".equals(key) || "atUserIds".equals(key)) {
						List<String> topicIds = (List<String>) value;
						// One builder serves both list keys, so it is cleared before each join.
						if (sb.length() > 0) {
							sb.delete(0, sb.length());
						}
						for (int i = 0; i < topicIds.size(); i++) {
							sb.append(topicIds.get(i) + "<lejiong>");
						}
						sb.delete(sb.lastIndexOf("<lejiong>"), sb.length());
						sps[partIndex++] = new StringPart(next.getKey(), sb.toString(), "utf-8");
					}
				}
			}
			FilePart[] fps = null;
			// 文件区
			if (fileMap != null && fileMap.size() > 0) {
				// Each file is checked again with exists, and a missing one leaves a null slot.
				// FilePart is built from the key and file alone, so it uses its default content
				// type.
				fps = new FilePart[fileMap.size()];
				Iterator<Map.Entry<String, File>> ite = fileMap.entrySet().iterator();
				int partIndex = 0;
				while (ite.hasNext()) {
					Map.Entry<String, File> next = ite.next();
					File f = next.getValue();
					if (f.exists()) {
						fps[partIndex++] = new FilePart(next.getKey(), f);
					}
				}
			}

			// Merges both groups into one list, dropping the null slots, so MultipartRequestEntity
			// gets only real parts. With both maps empty, it is a multipart body with no parts.
			ArrayList<Part> ps = new ArrayList<Part>();

			if (sps != null && sps.length > 0) {
				// 跳过空值或非字符串值留下的空位
				for (StringPart sp : sps) {
					if (sp != null) {
						ps.add(sp);
					}
				}
			}
			if (fps != null && fps.length > 0) {
				// 跳过不存在的文件留下的空位
				for (FilePart fp : fps) {
					if (fp != null) {
						ps.add(fp);
					}
				}
			}

			// 合并
			filePost.setRequestEntity(new MultipartRequestEntity(ps.toArray(new Part[0]), filePost.getParams()));

			// Only the connect timeout is set, at 5000 ms, on this client's connection manager.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);

			// 执行
			int status = client.executeMethod(filePost);
			// The body is read while the connection is still held. The finally block releases it
			// only after this point.
			String response = filePost.getResponseBodyAsString();
			LogUtils.debug("zq", "{" + status + ":" + status + "---" + response);
			if (status == 200) {
				return response;
			} else {
				return response;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (filePost != null) {
				filePost.releaseConnection();
			}
		}
		// Reached only after an exception. Callers hand this empty string to MResult like any
		// other reply.
		return "";
	}
	/**
	 * Reads the stream line by line with the platform default charset and ends each line with a
	 * newline, so "a\r\nb" comes back as "a\nb\n". A read error keeps what was read so far. The
	 * stream is closed in finally, even after an error.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	/**
	 * 获取车私家车基本信息
	 */
	public void getOwnerInfo(final String actionName) {
		// Fetches the owner's cars by MSystem.ownerId. The reply is parsed into CarBrankData, as
		// are the brand, model, type, order-status and message lookups below.
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// Ids here and in the requests below are joined without encode, so they must hold no '&',
		// '=' or '%'.
		sbParam.append("ownerId=" + MSystem.ownerId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!findCarByOwnerId.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								Type type = new TypeToken<CarBrankData>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								CarBrankData carBrankData = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,carBrankData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 获取车辆品牌信息
	 */
	public void getCarBrankInfo(final String actionName) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// The brand list takes no filter, and the body holds only the time field together with its
		// leading '&'.
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!findAllBrand.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						LogUtils.debug("LoginActivity", "获取验证码开始解析");
						if (result != null) {
							try {
								Type type = new TypeToken<CarBrankData>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								CarBrankData carBrankData = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,carBrankData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}

						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 车型
	 */
	public void getCarModeInfo(final String actionName,String ppid) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// Same request shape and CarBrankData parsing as the brand list, narrowed by the raw ppid
		// value.
		sbParam.append("ppid="+ppid);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!findAllCarModelById.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						LogUtils.debug("LoginActivity", "获取验证码开始解析");
						if (result != null) {
							try {
								Type type = new TypeToken<CarBrankData>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								CarBrankData carBrankData = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,carBrankData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}

						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 车款型
	 */
	public void getFullCarTypeById(final String actionName,String ppid,String cxid) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// Adds cxid to the ppid filter, and both values are sent raw.
		sbParam.append("ppid="+ppid);
		sbParam.append("&cxid="+cxid);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!findFullCarTypeById.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						LogUtils.debug("LoginActivity", "获取验证码开始解析");
						if (result != null) {
							try {
								Type type = new TypeToken<CarBrankData>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								CarBrankData carBrankData = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,carBrankData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}

						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/*
     * 设置车辆状态
	 */
	public void setCarStatus(final String actionName,String carId,int s) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// s is an int and needs no encoding. Its allowed values are not checked here, and the
		// backend's answer decides.
		sbParam.append("carId="+carId);
		sbParam.append("&s="+s);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!upCarStatus.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						// The result goes straight to MResult with no separate null check, so the
						// outcome for a missing body rests on MResult.isSuccess.
						if (new MResult(result).isSuccess()) {
							try {
								// Success needs the backend's success mark; callers receive no
								// data. The same holds for setCarInformation, orderReceiving,
								// orderCancel, backCar and payok.
								actionHandle.handleActionSuccess(actionName);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}


	/*
     * 车主认证
	 */
	public void carOwner(final String actionName,final String ownerName, final String ownerSex,final String ownerIdnum,final String image_one,final String image_two) {
		Map<String, String> getParam = new HashMap<String, String>();
		Map<String, String> postHeader = addHeader();
		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("ownerId="+MSystem.ownerId);
		sbParam.append("&ownerName="+ownerName);
		sbParam.append("&ownerSex="+ownerSex);
		sbParam.append("&ownerIdnum="+ownerIdnum);
		sbParam.append("&time=" + ts);

		// The upload thread builds its own fields and a fresh timestamp. Unlike the car uploads,
		// it reports through actionHandle, so the success or error callback runs on this worker
		// thread, not on the caller's.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				long ts = System.currentTimeMillis();

				HashMap<String, Object> stringMap = new HashMap<String, Object>();
				HashMap<String, File> fileMap = new HashMap<String, File>();
				stringMap.put("ownerId", MSystem.ownerId);
				stringMap.put("ownerName", ownerName);
				stringMap.put("ownerSex", ownerSex);
				stringMap.put("ownerIdnum", ownerIdnum);
				stringMap.put("time", ts+"");
				File file = new File(image_one);
				File file1 = new File(image_two);
				LogUtils.debug("zq", "image_one=" + image_one);
				LogUtils.debug("zq", "image_two=" + image_two);
				// Both images are attached only when the first path exists. A missing second file
				// is dropped later by publishDynamic.
				if (file.exists()) {
					fileMap.put("sfzzmo", file);
					fileMap.put("sfzfmo", file1);
				}

				try {
					String result = publishDynamic(AppConfig.mInterface+"lzcUserAndroid!ownerRentMessAuth.action", stringMap, fileMap);
					MResult mResult = new MResult(result);
					if (mResult != null && mResult.isSuccess()) {
						actionHandle.handleActionSuccess(actionName);
					} else {
						sendActionError(actionName);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendActionError(actionName);
				}
			}
		};

		new Thread(runnable).start();
	}
	/**
	 * 更新车辆信息
	 */
	public void setCarInformation(final String actionName,String carId,String payLocation,int rentPrice,String lot,String lat) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("carId="+carId);
		// Only payLocation is encoded. carId, lot and lat are raw, and the int rentPrice needs no
		// encoding. lot goes out as jingDu and lat as weiDu, the same field names carAccreditation
		// posts. Example: carId 7, payLocation "A&B" and price 300 give
		// carId=7&payLocation=A%26B&rentPrice=300 followed by the coordinates.
		sbParam.append("&payLocation="+encode(payLocation));
		sbParam.append("&rentPrice="+rentPrice);
		sbParam.append("&jingDu="+lot);
		sbParam.append("&weiDu="+lat);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!setCarRentMess.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						LogUtils.debug("LoginActivity", "获取验证码开始解析");
						if (new MResult(result).isSuccess()) {
							try {
								actionHandle.handleActionSuccess(actionName);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}

						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 车辆详情
	 */
	public void getCarInfo(final String actionName,String carId,String ownerId) {
		Map<String, String> getParam = new HashMap<String, String>();
		Map<String, String> postHeader = addHeader();
		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// Takes ownerId as an argument instead of reading MSystem.ownerId. The reply is parsed
		// into CarOrderData.
		sbParam.append("carId="+carId);
		sbParam.append("&ownerId="+ownerId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!selectCarXQById.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								Type type = new TypeToken<CarOrderData>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								CarOrderData carOrderData = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,carOrderData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 车主常用信息
	 */
	public void getOwnerOftenAndCont(final String actionName,String ownerId) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// ownerId comes from the argument, and the reply is parsed into UserInfo.
		sbParam.append("ownerId="+ownerId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!findOwnerOftenAndCont.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								Type type = new TypeToken<UserInfo>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								UserInfo userInfo = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,userInfo);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 车主接单
	 */
	public void orderReceiving(final String actionName,String orderId,String carId) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// The order id goes out under the field name ddid, which orderCancel, backCar,
		// findOrderMess and backpay also use.
		sbParam.append("ddid="+orderId);
		sbParam.append("&carId="+carId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!upddStuts.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (new MResult(result).isSuccess()) {
							try {
								actionHandle.handleActionSuccess(actionName);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 取消订单
	 */
	public void orderCancel(final String actionName,String ddid) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("ddid="+ddid);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!qxOrderOwner.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (new MResult(result).isSuccess()) {
							try {
								actionHandle.handleActionSuccess(actionName);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 按状态查询车主订单
	 */
	public void findOrderStatus(final String actionName,String status,String carId) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// Filters the owner's orders by status and carId together with MSystem.ownerId, and all
		// three are sent raw.
		sbParam.append("status="+status);
		sbParam.append("&carId="+carId);
		sbParam.append("&ownerId="+MSystem.ownerId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!findOwnerOrder.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								Type type = new TypeToken<CarBrankData>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								CarBrankData carBrankData = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,carBrankData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 还车
	 */
	public void backCar(final String actionName,String orderId) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("ddid="+orderId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!backCar.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (new MResult(result).isSuccess()) {
							try {
								actionHandle.handleActionSuccess(actionName);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 支付成功
	 */
	public void payok(final String actionName,String orderId) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// The order id is sent as orderInfo, the same field name the pick-up and return uploads
		// use as vo.orderInfo. The endpoint path carries no lzcAndroid! prefix.
		sbParam.append("orderInfo="+orderId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"p2p_settle_info_saveSettleInfoApp.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (new MResult(result).isSuccess()) {
							try {
								actionHandle.handleActionSuccess(actionName);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 车辆认证信息
	 */
	public void carMessDataRz(final String actionName,String carId) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// Like the brand list, the body starts with '&'. The reply is parsed into CarInfoEn.
		sbParam.append("&carId="+carId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!carMessDataRz.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								Type type = new TypeToken<CarInfoEn>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								CarInfoEn carInfoEn = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,carInfoEn);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 订单详情
	 */
	public void findOrderMess(final String actionName,String orderId) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// The body again starts with '&'. The reply is parsed into P2p.
		sbParam.append("&ddid="+orderId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!findOrderMess.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								Type type = new TypeToken<P2p>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								P2p p2p = (P2p) gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,p2p);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/*
     * 取车确认
	 */
	public void getCatConnect(final String actionName,final String orderId, final String image_one,final String image_two,final String image_three,final String image_four,final String image_five,final String add,final String lc,final String yl, final  Handler mHandler) {
		Map<String, String> getParam = new HashMap<String, String>();
		Map<String, String> postHeader = addHeader();
		long ts = System.currentTimeMillis();

		// The upload thread sends the order id, the current date and time, and add, lc and yl as
		// vo.getCarAddress, vo.getCarMileage and vo.getCarOilSize, plus up to five photos. It
		// reports through mHandler with the same 1 and 2 codes as carAccreditation.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				long ts = System.currentTimeMillis();

				HashMap<String, Object> stringMap = new HashMap<String, Object>();
				HashMap<String, File> fileMap = new HashMap<String, File>();
				Date currentTime = new Date(ts);
				// A new SimpleDateFormat per run means no formatter is shared between threads. The
				// date uses the device's default time zone.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日");
				// Hours and minutes come from a second clock read, taken through the Timestamp's
				// local-time getters, and are not padded: at 14:05 they are sent as 14 and 5.
				Timestamp tt = new Timestamp(new Date().getTime());
				stringMap.put("vo.orderInfo", orderId);
				stringMap.put("vo.getCarDate", formatter.format(currentTime));
				stringMap.put("vo.getCarHours", tt.getHours()+"");
				stringMap.put("vo.getCarMinutes", tt.getMinutes()+"");
				stringMap.put("vo.getCarAddress", add);
				stringMap.put("vo.getCarMileage", lc);
				stringMap.put("vo.getCarOilSize", yl);
				stringMap.put("time", ts+"");
				File file = new File(image_one);
				File file1 = new File(image_two);
				File file2 = new File(image_three);
				File file3 = new File(image_four);
				File file4 = new File(image_five);
				LogUtils.debug("zq", "image_one=" + image_one);
				LogUtils.debug("zq", "image_two=" + image_two);
				LogUtils.debug("zq", "image_three=" + image_three);
				// All five photos are attached only if the first exists. The other four are
				// unchecked here, and publishDynamic drops any that are missing. Only the first
				// three paths are logged.
				if (file.exists()) {
					fileMap.put("vo.carPic", file);
					fileMap.put("vo.carPic2", file1);
					fileMap.put("vo.carPic3", file2);
					fileMap.put("vo.carPic4", file3);
					fileMap.put("vo.instrumentPic", file4);
				}

				// Sent with what 1 or 2 on every path, as in carAccreditation, so the handler
				// always gets one answer.
				Message message = Message.obtain();
				try {
					String result = publishDynamic(AppConfig.mInterface+"p2p_getCar_info_saveGetCarAppInfo.action", stringMap, fileMap);
					MResult mResult = new MResult(result);
					// 判断是否是成功
					if (mResult != null && mResult.isSuccess()) {
						// 发布成功
						message.what = 1;
					} else {
						// 发布失败
						message.what = 2;
					}
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}
		};

		new Thread(runnable).start();
	}
	/**
	 * 还车确认
	 */
	public void blarkCatConnect(final String actionName,final String orderId, final String image_one,final String image_two,final String image_three,final String image_four,final String image_five,final String add,final String lc,final String yl, final  Handler mHandler) {
		long ts = System.currentTimeMillis();
		// Mirrors the pick-up upload field for field, with backCar names in place of getCar names
		// and a different endpoint. The photo keys are identical.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				long ts = System.currentTimeMillis();

				HashMap<String, Object> stringMap = new HashMap<String, Object>();
				HashMap<String, File> fileMap = new HashMap<String, File>();
				Date currentTime = new Date(ts);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日");
				Timestamp tt = new Timestamp(new Date().getTime());
				stringMap.put("vo.orderInfo", orderId);
				stringMap.put("vo.backCarDate", formatter.format(currentTime));
				stringMap.put("vo.backCarHours", tt.getHours()+"");
				stringMap.put("vo.backCarMinutes", tt.getMinutes()+"");
				stringMap.put("vo.backCarAddress", add);
				stringMap.put("vo.backCarMileage", lc);
				stringMap.put("vo.backCarOilSize", yl);
				stringMap.put("time", ts+"");
				File file = new File(image_one);
				File file1 = new File(image_two);
				File file2 = new File(image_three);
				File file3 = new File(image_four);
				File file4 = new File(image_five);
				LogUtils.debug("zq", "image_one=" + image_one);
				LogUtils.debug("zq", "image_two=" + image_two);
				LogUtils.debug("zq", "image_three=" + image_three);
				if (file.exists()) {
					fileMap.put("vo.carPic", file);
					fileMap.put("vo.carPic2", file1);
					fileMap.put("vo.carPic3", file2);
					fileMap.put("vo.carPic4", file3);
					fileMap.put("vo.instrumentPic", file4);
				}

				Message message = Message.obtain();
				try {
					String result = publishDynamic(AppConfig.mInterface+"p2p_backCar_info_saveBackCarAppInfo.action", stringMap, fileMap);
					MResult mResult = new MResult(result);
					// 判断是否是成功
					if (mResult != null && mResult.isSuccess()) {
						// 发布成功
						message.what = 1;
					} else {
						// 发布失败
						message.what = 2;
					}
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}
		};

		new Thread(runnable).start();
	}
	/**
	 * 支付
	 */
	public void backpay(final String actionName,String orderId) {
		// The reply is parsed into Register, the same type registration uses, and passed on
		// without an MResult check.
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("ddid="+orderId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!pay.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								Type type = new TypeToken<Register>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								Register loginData = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,loginData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}
	/**
	 * 车主上传头像
	 */
	public void carOwnerUpheadPortrait(final String actionName,String image_one)
	{
		// Uploads the profile image on a new thread. With no file at that path, only ownerId is
		// posted. The result reaches actionHandle on the worker thread.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				long ts = System.currentTimeMillis();

				HashMap<String, Object> stringMap = new HashMap<String, Object>();
				HashMap<String, File> fileMap = new HashMap<String, File>();
				stringMap.put("ownerId", MSystem.ownerId);
				File file = new File(image_one);
				LogUtils.debug("zq", "image_one=" + image_one);
				if (file.exists()) {
					fileMap.put("grtxcz", file);
				}
				try {
					String result = publishDynamic(AppConfig.mInterface+"lzcUserAndroid!upOwnerGrtx.action", stringMap, fileMap);
					MResult mResult = new MResult(result);
					if (mResult != null && mResult.isSuccess()) {
						actionHandle.handleActionSuccess(actionName);
					} else {
						sendActionError(actionName);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendActionError(actionName);
				}
			}
		};

		new Thread(runnable).start();
	}

	/**
	 * 车主消息
	 */
	public void getOwnerMessage(final String actionName) {
		Map<String, String> getParam = new HashMap<String, String>();

		Map<String, String> postHeader = addHeader();

		long ts = System.currentTimeMillis();
		StringBuilder sbParam = new StringBuilder();
		// Owner messages are looked up by MSystem.ownerId and parsed into CarBrankData.
		sbParam.append("ownerId=" + MSystem.ownerId);
		sbParam.append("&time=" + ts);
		HttpRequestProvider httpRequest = new HttpRequestProvider(context, actionHandle, actionName);

		httpRequest.request(
				1,
				getParam,
				sbParam.toString(),
				postHeader,
				AppConfig.mInterface+"lzcAndroid!findOwnerMessage.action",
				new HttpRequestProvider.DataParse() {
					@Override
					public void onParse(String result) {
						if (result != null) {
							try {
								Type type = new TypeToken<CarBrankData>() {}.getType();
								Gson gson = new MyGsonBuilder().createGson();
								CarBrankData carBrankData = gson.fromJson(result, type);
								actionHandle.handleActionSuccess(actionName,carBrankData);
							} catch (Exception e) {
								sendActionError(actionName);
								e.printStackTrace();
							}
						} else {
							sendActionError(actionName);
						}
					}

				});
	}

	/**
	 * 获取指定字段信息
	 */
	public String getSuccessData(String results, String field) {
		// Returns the named field as text. It returns an empty string when the field is missing or
		// the input is not a JSON object. A non-string value, such as a number 12, comes back in
		// its text form, "12".
		String data = "";
		try {
			JSONObject dataObj = new JSONObject(results);
			data = dataObj.optString(field, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
}
