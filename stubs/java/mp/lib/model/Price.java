// Stand-in for the carrier-billing payment library (mp.lib), which no registry serves: one price
// of a sales service, as ServiceConfig keeps and prints it.
package mp.lib.model;

import java.io.Serializable;

/**
 * An amount in a currency. Serializable, as ServiceConfig stores its prices in a Bundle.
 */
public class Price implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String amount;
	private final String currency;

	public Price(String amount, String currency) {
		this.amount = amount;
		this.currency = currency;
	}

	/**
	 * The amount, a space and the currency, e.g. "1.50 EUR".
	 */
	@Override
	public String toString() {
		return amount + " " + currency;
	}
}
