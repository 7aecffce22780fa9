/*
 * Reads a payment step's reply in one pass of a pull parser. Text elements fill ccbUuid, nextUrl
 * and nextName as they appear. A next_action element and the param elements after it are gathered,
 * and they become an Action only after the document ends. Call parse once, then the getters; a
 * getter gives null for anything the reply lacked or before parse runs. Malformed XML and a
 * non-numeric response_type both leave parse as an IOException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import mp.lib.model.Action;
import mp.lib.model.Action.Param;

/**
 * Reads the XML reply of a payment step. Every element is optional and may sit anywhere below the
 * root:
 * <pre>
 * &lt;response&gt;
 *   &lt;ccb_uuid&gt;reference of the credit-card payment&lt;/ccb_uuid&gt;
 *   &lt;next_url&gt;url of the next step&lt;/next_url&gt;
 *   &lt;next_name&gt;name of the next step&lt;/next_name&gt;
 *   &lt;next_action type="http_request" url="..." method="POST" name="..." response_type="1"&gt;
 *     &lt;param key="msisdn" value="" required="true" description="..."/&gt;
 *   &lt;/next_action&gt;
 * &lt;/response&gt;
 * </pre>
 * The next action is built with ActionUtils.fromBundle and gets its params through addParam, so a
 * param named "sig" asks for a signed request. An action of an unknown type gives no next action.
 */
public final class ResponseParser {
	/**
	 * Kept only to be passed to ActionUtils.fromBundle when the next action is built.
	 */
	private final Context context;
	private final ServiceConfig service;
	/**
	 * These stay null until parse meets their element. If an element appears twice, the later text
	 * wins.
	 */
	private String ccbUuid;
	private String nextUrl;
	private String nextName;
	private Action nextAction;

	/**
	 * The session is the payment the reply answers; the parser only reads the reply, and the step
	 * that sent the request applies the reference to the session.
	 */
	public ResponseParser(Context context, ServiceConfig service, ServiceSession session) {
		this.context = context;
		this.service = service;
	}

	public void parse(String body) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(body));
			Bundle actionBundle = null;
			ArrayList<Param> actionParams = new ArrayList<Param>();
			// Walks every event up to the document's end and acts only on start tags. That is why
			// nesting depth and element order do not matter.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("ccb_uuid".equals(tag)) {
					// nextText reads the element's text and moves past its end tag. trim drops the
					// surrounding whitespace and line breaks.
					ccbUuid = parser.nextText().trim();
				} else if ("next_url".equals(tag)) {
					nextUrl = parser.nextText().trim();
				} else if ("next_name".equals(tag)) {
					nextName = parser.nextText().trim();
				} else if ("next_action".equals(tag)) {
					// A second next_action replaces the first bundle. Params gathered before it
					// stay in the list, so they are added to the later action too.
					actionBundle = new Bundle();
					actionBundle.putString("com.fortumo.android.bundle.TYPE", parser.getAttributeValue(null, "type"));
					actionBundle.putString("com.fortumo.android.bundle.URL", parser.getAttributeValue(null, "url"));
					actionBundle.putString("com.fortumo.android.bundle.METHOD", parser.getAttributeValue(null, "method"));
					actionBundle.putString("com.fortumo.android.bundle.NAME", parser.getAttributeValue(null, "name"));
					String responseType = parser.getAttributeValue(null, "response_type");
					if (responseType != null) {
						// A missing attribute leaves the key unset. " 2 " parses to 2, while "x"
						// throws a NumberFormatException that is turned into an IOException below.
						actionBundle.putInt("com.fortumo.android.bundle.RESPONSE_TYPE", Integer.parseInt(responseType.trim()));
					}
					actionBundle.putSerializable("com.fortumo.android.bundle.PARAMS", new HashMap<String, Param>());
				} else if ("param".equals(tag) && actionBundle != null) {
					// A missing or non-"true" required attribute counts as false.
					actionParams.add(new Param(parser.getAttributeValue(null, "key"), parser.getAttributeValue(null, "value"),
							"true".equalsIgnoreCase(parser.getAttributeValue(null, "required")),
							parser.getAttributeValue(null, "description")));
				}
			}
			if (actionBundle != null) {
				nextAction = ActionUtils.fromBundle(context, service, actionBundle);
				// When fromBundle returns null, the gathered params are dropped and getNextAction
				// stays null.
				if (nextAction != null) {
					for (Param param : actionParams) {
						nextAction.addParam(param);
					}
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException("Malformed reply: " + e.getMessage(), e);
		} catch (NumberFormatException e) {
			throw new IOException("Malformed response_type: " + e.getMessage(), e);
		}
	}

	public String getCcbUuid() {
		return ccbUuid;
	}

	public Action getNextAction() {
		return nextAction;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public String getNextName() {
		return nextName;
	}
}
