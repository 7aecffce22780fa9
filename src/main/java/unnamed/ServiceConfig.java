/*
 * Holds the settings of one sales service: ids, display and legal texts, prices, a queue of DCB
 * actions, an optional ccb action and a DCB cancel action. The Bundle constructor and toBundle use
 * matching keys, so a config survives being written out and rebuilt. Nested actions are rebuilt
 * through ActionUtils.fromBundle and written through each Action's own toBundle. validate checks
 * the fields a payment needs, and pollDcbAction consumes the DCB queue. getFlowType derives the
 * reported flow type from the raw flowType and the ccb action.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import mp.lib.PaymentException;
import mp.lib.model.Action;
import mp.lib.model.Price;

/**
 * Contains sales service configuration.
 */
public final class ServiceConfig {
	
	private String creditName;
	
	private String serviceId;
	/**
	 * Must be non-empty to pass validate. HttpAction appends it last to the string it hashes for
	 * the request signature, and toString shows it as inAppSecret.
	 */
	private String appId;
	private String name;
	private String vat;
	private String supportPhone;
	private String supportEmail;
	private String supportWebsite;
	private String englishInfo;
	private String localInfo;
	private String englishLegal;
	private String localLegal;
	private String englishPending;
	private String localPending;
	private String footer;
	private String footerLinkText;
	private String footerLinkUrl;
	private String alternativeFlow;
	
	private boolean enablePendingText;
	private boolean virtualCreditSales;
	
	private boolean sandbox;
	/**
	 * Defaults to 60 both here and when a bundle lacks TIMEOUT; setTimeout accepts any value.
	 */
	private long timeout = 60L;
	
	private Action ccbAction;
	/**
	 * Used as a FIFO queue: pollDcbAction takes from the head, and toBundle writes entries as
	 * DCB_0 to DCB_n-1, which the constructor reads back in the same order.
	 */
	private LinkedList<Action> dcbActions;
	private Action dcbCancelAction;
	
	/**
	 * Raw value stored under IS_DCB; getFlowType reports 4 instead whenever ccbAction is set.
	 */
	private int flowType = 0;
	
	private String confirmationText = null;
	private String confirmationHtml = null;
	
	private boolean ccbEncEnabled;
	/**
	 * Only handed out by getCcbEncKey while ccbEncEnabled is true, though toBundle writes it
	 * either way.
	 */
	private String ccbEncKey;
	
	private boolean confirmed;
	
	private boolean subscription;
	
	private String subscriptionPeriod;
	
	/**
	 * Both constructors replace this list, and the Bundle constructor swaps in whatever PRICES
	 * holds.
	 */
	private ArrayList<Price> prices = new ArrayList<Price>();

