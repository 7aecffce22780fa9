/*
 * Turns stored Bundles back into action objects and computes the MD5 hex digest used to sign what
 * those actions send.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mp.lib.model.Action;

/**
 * Builds actions from their Bundles and signs what they send.
 */
public final class ActionUtils {

	/**
	 * Rebuilds the action a toBundle call wrote. Only "http_request" actions exist; any other type
	 * gives null.
	 */
	public static Action fromBundle(Context context, ServiceConfig service, Bundle bundle) {
		// The type is read under the key that toBundle writes. A missing key gives null, which
		// does not equal the literal, so the result is null.
		if ("http_request".equals(bundle.getString("com.fortumo.android.bundle.TYPE"))) {
			return new HttpAction(context, bundle);
		}
		return null;
	}

	/**
	 * The MD5 digest of the string's UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String hash(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking turns each signed byte into 0 to 255 so it prints as exactly two digits;
				// for example, byte -1 becomes 255, which prints "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5.
			throw new IllegalStateException(e);
		}
	}
}
