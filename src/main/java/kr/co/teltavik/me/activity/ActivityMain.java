/*
 * Hosts the app's single WebView screen and ties it to native services: push registration,
 * install-referrer reporting, Google Play and OneStore in-app payments, analytics sessions and
 * Google+ sign-in. onCreate reads the build's AppType and an optional push URL, runs
 * setupServices, which picks the billing path for that AppType, and then setupLayout, which
 * configures the WebView and registers a JsBridge so page scripts can ask for login, purchases and
 * push settings. A purchase goes from the bridge into the store SDK, then to the server through
 * ApiClient or OnestoreManager to credit coins, and finally back to the WebView, which loads the
 * charge list page. retryCount is shared by both payment paths. The sign-in fields coordinate the
 * connect, resolve and onActivityResult cycle.
 */
package kr.co.teltavik.me.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.PaymentParams;

import java.util.List;

import kr.co.teltavik.me.apptype.AdProvider;
import kr.co.teltavik.me.apptype.AppType;
import kr.co.teltavik.me.billing.InAppBillingHelper;
import kr.co.teltavik.me.analytics.Logger;
import kr.co.teltavik.me.analytics.ProgressHelper;
import kr.co.teltavik.me.analytics.SharedPrefs;
import kr.co.teltavik.me.analytics.Toaster;
import kr.co.teltavik.me.gcm.GcmManager;
import kr.co.teltavik.me.helper.ActivityHelper;
import kr.co.teltavik.me.helper.AppSession;
import kr.co.teltavik.me.helper.OnestoreManager;
import kr.co.teltavik.me.helper.ReferrerUtil;
import kr.co.teltavik.me.api.ApiClient;
import kr.co.teltavik.me.api.ApiUrls;
import kr.co.teltavik.me.error.ApiException;
import kr.co.teltavik.me.response.ReceiptResponse;
import kr.co.teltavik.me.response.ResultResponse;
import kr.co.teltavik.me.newfull.R;
import kr.co.teltavik.me.web.DWebView;
import kr.co.teltavik.me.web.ErrorAwareWebViewClient;
import kr.co.teltavik.me.web.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GoogleApiClient callbacks itself, so the client built in googlePlusLogin reports
 * connection success, suspension and failure to the methods near the end of this class.
 */
