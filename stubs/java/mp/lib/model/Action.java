// Stand-in for the carrier-billing payment library (mp.lib), which no registry serves: the
// interface of one payment step and its parameter, with the members the app's code calls.
package mp.lib.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

import mp.lib.PaymentException;
import unnamed.ActionFlow;
import unnamed.ServiceConfig;
import unnamed.ServiceSession;

/**
 * One step of a payment. A step can be stored in a Bundle and run for a session.
 */
public interface Action {

	String getName();

	void addParam(Param param);

	Bundle toBundle();

	void execute(ServiceConfig service, ServiceSession session, Map extraParams, ActionFlow.Listener listener) throws PaymentException;

	void cancel();

	/**
	 * A named value a step sends. Serializable, as steps keep their params in a Bundle.
	 */
	class Param implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String key;
		private String value;
		private final boolean required;
		private final String description;

		/**
		 * @param key the name the value is sent under
		 * @param value the value, or null while not yet filled
		 * @param required whether the step expects a value for it
		 * @param description what the value is, for people; may be null
		 */
		public Param(String key, String value, boolean required, String description) {
			this.key = key;
			this.value = value;
			this.required = required;
			this.description = description;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public boolean isRequired() {
			return required;
		}
	}
}