	/**
	 * With a null bundle every field keeps its default: empty price and DCB lists, timeout 60,
	 * flowType 0, and enablePendingText false, even though a bundle without that key gives true.
	 */
	public ServiceConfig(Context context, Bundle bundle) {
		prices = new ArrayList<Price>();
		dcbActions = new LinkedList<Action>();
		if (bundle != null) {
			
			serviceId = bundle.getString("SERVICEID");
			appId = bundle.getString("APPID");
			name = bundle.getString("NAME");
			sandbox = bundle.getBoolean("IS_SANDBOX");
			subscription = bundle.getBoolean("isSubscription");
			subscriptionPeriod = bundle.getString("subscriptionPeriod");
			
			virtualCreditSales = bundle.getBoolean("VIRTUAL_CREDIT_SALES", false);
			vat = bundle.getString("VAT");
			timeout = bundle.getLong("TIMEOUT", 60L);
			creditName = bundle.getString("CREDIT_NAME");
			
			supportWebsite = bundle.getString("SUPPORTWEBSITE");
			supportEmail = bundle.getString("SUPPORTEMAIL");
			supportPhone = bundle.getString("SUPPORTPHONE");
			
			englishInfo = bundle.getString("ENGLISHINFO");
			localInfo = bundle.getString("LOCALINFO");
			englishLegal = bundle.getString("ENGLISHLEGAL");
			localLegal = bundle.getString("LOCALLEGAL");
			englishPending = bundle.getString("ENGLISHPENDING");
			localPending = bundle.getString("LOCALPENDING");
			footer = bundle.getString("FOOTER");
			
			footerLinkText = bundle.getString("FOOTER_LINK_TEXT");
			footerLinkUrl = bundle.getString("FOOTER_LINK_URL");
			
			alternativeFlow = bundle.getString("ALTERNATIVE_FLOW");
			enablePendingText = bundle.getBoolean("ENABLE_PENDING_TEXT", true);
			confirmationText = bundle.getString("KEY_CONFIRMATION_TEXT");
			confirmationHtml = bundle.getString("KEY_CONFIRMATION_HTML");
			
			prices = (ArrayList<Price>) bundle.getSerializable("PRICES");
			
			if (bundle.getBundle("KEY_OFFER_TRIGGER") != null) {
				ActionUtils.fromBundle(context, this, bundle.getBundle("KEY_OFFER_TRIGGER"));
			}
			
			// fromBundle receives this config while it is half built. Fields read above are set,
			// but the ccb encryption settings, cancel action, DCB actions and flowType still hold
			// their defaults.
			Bundle ccbBundle = bundle.getBundle("KEY_CCB_ACTION");
			if (ccbBundle != null) {
				ccbAction = ActionUtils.fromBundle(context, this, ccbBundle);
			}
			ccbEncEnabled = bundle.getBoolean("KEY_CCB_ENC_ENABLED", false);
			ccbEncKey = bundle.getString("KEY_CCB_ENC_KEY");
			
			// Despite the key name, this is the number of DCB actions, since toBundle writes
			// dcbActions.size() here.
			int count = bundle.getInt("PRICE_COUNT", 0);
			
			Bundle cancelBundle = bundle.getBundle("DCB_CANCEL");
			if (cancelBundle != null) {
				dcbCancelAction = ActionUtils.fromBundle(context, this, cancelBundle);
			}
			
			// Each DCB_i bundle becomes one action, appended so the queue keeps the written order.
			for (int i = 0; i < count; ++i) {
				Bundle actionBundle = bundle.getBundle("DCB_" + i);
				Action action = ActionUtils.fromBundle(context, this, actionBundle);
				dcbActions.add(action);
			}
			this.flowType = bundle.getInt("IS_DCB", 0);
		}
	}

	/**
	 * Leaves every text, action and flag empty or false, so validate fails until info and legal
	 * texts are set.
	 */
	public ServiceConfig(String serviceId, String appId) {
		this.serviceId = serviceId;
		this.appId = appId;
		prices = new ArrayList<Price>();
		dcbActions = new LinkedList<Action>();
	}
	
	/**
	 * Checks run in the order below, and the first failure throws with code -4. The info and legal
	 * checks each pass if either the local or the English variant is non-empty. Example: an empty
	 * localInfo with englishInfo "Buy" passes the info check.
	 */
	public void validate() throws PaymentException {
		if (TextUtils.isEmpty(serviceId)) {
			throw new PaymentException(true, -4, "Service validation error: service field serviceId is empty");
		}
		if (TextUtils.isEmpty(appId)) {
			throw new PaymentException(true, -4, "Service validation error: service field inAppSecret is empty");
		}
		if (TextUtils.isEmpty(localInfo) && TextUtils.isEmpty(englishInfo)) {
			throw new PaymentException(true, -4, "Service validation error: service info text should be specified");
		}
		if (TextUtils.isEmpty(localLegal) && TextUtils.isEmpty(englishLegal)) {
			throw new PaymentException(true, -4, "Service validation error: service legal text should be specified");
		}
		// Reads the raw flowType field, so a config with a ccbAction still needs DCB actions when
		// flowType is 1.
		if (flowType == 1 && dcbActions.isEmpty()) {
			throw new PaymentException(true, -4, "Service validation error: if dcb active, service dcb actions can't be empty");
		}
	}

	public boolean isSandbox() {
		return sandbox;
	}
	
	public void setSandbox(boolean isSandBox) {
		this.sandbox = isSandBox;
	}

	public boolean isEnablePendingText() {
		return enablePendingText;
	}

	public void setEnablePendingText(boolean enablePendingText) {
		this.enablePendingText = enablePendingText;
	}

	public String getAlternativeFlow() {
		return alternativeFlow;
	}

	public void setAlternativeFlow(String alternativeFlow) {
		this.alternativeFlow = alternativeFlow;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}

	public boolean isVirtualCreditSales() {
		return virtualCreditSales;
	}

	public void setVirtualCreditSales(boolean virtualCreditSales) {
		this.virtualCreditSales = virtualCreditSales;
	}

	public void setSupportWebsite(String supportUrl) {
		this.supportWebsite = supportUrl;
	}