public class ActivityMain extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "ActivityMain";
	/**
	 * Passed both to startResolutionForResult and to the Play services error dialog.
	 * onActivityResult tests InAppBillingHelper.REQUEST_CODE_PURCHASE first, so a sign-in result
	 * only reaches its branch if the two codes differ.
	 */
	private static final int REQUEST_SIGN_IN = 0;	// 구글 로그인 오류 해결을 위한 리퀘스트 코드 값

	private ProgressBar progressBar;
	private DWebView webView;
	/**
	 * Set once in onCreate from a string resource, before any other setup runs. It decides the
	 * store, whether referrer and analytics run, and which URLs are built.
	 */
	private AppType appType;
	/**
	 * Optional URL from the launching intent. When it is null or empty, setupLayout opens the home
	 * URL instead.
	 */
	private String gcmUrl;
	/**
	 * Captured in setupLayout. ReferrerCheckThread and the join KPI read it. setupServices starts
	 * the thread before setupLayout runs, but the thread reads this field only in a main-looper
	 * runnable posted after a 7 second sleep, by which time onCreate has assigned it.
	 */
	private String userAgent;
	/**
	 * Shared by the Google and OneStore retry dialogs and reset to 0 on each new purchase request.
	 * Each confirmed retry adds one, and a dialog is refused once the count exceeds 2. Trace:
	 * first failure at 0 shows a dialog; confirms raise it to 1, 2 and 3; the next failure finds 3
	 * and only shows the error toast, so a purchase gets at most three retries.
	 */
	private int retryCount = 0; //결제재시도수

	/**
	 * Created only when appType is GOOGLE. The bridge checks for null before starting a Play
	 * purchase.
	 */
	private InAppBillingHelper billingHelper;
	/**
	 * Created only when appType is ONESTORE. The bridge checks for null before starting a OneStore
	 * purchase.
	 */
	private IapPlugin iapPlugin;

	// 구글 로그인 관련
	private GoogleApiClient googleApiClient;
	/**
	 * Set when googlePlusLogin starts a connect. It is cleared on onConnected or on a RESULT_OK
	 * sign-in result. onConnectionFailed starts a resolution only while it is true, so failures of
	 * connects the user did not ask for stay silent.
	 */
	private boolean signInRequested;
	/**
	 * True while a resolution activity is on screen. It stops onConnectionFailed from replacing
	 * connectionResult or starting a second resolution. It is cleared in onActivityResult or when
	 * the resolution intent cannot be sent.
	 */
	private boolean resolvingError;
	/**
	 * Latest failure that has a resolution, kept for resolveSignInError.
	 */
	private ConnectionResult connectionResult;
	/**
	 * googleId and googleEmail are filled by getProfileInformation. moveGoogleProfileUrl needs
	 * both to be non-empty before it builds the login URL.
	 */
	private String googleId;
	private String googleEmail;

	/**
	 * Handed to billingHelper.purchase and to handleActivityResult, so every Play purchase outcome
	 * ends in one of these three callbacks.
	 */
	private InAppBillingHelper.PurchaseListener purchaseListener = new InAppBillingHelper.PurchaseListener() {
		@Override
		public void onPurchaseError() {
			// 결제 취소 (fail callback)
			Logger.debug(TAG, "onPurchaseFail.");
		}

		// purchaseData is the purchase record as a JSON string.
		@Override
		public void onPurchaseSuccess(String purchaseData) {
			// 결제 정상 처리 (success callback)
			Logger.debug(TAG, "onPurchaseSuccess. purchaseData : " + purchaseData);
			// If parsing fails, the error is only logged. The purchase is never consumed here, so
			// it stays owned and the inventory check in connectionListener can pass it to
			// chargeCoinGoogle on a later setup.
			try {
				JSONObject jsonObj = new JSONObject(purchaseData);
				chargeCoinGoogle(jsonObj);
			} catch (JSONException e) {
				Logger.error(TAG, "onPurchaseSuccess. json err.", e);
			}
		}

		// Called when the SKU is still owned, meaning it was bought but never consumed. On
		// confirmation the inventory of the same item type is queried and the matching record is
		// credited. The dialog has no other button, so closing it does nothing.
		@Override
		public void onItemAlreadyOwned(final String purchaseId, final InAppBillingHelper.ItemType itemType, String purchaseData) {
			// 중복 상품 구매(소비하지 않은 상품이 있는 경우)
			Logger.debug(TAG, "onPurchaseDuplicate");
			AlertDialog alertDialog = new AlertDialog.Builder(ActivityMain.this).setTitle(null)
					.setMessage(getResources().getText(R.string.duplicate_item_msg))
					.setPositiveButton(getResources().getText(R.string.save), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							billingHelper.queryInventory(itemType, new InAppBillingHelper.InventoryListener() {
								@Override
								public void onQueryInventoryFinished(boolean isSucess, List<String> skuList, List<String> purchaseData) {
									// jsonObj stays null when no record's productId equals
									// purchaseId. In that case nothing is credited. Malformed
									// records are logged and skipped.
									JSONObject jsonObj = null;
									for (String item : purchaseData) {
										try {
											JSONObject purchaseObj = new JSONObject(item);
											String itemPid = purchaseObj.optString("productId", "");
											if (itemPid.equals(purchaseId)) {
												// 구매 상품 중 같은 아이디의 정보를 처리한다.
												jsonObj = new JSONObject(item);
												break;
											}
										} catch (JSONException e) {
											Logger.error(TAG, "onCheckItem. json err.", e);
										}
									}
									if (jsonObj != null) {
										chargeCoinGoogle(jsonObj);
									}
								}
							});
						}
					}).create();
			alertDialog.show();
		}
	};

	/**
	 * Receives the async result of billingHelper.startSetup. On success it credits every owned but
	 * unconsumed in-app purchase, which recovers purchases whose earlier credit or consume did not
	 * finish.
	 */
	private InAppBillingHelper.SetupListener connectionListener = new InAppBillingHelper.SetupListener() {

		@Override
		public void onSetupFinished(boolean isSetup) {
			Logger.debug(TAG, "googleplay billing connect service result : " + isSetup);
			ProgressHelper.hide();

			if (!isSetup) {
				Toaster.showToast(ActivityMain.this, getString(R.string.not_use_googleplay_billing), Toast.LENGTH_LONG);
			} else {
				// 보유한 아이템(구매하고 소비하지 않은 아이템)이 있는 경우 처리한다.
				billingHelper.queryInventory(InAppBillingHelper.ItemType.ITEM_TYPE_INAPP, new InAppBillingHelper.InventoryListener() {
					@Override
					public void onQueryInventoryFinished(boolean isSucess, List<String> skuList, List<String> purchaseData) {
						// Each purchase record is compared with every SKU. The inner break stops
						// at the first match, so each record is sent to chargeCoinGoogle at most
						// once. Example: SKUs [a, b] and one record with productId b leads to a
						// single charge call.
						for (String item : purchaseData) {
							for (String itemSku : skuList) {
								try {
									JSONObject purchaseObj = new JSONObject(item);
									String itemPid = purchaseObj.optString("productId", "");
									if (itemPid.equals(itemSku)) {
										JSONObject jsonObj = new JSONObject(item);
										chargeCoinGoogle(jsonObj);
										break;
									}
								} catch (JSONException e) {
									Logger.error(TAG, "checkInventory. json err.", e);
								}
							}
						}
					}
				});
			}
		}
	};

	/**
	 * 필요한 서비스들을 설정한다.
	 */
	private void setupServices() {
		// Order: push registration, window init, referrer collection (skipped for FULL builds),
		// then store-specific billing. Only GOOGLE and ONESTORE builds set up billing. Other types
		// leave both billingHelper and iapPlugin null, so bridge purchase requests only show a
		// toast.
		registerGcm();
		setupWindow();
		// 배포 플랫폼이 광고배포가 아닐때만 referrer 정보 수집
		if (appType != AppType.FULL) {
			checkReferrer();
		}
		if (appType == AppType.GOOGLE) {
			// 구글빌링 관련 설정
			setupBilling();
		} else if (appType == AppType.ONESTORE) {
			// 원스토어 관련 설정
			initOnestorePlugin();
			// 원스토어 재시도
			checkOnestoreFailedPurchase();
		}
	}

	/**
	 * 원스토어 인앱결제 요청
	 *
	 * @param plogInappIdx
	 * @param appId
	 * @param productId
	 */
	private void purchaseOnestore(final String plogInappIdx, String appId, String productId) {
		Logger.debug(TAG, "purchaseOnestore. plogInappIdx : " + plogInappIdx + ", appId : " + appId + ", productId : "
				+ productId);
		// All three values must be non-empty. Otherwise no request is sent and the user is asked
		// to pick the product again.
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(plogInappIdx)) {
			final OnestoreManager onestoreManager = OnestoreManager.getInstance(getApplicationContext());

			StringBuilder onestorePublicKey = new StringBuilder();
			onestorePublicKey.append("appid=").append(appId).append("&").append("product_id=").append(productId);

			// The progress indicator is shown before the payment screen opens. The response paths
			// below hide it when the receipt has been processed.
			ProgressHelper.show(this, true, getString(R.string.coin_processing));
			// 원스토어 결제 요청
			iapPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {

				@Override
				public void onResponse(IapResponse response) {
					// 결제 요청 수신 처리
					Logger.debug(TAG, "sendPaymentRequest 결제요청성공.");
					// Only a non-null response with content is parsed. An empty response shows the
					// generic OneStore failure toast.
					if (response != null && response.getContentLength() > 0) {
						ReceiptResponse parsedData = null;
						try {
							parsedData = new ReceiptResponse(response.getContentToString());
							Logger.debug(TAG, "sendPaymentRequest result : " + parsedData.toString());
							Logger.debug(TAG, "sendPaymentRequest code : " + parsedData.code);
							// Only this result code moves on to save and submit the receipt. Any
							// other code shows the message that came back in the response.
							if (parsedData.code.equals("0000")) {
								String txId = parsedData.txid;
								String receiptData = parsedData.receipt;
								Logger.debug(TAG, "sendPaymentRequest txid : " + txId);
								Logger.debug(TAG, "sendPaymentRequest receipt : " + receiptData);

								// The receipt is saved before it is sent, and clearFailedPurchase
								// runs only after the server confirms success. retryCharge takes
								// no arguments, so both retryOnestoreCharge and
								// checkOnestoreFailedPurchase depend on what OnestoreManager has
								// kept.
								onestoreManager.saveReceipt(plogInappIdx, txId, receiptData);

								// 결제 처리
								ResultResponse resultData;
								try {
									// sendReceipt returns its ResultResponse directly. Both an
									// unsuccessful result and an ApiException or JSONException
									// lead to the retry dialog.
									resultData = onestoreManager.sendReceipt(plogInappIdx, txId, receiptData);
									ProgressHelper.hide();
									if (resultData.success) {
										// 원스토어 충전 정보 초기화
										onestoreManager.clearFailedPurchase();

										Toaster.showToast(ActivityMain.this, getString(R.string.save_complete), Toast.LENGTH_LONG);
										reloadHome();
									} else {
										Toaster.showToast(ActivityMain.this, resultData.message, Toast.LENGTH_LONG);
										retryOnestoreCharge();
									}
								} catch (JSONException | ApiException e) {
									Logger.error(TAG, "chargeCoinOneStore err.", e);
									ProgressHelper.hide();
									retryOnestoreCharge();
								}
							} else {
								Toaster.showToast(ActivityMain.this, parsedData.message, Toast.LENGTH_LONG);
							}
						} catch (JSONException e1) {
							Logger.error(TAG, "sendPaymentRequest parse err.", e1);
							ProgressHelper.hide();
							Toaster.showToast(ActivityMain.this, R.string.fail_onestore_purchase, Toast.LENGTH_LONG);
						}
					} else {
						Toaster.showToast(ActivityMain.this, R.string.fail_onestore_purchase, Toast.LENGTH_LONG);
					}
				}

				// Called when the payment request itself fails, before any receipt exists. It only
				// shows the id, code and message, and offers no retry.
				@Override
				public void onError(String rspId, String rspCode, String rspMsg) {
					// 결제 요청 오류 처리
					Logger.debug(TAG, "sendPaymentRequest 결제실패.");

					StringBuilder errStr = new StringBuilder();
					errStr.append("reqid : ").append(rspId).append("errCode : ").append(rspCode).append("errMsg : ").append(rspMsg);

					ProgressHelper.hide();
					Toaster.showToast(ActivityMain.this, errStr.toString(), Toast.LENGTH_LONG);
					Logger.debug(TAG, "sendPaymentRequest 결제실패 : " + errStr.toString());
				}
			}, new PaymentParams.Builder(appId, productId).build());
		} else {
			Toaster.showToast(this, R.string.product_reselect, Toast.LENGTH_LONG);
		}
	}

	/**
	 * 앱에서 요청한 구매 결과 코인 적립
	 *
	 * @param jsonObj
	 */
	private void chargeCoinGoogle(JSONObject jsonObj) {
		Logger.debug(TAG, "chargeCoinGoogle");
		String plogInappIdx = jsonObj.optString("developerPayload", "");
		String productId = jsonObj.optString("productId", "");
		String orderId = jsonObj.optString("orderId", "");
		String packageName = jsonObj.optString("packageName", "");
		String purchaseToken = jsonObj.optString("purchaseToken", "");

		ResultResponse result = null;

		ProgressHelper.show(this, true, getString(R.string.coin_processing));
		try {
			result = ApiClient.getInstance().chargeCoinGoogle(plogInappIdx, orderId, productId, packageName, purchaseToken);
			Logger.debug(TAG, "chargeCoinGoogle. 코인적립 요청");
			// The purchase is consumed only after the server has credited coins. If the credit
			// fails, the item stays owned and can be sent here again through onItemAlreadyOwned or
			// the setup inventory check.
			if (result.success) {
				Logger.debug(TAG, "chargeCoinGoogle. 코인적립 성공");
				billingHelper.consumePurchase(InAppBillingHelper.ItemType.ITEM_TYPE_INAPP, purchaseToken, new InAppBillingHelper.ConsumeListener() {
					@Override
					public void onConsumeFinished(boolean isSucess) {
						Logger.debug(TAG, "chargeCoinGoogle. 인앱상품 Consume");

						// If the consume fails, the progress is hidden without a toast or reload.
						// The item then remains owned and is passed to this method again by the
						// paths that find owned items.
						if (isSucess) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toaster.showToast(ActivityMain.this, getString(R.string.save_complete),
											Toast.LENGTH_LONG);
									reloadHome();
								}
							});
						}
						ProgressHelper.hide();
					}
				});
			} else {
				// 코인 적립 실패 알림
				Logger.debug(TAG, "코인적립 실패 : " + result.message);
				// A server refusal and any exception below both offer the retry dialog with the
				// same purchase JSON.
				showRetryChargeDialog(jsonObj);
				ProgressHelper.hide();
			}

		} catch (Exception e) {
			Logger.error(TAG, "chargeCoinGoogle err. ", e);
			showRetryChargeDialog(jsonObj);
			ProgressHelper.hide();
		}
	}

	/**
	 * 화면 관련 초기화를 실행한다.
	 */
	private void setupWindow() {
		ActivityHelper.init(this);
	}


	/**
	 * 코인 적립을 재시도 여부 확인 다이얼로그. 확인 버튼 클릭 시 충전을 재시도 한다.
	 */
	private void showRetryChargeDialog(final JSONObject jsonObj) {
		// Builds a title-less dialog with a transparent background from a custom layout. Confirm
		// raises retryCount and calls chargeCoinGoogle again, which can show this dialog again
		// until the limit is hit. Cancel only shows the coin error toast.
		Logger.debug(TAG, "showRetryChargeCoinGoogle");

		if (retryCount > 2) {
			Toaster.showToast(this, getString(R.string.err_coin_info), Toast.LENGTH_LONG);
			return;
		}

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View view = getLayoutInflater().inflate(R.layout.dialog_retry_charge_confirm, null);
		dialog.setContentView(view);

		Button btnConfirm = (Button) view.findViewById(R.id.btn_coin_charge_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.btn_coin_charge_cancel);

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retryCount++;
				dialog.dismiss();
				chargeCoinGoogle(jsonObj);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toaster.showToast(ActivityMain.this, getString(R.string.err_coin_info), Toast.LENGTH_LONG);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * referrer정보 확인 / 마켓 type과 동시 설치 확인으로 로직분기
	 */
	private void checkReferrer() {
		// On first run the referrer thread always starts. On later runs it starts only while a
		// referrer exists and the install KPI is not yet marked sent, so it repeats on each launch
		// until isInstallSent becomes true.
		if (!ReferrerUtil.isReferrerChecked(getApplicationContext())) {
			// 최초 실행
			new ReferrerCheckThread().start();
		} else {
			//ME CPI에서 동시 설치후 최종 실행후에는 Referrer 호출로 insert을 호출하지 않음
			if (ReferrerUtil.hasReferrer(getApplicationContext()) && !ReferrerUtil.isInstallSent(getApplicationContext())) {
				new ReferrerCheckThread().start();
			}
		}
	}
	/**
	 * referrer 수집
	 */
	class ReferrerCheckThread extends Thread {

		/**
		 * Waits 7 seconds (1000 * 7 ms) and then reads the referrer type on the main thread. An
		 * interrupt is only logged, and the work goes ahead anyway.
		 */
		private static final String TAG = "ReferrerCheckThread";

		@Override
		public void run() {
			try {
				Logger.debug(TAG, "run");
				Thread.sleep(1000 * 7);
			} catch (InterruptedException e) {
				Logger.error(TAG, "ReferrerCheckThread InterruptedException ", e);
			}

			Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					AdProvider type = ReferrerUtil.getReferrerType(getApplicationContext());
					Logger.debug(TAG, "type : " + type);
					// Both CPI types send the INSTALL KPI with the WebView user agent, and
					// ME_EVENT sends an event. Any other type sends nothing, but the checked flag
					// below is still set.
					switch (type) {
						case ADBRIDX_CPI:
						case ME_CPI:
							ReferrerUtil.sendKpi(getApplicationContext(), ReferrerUtil.DeviceInfo.INSTALL, userAgent, null);
							break;
						case ME_EVENT:
							ReferrerUtil.sendEvent(getApplicationContext());
							break;
					}

					// 정보 저장
					ReferrerUtil.setReferrerChecked(getApplicationContext(), true);
				}
			});
		}
	}

    /**
     * 구글 빌링 설정
     * Google billing settings
     */
	private void setupBilling() {
		// startSetup reports asynchronously to connectionListener. That listener hides the
		// progress and checks the inventory.
		billingHelper = new InAppBillingHelper(this);
		billingHelper.startSetup(connectionListener);
	}

	/**
	 * 원스토어 플러그인 초기화
	 */
	private void initOnestorePlugin() {
		// 개발 후 mode 를 release로 변경해야 함.
		iapPlugin = IapPlugin.getPlugin(this, "release");
	}

	/**
	 * gcm 등록
	 * GCM Resgister
	 */
	private void registerGcm() {
		Logger.debug(TAG, "registGCM");
		// Registration goes through GcmManager.init with the application context. onLogin and
		// onJoin later use GcmManager.sendToServer to tie the device to a user id.
		GcmManager gcm = new GcmManager();

		// gcm 등록.
		gcm.init(getApplicationContext());
	}

	/**
	 * 레이아웃 관련 설정
	 * Layout related settings
	 */
	private void setupLayout() {
		Logger.debug(TAG, "setLayout");
		// webView.init runs before the user agent is read, so any change init makes to the
		// settings is included in the captured string.
		webView = (DWebView) this.findViewById(R.id.wv_main);
		// 웹뷰 설정.
		webView.init();


		// 현재 userAgent 를 설정.
		// Set userAgent
		userAgent = webView.getSettings().getUserAgentString();

		progressBar = (ProgressBar) this.findViewById(R.id.pb_loading);

		// cookie setting.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Mixed content and third-party cookie settings exist only from Lollipop on, so older
		// devices keep the WebView defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}

		// Page alert and confirm calls are shown as native dialogs that cannot be cancelled, so
		// every JsResult is confirmed or cancelled and the page script is never left waiting.
		// Returning true tells the WebView the app has handled the dialog.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(ActivityMain.this).setTitle(getString(R.string.info_popup_title))
						.setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setCancelable(false).create().show();
				return true;
			};

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(ActivityMain.this).setTitle(getString(R.string.info_popup_title))
						.setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						}).setCancelable(false).create().show();
				return true;
			};

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}
		});

		ErrorAwareWebViewClient webViewClient = new ErrorAwareWebViewClient(this, new ErrorAwareWebViewClient.WebViewListener() {
			@Override
			public void onPageStart() {
				// 로딩시 프로그레스 표시
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(final WebView view) {
				// 에러시 재시도 유도 코드
				final String url = view.getUrl();
				Logger.debug(TAG, "webview onError url : " + url);
				view.loadUrl("");

				// The dialog is skipped while the activity is finishing, because an AlertDialog
				// cannot be shown on a window that is going away.
				if (ActivityMain.this != null && !ActivityMain.this.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
					builder.setMessage(getString(R.string.network_error_msg)).setCancelable(false)
							.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									view.loadUrl(url);
								}
							}).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}

			@Override
			public void onPageFinish() {
				// 로딩완료 프로그레스 표시 비활성화
				progressBar.setVisibility(View.GONE);
			}

		});
		webView.setWebViewClient(webViewClient);

		// Page scripts reach these callbacks through the object named "AndroidBridge".
		// JavascriptInterface methods run on a WebView background thread, not the UI thread.
		webView.addJavascriptInterface(new JsBridge(this, new JsBridge.JsBridgeListener() {

			@Override
			public void onGoogleLogin() {
				Logger.debug(TAG, "googleLogin");
				googlePlusLogin();
			}

			@Override
			public void onLogin(String loginId) {
				Logger.debug(TAG, "onLogin. loginID : " + loginId);
				// The stored id is compared with the new one. Storing it and sending it to the
				// server happen only when it is empty or different. Example: stored "a" and login
				// "a" does nothing; login "b" stores "b" and sends it once.
				String rtnId = SharedPrefs.getString(getApplicationContext(),
						"pref_name_user_info", "pref_key_user_id");

				// 로그인 아이디가 변경된 경우만 update
				if (TextUtils.isEmpty(rtnId) || !rtnId.equals(loginId)) {
					// 쉐어드 업데이트
					SharedPrefs.putString(getApplicationContext(), "pref_name_user_info",
							"pref_key_user_id", loginId);
					GcmManager gcm = new GcmManager();
					gcm.sendToServer(getApplicationContext(), loginId);
				}
			}

			/**
			 * iab 결제 요청
			 */
			@Override
			public void onPurchaseInApp(String plogInappIdx, String sku) {
				Logger.debug(TAG, "onPurchaseInApp. plogInappIdx : " + plogInappIdx + ". sku : " + sku);
				if (billingHelper != null) {
					// A fresh purchase resets the retry budget shared with the retry dialogs.
					retryCount = 0;
					billingHelper.purchase(purchaseListener, sku, InAppBillingHelper.ItemType.ITEM_TYPE_INAPP, plogInappIdx);
				} else {
					Toaster.showToast(ActivityMain.this, getString(R.string.not_use_googleplay_billing), Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onPurchaseOneStore(String plogInappIdx, final String appId, final String productId) {
				Logger.debug(TAG, "onPurchaseOneStore. plogInappIdx : " + plogInappIdx + ", appId : " + appId + ", productId : " + productId);
				// 원스토어 결제시 아이템 선택 처리 이후 결제 요청 진행
				if (iapPlugin != null) {
					// Uses the same retry reset as the Play path before starting the OneStore
					// request.
					retryCount = 0;
					purchaseOnestore(plogInappIdx, appId, productId);
				}else{
					Toaster.showToast(ActivityMain.this, getString(R.string.not_use_onestore_billing), Toast.LENGTH_LONG);
				}

			}

			@Override
			public void onPurchaseAdbrix(String plogInappIdx, String pName, String cateName, double price,
					double priceCurrency, int quantity, String coupon, int productType) {
				/** 어드브릭스 함수 호출 **/
				IgawCommerce.Currency currencyValue = null;
				// productType values 1 to 8 select a currency. Any other value leaves
				// currencyValue null, and it is passed on to IgawCommerceProductModel.create as
				// is.
				switch(productType){
					case 1:
						currencyValue = IgawCommerce.Currency.KR_KRW;
						break;
					case 2:
						currencyValue = IgawCommerce.Currency.US_USD;
						break;
					case 3:
						currencyValue = IgawCommerce.Currency.JP_JPY;
						break;
					case 4:
						currencyValue = IgawCommerce.Currency.CN_CNY;
						break;
					case 5:
						currencyValue = IgawCommerce.Currency.EU_EUR;
						break;
					case 6:
						currencyValue = IgawCommerce.Currency.HK_HKD;
						break;
					case 7:
						currencyValue = IgawCommerce.Currency.TW_TWD;
						break;
					case 8:
						currencyValue = IgawCommerce.Currency.UK_GBP;
						break;
				}

				// Records a commerce event with IgawAdbrix. The coupon string is used as the
				// product category and the payment method is always MobilePayment.
				IgawAdbrix.purchase(ActivityMain.this, plogInappIdx, IgawCommerceProductModel.create(pName, cateName,
									price, priceCurrency , quantity, currencyValue,IgawCommerceProductCategoryModel.create(coupon),null), IgawCommerce.IgawPaymentMethod.MobilePayment);
			}

			@Override
			public void onPushSetting(boolean isEnable) {
				// 설정한 푸쉬 설정에 따라 알림
				if (isEnable) {
					Toaster.showToast(ActivityMain.this, getString(R.string.set_push_on), Toast.LENGTH_LONG);
				} else {
					Toaster.showToast(ActivityMain.this, getString(R.string.set_push_off), Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onJoin(String joinId) {

			// Updates the stored user id in the same way as onLogin. It then sends the join KPI
			// only when a referrer exists, its type is not ME_EVENT, and the join KPI has not been
			// sent yet.
			Logger.debug(TAG, "onJoin. joinID : " + joinId);
				String rtnId = SharedPrefs.getString(getApplicationContext(),
						"pref_name_user_info", "pref_key_user_id");

				// 로그인 아이디가 변경된 경우만 update
				if (TextUtils.isEmpty(rtnId) || !rtnId.equals(joinId)) {
					// 쉐어드 업데이트
					SharedPrefs.putString(getApplicationContext(), "pref_name_user_info",
							"pref_key_user_id", joinId);
					GcmManager gcm = new GcmManager();
					gcm.sendToServer(getApplicationContext(), joinId);
				}

				// 일반 배포는 제외 (광고 타입과 동일로그인이 아닌경우만 가입 kpi 전송)
				AdProvider type = ReferrerUtil.getReferrerType(getApplicationContext());

				if(ReferrerUtil.hasReferrer(getApplicationContext()) && (type !=  AdProvider.ME_EVENT) &&
						!ReferrerUtil.isJoinSent(getApplicationContext())){
					// 가입 KPI 추가
					ReferrerUtil.sendKpi(getApplicationContext(), ReferrerUtil.DeviceInfo.JOIN, userAgent, joinId);
				}
			}
		}), "AndroidBridge");

		// The first page loads only after the bridge is registered, so scripts on that page can
		// call it. A push URL takes priority over home.
		if (TextUtils.isEmpty(gcmUrl)) {
			moveHome();
		} else {
			moveGcmUrl();
		}
	}

	/**
	 * 종료 다이얼로그 호출
	 */
	private void showExitDialog() {
		// Title-less, transparent-background exit dialog. Exit dismisses it and finishes the
		// activity; cancel only dismisses it.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_app_finish, null);
		dialog.setContentView(view);

		Button btnExit = (Button) view.findViewById(R.id.btn_exit);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 기본 URL 이동
	 */
	private void moveHome() {
		Logger.debug(TAG, "moveHome");
		// The home URL is chosen by appType through ApiUrls.buildUrl.
		webView.loadUrl(ApiUrls.buildUrl(appType));
	}

	/**
	 * gcm url 이동
	 */
	private void moveGcmUrl() {
		Logger.debug(TAG, "moveGcmUrl");
		// 서비스 사이트의 url 만 브리지가 있는 웹뷰에 열고, 그 외에는 기본 url 로 이동
		if (gcmUrl.startsWith(ApiUrls.BASE_URL_AND + "/") || gcmUrl.startsWith(ApiUrls.BASE_URL_ONE + "/")) {
			webView.loadUrl(gcmUrl);
		} else {
			moveHome();
		}
	}

	/**
	 * 코인적립후 메인 url 호출
	 */
	private void reloadHome() {
		// Called after a successful charge to show the charge list for appType. It does nothing
		// while webView is unset.
		if (webView != null) {
			String url = ApiUrls.buildChargeListUrl(appType);
			webView.loadUrl(url);
		}
	}

	/**
	 * 원스토어 결제 충전 재시도 유도 코드
	 */
	private void retryOnestoreCharge() {
		Logger.debug(TAG, "retryOnestoreCharge.");
		// Uses the same limit as the Play retry dialog. Confirm calls retryCharge and waits for
		// its result. On failure or exception it dismisses this dialog and calls this method
		// again, so a new dialog appears until retryCount exceeds 2.
		if (retryCount > 2) {
			Toaster.showToast(this, getString(R.string.err_coin_info), Toast.LENGTH_LONG);
			return;
		}
		final OnestoreManager onestoreManager = OnestoreManager.getInstance(getApplicationContext());
		View view = getLayoutInflater().inflate(R.layout.dialog_retry_charge_confirm, null);
		final Dialog builder = new AlertDialog.Builder(this).setView(view).create();

		Button btnConfirm = (Button) view.findViewById(R.id.btn_coin_charge_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.btn_coin_charge_cancel);

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProgressHelper.show(ActivityMain.this, true, getString(R.string.coin_processing));

				retryCount++;
				// 원스토어 재충전 실행
				try {
					ResultResponse resultData = onestoreManager.retryCharge();
					ProgressHelper.hide();
					builder.dismiss();
					if (resultData.success) {
						// 원스토어 충전 정보 초기화
						onestoreManager.clearFailedPurchase();

						Toaster.showToast(ActivityMain.this, getString(R.string.save_complete), Toast.LENGTH_LONG);
						reloadHome();
					} else {
						Toaster.showToast(ActivityMain.this, resultData.message, Toast.LENGTH_LONG);
						retryOnestoreCharge();
					}
				} catch (ApiException | JSONException e) {
					Logger.error(TAG, "chargeCoinOneStore err.", e);
					ProgressHelper.hide();
					builder.dismiss();
					retryOnestoreCharge();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toaster.showToast(ActivityMain.this, getString(R.string.err_coin_info), Toast.LENGTH_LONG);
				builder.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 원스토어 아이템 소비 여부 체크 후 미소비 건 실행
	 */
	private void checkOnestoreFailedPurchase() {
		Logger.debug(TAG, "checkOnestoreFailedPurchase");
		// Runs at startup for ONESTORE builds. It replays a stored purchase without a dialog.
		// Success clears it and tells the user. A failed result or an exception leaves it stored,
		// so the next launch tries again.
		OnestoreManager onestoreManager = OnestoreManager.getInstance(getApplicationContext());

		if (onestoreManager.hasFailedPurchase()) {
			// 실패한 구매 내역이 있을 경우
			try {
				ResultResponse rtnObj = onestoreManager.retryCharge();
				if (rtnObj.success) {
					onestoreManager.clearFailedPurchase();
					// 재충전 성공 알림
					Logger.debug(TAG, "failed purchase coin save.");
					Toaster.showToast(this, R.string.succes_retry_coin_save, Toast.LENGTH_LONG);
				}
			} catch (ApiException | JSONException e) {
				Logger.error(TAG, "checkOnestoreFailedPurchase err.", e);
			}
		}
	}


	/**
	 * 구글+ 로그인 해결작업
	 */
	private void resolveSignInError() {
		Logger.debug(TAG, "resolveSignInError. ");
		// Acts only on a stored failure that has a resolution. resolvingError is set before the
		// resolution starts, so onConnectionFailed will not start another one meanwhile. If the
		// intent cannot be sent, the flag is cleared and the client reconnects to get a fresh
		// ConnectionResult.
		if (connectionResult != null) {
			if (connectionResult.hasResolution()) {
				try {
					Logger.debug(TAG, "resolveSignInError ==11111111111=== ");
					resolvingError = true;
					connectionResult.startResolutionForResult(this, REQUEST_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					Logger.debug(TAG, "resolveSignInError ==22222=== ");
					resolvingError = false;
					// The intent was canceled before it was sent.  Return to the default
					// state and attempt to connect to get an updated ConnectionResult.
					googleApiClient.connect();
				}
			}
		}
	}

	/**
	 * 구글+ SNS 사용자 정보 획득
	 */
	private void getProfileInformation() {
		Logger.debug(TAG, "getProfileInformation. ");
		try {
			// Continues only when a current person is available. Any exception from the Plus APIs
			// is logged, and the WebView is left unchanged.
			if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
				googleId = Plus.PeopleApi.getCurrentPerson(googleApiClient).getId();
				googleEmail = Plus.AccountApi.getAccountName(googleApiClient);

				Logger.debug(TAG, "mGoogleId : " + googleId);
				Logger.debug(TAG, "mGoogleEmail : " + googleEmail);
				moveGoogleProfileUrl();
			}

		} catch (Exception e) {
			Logger.error(TAG, "get google info err.", e);
		}
	}

	/**
	 * 구글 링크를 호출한다.
	 */
	private void moveGoogleProfileUrl() {
		if (!TextUtils.isEmpty(googleId) && !TextUtils.isEmpty(googleEmail)) {
			StringBuffer url = new StringBuffer();

			// GOOGLE builds use the Play-store host and login path. Every other AppType uses the
			// other host and path. The id and email follow as query parameters.
			if (appType == AppType.GOOGLE) {
				url.append("http://and.reader.example");
				url.append("/api/sns_login/and_google_login.php");
			} else {
				url.append("http://one.reader.example");
				url.append("/api/sns_login/google_login.php");
			}

			url.append("?id=");
			url.append(googleId);
			url.append("&");
			url.append("email=");
			url.append(googleEmail);
			Logger.debug(TAG, "move url : " + url.toString());

			// Posted to the UI thread because this method is reached from the JavaScript bridge
			// thread as well as from onConnected, and WebView calls must run on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(url.toString());
				}
			});
		}
	}

	/**
	 * 구글 플러스 로그인
	 * Google Plus Login
	 */
	private void googlePlusLogin() {
		Logger.debug(TAG, "googlePlusLogin. ");

		// The client is built once and reused. When it is not connected, sign-in is marked as
		// requested and the result comes back through onConnected or onConnectionFailed. When it
		// is already connected, the stored id and email are reused without a new profile lookup.
		if (googleApiClient == null) {
			Logger.debug(TAG, "login 1111");
			googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
					.addApi(Plus.API, Plus.PlusOptions.builder().build()).addScope(Plus.SCOPE_PLUS_LOGIN)
					.build();
		}

		if (!googleApiClient.isConnected()) {
			Logger.debug(TAG, "login 22222");
			signInRequested = true;
			googleApiClient.connect();
		} else {
			Logger.debug(TAG, "login 33333");
			moveGoogleProfileUrl();
		}
	}

	/**
	 * 구글 플러스 로그아웃
	 */
	private void googlePlusLogout() {
		Logger.debug(TAG, "googlePlusLogout");
		if (googleApiClient.isConnected()) {
			Logger.debug(TAG, "googlePlusLogout ====11111====");
			Plus.AccountApi.clearDefaultAccount(googleApiClient);
			googleApiClient.disconnect();

			googleApiClient.connect();
		}
	}

	/**
	 * 연결 종료시 콜백
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		Logger.debug(TAG, "onConnectionSuspended. ", cause);
		// Reconnects right away. signInRequested is left as it was, so a failure after this only
		// opens a resolution if the user had asked to sign in.
		googleApiClient.connect();
	}

	/**
	 * 연결 성공시 콜백
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Logger.debug(TAG, "onConnected. ", connectionHint);
		// Clearing the request first means later connection failures no longer open a resolution.
		// The profile lookup then loads the login URL.
		signInRequested = false;
		getProfileInformation();
	}

	/**
	 * 연결 실패시 콜백
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Could not connect to Google Play Services.  The user needs to select an account,
		// grant permissions or resolve an error in order to sign in. Refer to the javadoc for
		// ConnectionResult to see possible error codes.
		Logger.debug(TAG, "onConnectionFailed result  : " + connectionResult.toString());
		// A failure without a resolution shows the Play services error dialog and stops. One with
		// a resolution is stored, and it is resolved only if the user asked to sign in and no
		// resolution is already open.
		if (!connectionResult.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, REQUEST_SIGN_IN).show();
			return;
		}

		if (!resolvingError) {
			Logger.debug(TAG, "onConnectionFailed ==========11============");
			this.connectionResult = connectionResult;
			if (signInRequested) {
				Logger.debug(TAG, "onConnectionFailed ==========22============");
				resolveSignInError();
			}
		}
	}


	/**
	 * 구매처리 후 콜백
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase results go to the billing helper, and super runs only if the helper did not
		// handle them. For sign-in, RESULT_OK reconnects unless a connect is already under way.
		// resolvingError is cleared whatever the result, so the next failure can be resolved
		// again.
		if (requestCode == InAppBillingHelper.REQUEST_CODE_PURCHASE) {
			// 인앱 결제 요청 결과
			if (!billingHelper.handleActivityResult(purchaseListener, requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == REQUEST_SIGN_IN) {
			Logger.debug(TAG, "RC_SIGN_IN result call");
			Logger.debug(TAG, "result code : " + resultCode);
			if (resultCode == RESULT_OK) {
				signInRequested = false;
				if (!googleApiClient.isConnecting()) {
					Logger.debug(TAG, "99999");
					googleApiClient.connect();
				}
			}

			resolvingError = false;
		}
	}

	/**
	 * BACKKEY 재정의
	 */
	@Override
	public void onBackPressed() {
		// Back first moves through WebView history and asks to exit only when no history is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			showExitDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before setupLayout looks up its views, and appType must be
		// read before setupServices, which branches on it.
		super.onCreate(savedInstanceState);

		Logger.debug(TAG, "onCreate");

		// 화면 설정
		setContentView(R.layout.activity_main);
		appType = AppType.fromValue(getString(R.string.app_type));
		gcmUrl = getIntent().getStringExtra("intent_webview_url_param");

		// 화면 설정후 초기화 진행
		setupServices();
		setupLayout();
	}

	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "onDestroy");
		super.onDestroy();
		// Releases only what setupServices created for this build's store type.
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		if (iapPlugin != null) {
			iapPlugin.exit();
		}
	}

	@Override
	protected void onPause() {
		Logger.debug(TAG, "onPause");
		super.onPause();
		// Ends the analytics session only for non-FULL builds, matching the startSession call in
		// onResume.
		if (appType != AppType.FULL) {
			IgawCommon.endSession();
		}
	}

	@Override
	protected void onResume() {
		Logger.debug(TAG, "onResume");
		super.onResume();
		// AppSession is resumed on every resume. The analytics session is started only for
		// non-FULL builds and ended again in onPause.
		AppSession.getInstance().resume(getApplicationContext());

		if (appType != AppType.FULL) {
			IgawCommon.startSession(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.debug(TAG, "onStart()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug(TAG, "onStop()");
	}
}
