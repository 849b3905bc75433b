/*
 * Declares only getBuyIntent and consumePurchase; the store's billing interface also has
 * isBillingSupported, getSkuDetails and getPurchases.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

import vn.tormerex.game.sdk.SohaApplication;

/**
 * Stand-in for the store app's in-app billing service (API 3), which is not rebuilt. It answers
 * unpaid (RESPONSE_CODE 3, no BUY_INTENT) unless a test calls Stub.sell(true) (kept per app run).
 * Selling, getBuyIntent returns a BUY_INTENT whose intent already holds what the store screen
 * returns (RESPONSE_CODE 0, INAPP_PURCHASE_DATA with orderId, productId, developerPayload,
 * purchaseToken, and INAPP_DATA_SIGNATURE = sign(data)); Stub.lastPurchase is that intent, for the
 * test to deliver as the result of request 1001.
 */
public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	class Stub extends Binder implements IInAppBillingService {
		public static Intent lastPurchase;

		/** The store app's binder is not present: any binder gives this in-process stand-in. */
		public static IInAppBillingService asInterface(IBinder binder) {
			return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : new Stub();
		}

		public static void sell(boolean selling) {
			SohaApplication.getInstance().getSharedPreferences("store_stand_in", 0).edit().putBoolean("sell", selling).apply();
		}

		/** Stands in for the store's RSA signature; the API stand-in checks it the same way. */
		public static String sign(String data) {
			try {
				return java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(("store:" + data).getBytes("UTF-8")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
			Bundle bundle = new Bundle();
			if (!SohaApplication.getInstance().getSharedPreferences("store_stand_in", 0).getBoolean("sell", false)) {
				bundle.putInt("RESPONSE_CODE", 3);
				return bundle;
			}
			try {
				String data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
						.put("productId", sku).put("developerPayload", developerPayload)
						.put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", 0).toString();
				lastPurchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("RESPONSE_CODE", 0)
						.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(data));
			} catch (Exception e) {
				throw new RemoteException(e.toString());
			}
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(SohaApplication.getInstance(), 1001, lastPurchase, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Always returns 0 and consumes nothing, unlike the store, which removes the owned
			// purchase for that token or returns an error code.
			return 0;
		}
	}
}
