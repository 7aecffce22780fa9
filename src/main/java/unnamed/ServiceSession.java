/*
 * Holds the fixed details of one payment, set once in the constructor and read through getters. It
 * also has one mutable field, ccbUuid, which a step fills in later. No value is checked or
 * converted, and price amount and currency stay the text they were given.
 */
package unnamed;

/**
 * One payment in progress: what is bought, by whom and at which price. A payment step reads its
 * values and, in the credit-card flow, stores the reference the server gives it.
 */
public final class ServiceSession {
	private final String serviceId;
	private final String paymentCode;
	private final String priceCode;
	private final String productName;
	private final String userId;
	private final double multiplier;
	private final String priceAmount;
	private final String priceCurrency;
	/**
	 * Null until setCcbUuid is called. Each later call replaces the value, and nothing guards it
	 * across threads.
	 */
	private String ccbUuid;

	public ServiceSession(String serviceId, String paymentCode, String priceCode, String productName, String userId,
			double multiplier, String priceAmount, String priceCurrency) {
		this.serviceId = serviceId;
		this.paymentCode = paymentCode;
		this.priceCode = priceCode;
		this.productName = productName;
		this.userId = userId;
		this.multiplier = multiplier;
		this.priceAmount = priceAmount;
		this.priceCurrency = priceCurrency;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public String getPriceCode() {
		return priceCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getUserId() {
		return userId;
	}

	public double getMultiplier() {
		return multiplier;
	}

	public String getPriceAmount() {
		return priceAmount;
	}

	public String getPriceCurrency() {
		return priceCurrency;
	}

	public String getCcbUuid() {
		return ccbUuid;
	}

	public void setCcbUuid(String ccbUuid) {
		this.ccbUuid = ccbUuid;
	}
}
