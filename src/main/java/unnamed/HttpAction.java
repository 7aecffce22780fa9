/*
 * Runs one HTTP step of a payment flow. Named params are filled from the session, service and
 * device, optionally signed, and sent through HttpTask. For response types 1 and 3, the reply is
 * parsed into a next action, URL and name. The params sit in one case-insensitive sorted map that
 * addParam, execute and the signature code all read, and values that execute fills in stay on the
 * params. toBundle and the Bundle constructor write out and rebuild the whole action, and the
 * running flag set around sendRequest decides whether cancel reaches HttpTask.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import mp.lib.PaymentException;
import mp.lib.model.Action;
import mp.lib.model.Action.Param;

public final class HttpAction extends HttpTask implements Action {
	private String url;
	private String method;
	private boolean signed = false;
	private volatile boolean running;
	private String name;
	/**
	 * Keys compare ignoring case, so "Device_ID" replaces "device_id". Iteration runs in
	 * case-insensitive alphabetical order, which fixes the order of the signature string.
	 */
	private TreeMap<String, Param> params;
	private Context context;
	private String nextUrl = null;
	private String nextName = null;
	private Action nextAction = null;
	private int responseType;

	public HttpAction(Context context, String url, String method, String name, int responseType) {
		super(context);
		params = new TreeMap<String, Param>(String.CASE_INSENSITIVE_ORDER);
		this.url = url;
		this.method = method;
		this.context = context;
		this.name = name;
		this.responseType = responseType;
		// Type 3 pre-declares device_id and payment_code without values so that execute fills
		// them; only declared keys are ever filled.
		if (responseType == 3) {
			addParam(new Param("device_id", null, true, null));
			addParam(new Param("payment_code", null, false, null));
		}
	}
	
	public String getNextUrl() {
		return nextUrl;
	}

	public String getNextName() {
		return nextName;
	}

	public Action getNextAction() {
		return nextAction;
	}
	
	public HttpAction(Context context, Bundle bundle) {
		this(context, bundle.getString("com.fortumo.android.bundle.URL"), bundle.getString("com.fortumo.android.bundle.METHOD"),
				bundle.getString("com.fortumo.android.bundle.NAME"), bundle.getInt("com.fortumo.android.bundle.RESPONSE_TYPE", 1));
		this.signed = bundle.getBoolean("com.fortumo.android.bundle.SIGNATURE", false);
		// Bundle params are put directly, bypassing addParam, and replace the pre-declared type 3
		// params when their keys match ignoring case.
		HashMap<String, Param> map = (HashMap<String, Param>) bundle.getSerializable("com.fortumo.android.bundle.PARAMS");
		for (String s : map.keySet()) {
			params.put(s, map.get(s));
		}
		
	}

	public Param getParam(String name) {
		return params.get(name);
	}

	@Override
	public void addParam(Param param) {
		// A "sig" param, in any letter case, is never stored. It only turns on signing, and the
		// signature is computed in execute from the values present then.
		if ("sig".equalsIgnoreCase(param.getKey())) {
			signed = true;
			return;
		}
		params.put(param.getKey(), param);
	}

	@Override
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("com.fortumo.android.bundle.URL", url);
		bundle.putString("com.fortumo.android.bundle.METHOD", method);
		bundle.putString("com.fortumo.android.bundle.NAME", name);
		bundle.putString("com.fortumo.android.bundle.TYPE", "http_request");
		bundle.putInt("com.fortumo.android.bundle.RESPONSE_TYPE", responseType);
		bundle.putBoolean("com.fortumo.android.bundle.SIGNATURE", signed);
		// Copied into a HashMap because the Bundle constructor casts PARAMS back to HashMap.
		HashMap<String, Param> map = new HashMap<String, Param>(params.size());
		for (String s : params.keySet()) {
			map.put(s, params.get(s));
		}
		bundle.putSerializable("com.fortumo.android.bundle.PARAMS", map);
		
		return bundle;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Fills only a declared param whose value is null or empty, so preset values win and unknown
	 * keys are dropped.
	 */
	private void fillParam(String key, String value) {
		Param param = params.get(key);
		if (param != null && TextUtils.isEmpty(param.getValue())) {
			param.setValue(value);
		}
	}

	@Override
	public void execute(ServiceConfig service, ServiceSession session, Map extraParams, ActionFlow.Listener listener) throws PaymentException {
		// Built-in values are filled before extraParams, so an extra entry only lands on a param
		// still empty after these.
		fillParam("network_type", CarrierUtils.getNetworkType(context));
		
		fillParam("service_id", session.getServiceId());
		fillParam("payment_code", session.getPaymentCode());
		fillParam("price_code", session.getPriceCode());
		fillParam("product_name", session.getProductName());
		fillParam("service_name", service.getName());
		fillParam("user_id", session.getUserId());
		// The ENGLISH locale keeps a dot separator: a multiplier of 1.5 becomes "1.50" whatever
		// the device locale.
		fillParam("multiplier", String.format(Locale.ENGLISH, "%.2f", session.getMultiplier()));
		fillParam("channel_id", Analytics.getChannelId(context));
		fillParam("device_id", CarrierUtils.getDeviceId(context));
		fillParam("price_amount", session.getPriceAmount());
		fillParam("price_currency", session.getPriceCurrency());
		
		if (extraParams != null) {
			for (Object o : extraParams.entrySet()) {
				Map.Entry<String, String> e = (Map.Entry<String, String>) o;
				fillParam(e.getKey(), e.getValue());
			}
		}

		TreeMap<String, String> requestParams = new TreeMap<String, String>();

		for (Param param : params.values()) {
			String value = param.getValue();
			// Empty params are left out of the request; a required one that is empty does not stop
			// the request.
			if (!TextUtils.isEmpty(value)) {
				param.setValue(value);
				requestParams.put(param.getKey(), value);
			}
		}
		
		if (signed) {
			requestParams.put("sig", computeSignature(service));
		}
		
		HttpTask.Request request = new HttpTask.Request(url, requestParams, 1, 
				20000, 1, method);
		
		running = true;
		HttpTask.Response response = sendRequest(request);
		// The request is over, even when its status or body makes this step throw below.
		running = false;
		String ccbUuid = null;
		// Other response types return without looking at the response, its error or its status.
		if (responseType == 1 || responseType == 3) {
			ResponseParser parser = new ResponseParser(context, service, session);
			try {
				// An error that is an IOException ends in the catch below as a "Timeout"
				// PaymentException.
				if (response.error != null) {
					throw response.error;
				}
				if (response.statusCode != HttpURLConnection.HTTP_OK || response.body == null) {
					Log.e("Payment", "Server didn't return code 200 OK.");
					throw new PaymentException(true, 8, "Server didn't return code 200 OK");
				} else {
					parser.parse(response.body);
					ccbUuid = parser.getCcbUuid();
					// Next action, URL and name are only replaced after a 200 reply with a body is
					// parsed; on any throw they keep their earlier values.
					nextAction = parser.getNextAction();
					nextUrl = parser.getNextUrl();
					nextName = parser.getNextName();
				}
			} catch (IOException e) {
				throw new PaymentException(true, 8, "Timeout");
			}
		}
		// getFlowType returns 4 whenever the service has a ccb action, so this is where the
		// session receives the ccb UUID.
		if (!TextUtils.isEmpty(ccbUuid) && service.getFlowType() == 4) {
			session.setCcbUuid(ccbUuid);
		}
		running = false;
	}

	/**
	 * Joins key=value for each non-empty param in case-insensitive key order with no separators,
	 * appends the app id, then hashes. Example: params b="2" and A="1" with app id K give
	 * "A=1b=2K".
	 */
	private String computeSignature(ServiceConfig service) {
		StringBuilder sb = new StringBuilder();
		
		for (Map.Entry<String, Param> e : params.entrySet()) {
			Param param = e.getValue();
			String value = param.getValue();
			if (!TextUtils.isEmpty(value)) {
				sb.append(param.getKey());
				sb.append('=');
				sb.append(param.getValue());
			}
		}
		sb.append(service.getAppId());
		return ActionUtils.hash(sb.toString());
	}

	/**
	 * Does nothing before or after sendRequest runs; synchronized, so cancel calls on one action
	 * run one at a time.
	 */
	@Override
	public synchronized void cancel() {
		if (running) {
			super.cancel();
		}
	}

}