	public void setSupportEmail(String supportEmail) {
		this.supportEmail = supportEmail;
	}

	public void setSupportPhone(String supportPhone) {
		this.supportPhone = supportPhone;
	}

	public String getEnglishInfo() {
		return englishInfo;
	}

	public void setEnglishInfo(String englishInfo) {
		this.englishInfo = englishInfo;
	}

	public String getLocalInfo() {
		return localInfo;
	}

	public void setLocalInfo(String localInfo) {
		this.localInfo = localInfo;
	}

	public String getEnglishLegal() {
		return englishLegal;
	}

	public void setEnglishLegal(String legalText) {
		this.englishLegal = legalText;
	}

	public String getLocalLegal() {
		return localLegal;
	}

	public void setLocalLegal(String localLegal) {
		this.localLegal = localLegal;
	}

	/**
	 * Counts prices, unlike the PRICE_COUNT bundle key, which carries the DCB action count.
	 */
	public int getPriceCount() {
		return prices.size();
	}
	
	public void addPrice(Price price) {
		prices.add(price);
	}
	
	/**
	 * An index outside 0 to getPriceCount()-1 throws IndexOutOfBoundsException from ArrayList.
	 */
	public Price getPrice(int index) {
		return prices.get(index);
	}
	
	public Action getCcbAction() {
		return ccbAction;
	}
	
	public void setCcbAction(Action action) {
		ccbAction = action;
	}

	/**
	 * Returns null while encryption is disabled, even when a key has been set.
	 */
	public String getCcbEncKey() {
		if (ccbEncEnabled) {
			return ccbEncKey;
		}
		return null;
	}
	
	public void setCcbEncEnabled(boolean enabled) {
		ccbEncEnabled = enabled;
	}
	
	public void setCcbEncKey(String key) {
		ccbEncKey = key;
	}
	
	/**
	 * Shrinks by one with each pollDcbAction that returns an action.
	 */
	public int getDcbActionCount() {
		return dcbActions.size();
	}
	
	public void addDcbAction(Action action) {
		dcbActions.add(action);
	}
	
	/**
	 * Removes and returns the head of the queue, or null when it is empty; the removed action is
	 * also absent from any later toBundle.
	 */
	public Action pollDcbAction() {
		return dcbActions.poll();
	}

	public void setFlowType(int flowType) {
		this.flowType = flowType;
	}
	
	/**
	 * A ccb action takes precedence: with flowType 1 and a ccbAction set this returns 4, and with
	 * no ccbAction it returns flowType unchanged, e.g. 0 for a fresh config.
	 */
	public int getFlowType() {
		if (ccbAction != null) {
			return 4;
		} else {
			return flowType;
		}
	}

	public String getVat() {
		return vat;
	}

	public void setVat(String vat) {
		this.vat = vat;
	}

	public String getConfirmationText() {
		return confirmationText;
	}

	public void setConfirmationText(String text) {
		this.confirmationText = text;
	}

	/**
	 * The DCB action queue is written as it is and stays unchanged. The confirmed flag is not
	 * persisted.
	 */
	public Bundle toBundle() {
		// Each key matches one read by the Bundle constructor. Optional actions are only written
		// when present, so a missing key rebuilds as null.
		Bundle bundle = new Bundle();
		
		bundle.putString("SERVICEID", serviceId);
		bundle.putString("APPID", appId);
		bundle.putString("NAME", name);
		bundle.putBoolean("IS_SANDBOX", sandbox);
		bundle.putBoolean("isSubscription", subscription);
		bundle.putString("subscriptionPeriod", subscriptionPeriod);
		
		bundle.putBoolean("VIRTUAL_CREDIT_SALES", virtualCreditSales);
		bundle.putString("VAT", vat);
		bundle.putString("CREDIT_NAME", creditName);
		bundle.putLong("TIMEOUT", timeout);
		
		bundle.putString("SUPPORTWEBSITE", supportWebsite);
		bundle.putString("SUPPORTEMAIL", supportEmail);
		bundle.putString("SUPPORTPHONE", supportPhone);
		
		bundle.putString("ENGLISHINFO", englishInfo);
		bundle.putString("LOCALINFO", localInfo);
		bundle.putString("ENGLISHLEGAL", englishLegal);
		bundle.putString("LOCALLEGAL", localLegal);
		bundle.putString("ENGLISHPENDING", englishPending);
		bundle.putString("LOCALPENDING", localPending);
		bundle.putString("FOOTER", footer);
		bundle.putString("FOOTER_LINK_TEXT", footerLinkText);
		bundle.putString("FOOTER_LINK_URL", footerLinkUrl);
		
		bundle.putString("ALTERNATIVE_FLOW", alternativeFlow);
		bundle.putBoolean("ENABLE_PENDING_TEXT", enablePendingText);
		
		bundle.putString("KEY_CONFIRMATION_TEXT",confirmationText);
		bundle.putString("KEY_CONFIRMATION_HTML", confirmationHtml);
		
		bundle.putSerializable("PRICES", prices);
		
		bundle.putBoolean("KEY_CCB_ENC_ENABLED", ccbEncEnabled);
		bundle.putString("KEY_CCB_ENC_KEY", ccbEncKey);
		
		if (ccbAction != null) {
			bundle.putBundle("KEY_CCB_ACTION", ccbAction.toBundle());
		}

		if (dcbCancelAction != null) {
			bundle.putBundle("DCB_CANCEL", dcbCancelAction.toBundle());
		}
		
		// The raw flowType is written, not getFlowType(), so a rebuilt config derives 4 again only
		// from its restored ccb action.
		bundle.putInt("IS_DCB", flowType);
		
		bundle.putInt("PRICE_COUNT", dcbActions.size());
		// persisting keeps the DCB action queue as it is
		for (int i = 0; i < dcbActions.size(); ++i) {
			Bundle actionBundle = dcbActions.get(i).toBundle();
			bundle.putBundle("DCB_" + i, actionBundle);
		}
		
		return bundle;
	}

	/**
	 * Empties the current list in place, so getPriceCount drops to 0.
	 */
	public void clearPrices() {
		prices.clear();
	}

	@Override
	public String toString() {
		// Prices are joined by appending ", " after each and then deleting the last two
		// characters, so two prices print as {p1, p2} and none as {}.
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (Price p : prices) {
			sb.append(p.toString());
			sb.append(", ");
		}
		if (!prices.isEmpty()) {
			sb.delete(sb.length() - 2, sb.length());
		}
		sb.append('}');
		// Only the listed fields appear; texts such as pending, footer and confirmation are left
		// out.
		return "MpService " +
				"[inAppSecret=" + appId + ", "
				+ "englishInfo=" + englishInfo + ", "
				+ "englishLegal=" + englishLegal + ", "
				+ "serviceId=" + serviceId + ", "
				+ "localInfo=" + localInfo + ", "
				+ "localLegal=" + localLegal + ", "
				+ "name=" + name + ", "
				+ "prices=" + sb.toString() + ", "
				+ "supportEmail=" + supportEmail + ", "
				+ "supportPhone=" + supportPhone + ", "
				+ "supportWebsite=" + supportWebsite + ", "
				+ "vat=" + vat + ", "
				+ "virtualCreditSales=" + virtualCreditSales + "]";
	}

	public void setCreditName(String creditName) {
		this.creditName = creditName;
		
	}

	/**
	 * No range check; the value is kept as given and written under TIMEOUT.
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setEnglishPending(String pending) {
		this.englishPending = pending;
	}

	public String getEnglishPending() {
		return englishPending;
	}

	public void setLocalPending(String localPending) {
		this.localPending = localPending;
	}

	public String getLocalPending() {
		return localPending;
	}

	public void setDcbCancelAction(Action dcbCancelAction) {
		this.dcbCancelAction = dcbCancelAction;
	}

	public Action getDcbCancelAction() {
		return dcbCancelAction;
	}

	public void setConfirmationHtml(String confirmationHtml) {
		this.confirmationHtml = confirmationHtml;
	}

	public String getConfirmationHtml() {
		return confirmationHtml;
	}

	public String getFooterLinkText() {
		return footerLinkText;
	}

	public void setFooterLinkText(String footerLinkText) {
		this.footerLinkText = footerLinkText;
	}

	public String getFooterLinkUrl() {
		return footerLinkUrl;
	}

	public void setFooterLinkUrl(String footerLinkUrl) {
		this.footerLinkUrl = footerLinkUrl;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getFooter() {
		return footer;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public boolean isSubscription() {
		return subscription;
	}

	public void setSubscription(boolean subscription) {
		this.subscription = subscription;
	}

	public String getSubscriptionPeriod() {
		return subscriptionPeriod;
	}

	public void setSubscriptionPeriod(String subscriptionPeriod) {
		this.subscriptionPeriod = subscriptionPeriod;
	}

}
