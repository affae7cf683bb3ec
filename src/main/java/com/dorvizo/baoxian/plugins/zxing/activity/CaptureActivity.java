/*
 * Runs a camera scanner screen for barcodes and QR codes. Lifecycle callbacks open the camera once
 * a preview surface exists, a CaptureHandler decodes frames, and handleDecode hands the decoded
 * text and the crop size to another activity. A second path runs through the main-thread
 * `handler`: it parses a scanned JSON payload by its type field. It then either loads a page into
 * the embedded web view, built from a username and the stored app version and channel, or posts a
 * check to a server on a background task. onResume must build a new CameraManager before
 * initCamera runs, and onPause closes that camera again.
 */
package com.dorvizo.baoxian.plugins.zxing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.dorvizo.baoxian.R;
import com.dorvizo.baoxian.StringDecoder;
import com.dorvizo.baoxian.scan.zxing.camera.CameraManager;
import com.dorvizo.baoxian.scan.zxing.control.ScanTimer;
import com.dorvizo.baoxian.scan.zxing.control.CaptureHandler;
import com.dorvizo.baoxian.scan.zxing.control.ScanStateManager;
import com.dorvizo.baoxian.plugins.x5webview.X5WebView;
import com.dorvizo.baoxian.utils.HttpUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Created in initCamera only while null, and stopped and nulled in onPause, so each resume
	 * gets a new handler; getCaptureHandler returns null until the camera has opened.
	 */
	private CaptureHandler captureHandler;
	/**
	 * Holds the last scan text: set to the raw text by handleDecode and by message 4, then parsed
	 * as JSON by handleScanResult and DecodeTask.
	 */
	private String scanResult;
	private CameraManager cameraManager;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private SurfaceView surfaceView = null;
	/**
	 * Stays null until calculateFramingRect runs after the camera opens; handleDecode dereferences
	 * it.
	 */
	private Rect framingRect = null;

	SharedPreferences prefs;

	/**
	 * Sent with the claim check request in DecodeTask; empty when the preference is missing.
	 */
	private String sessionKey;

	private static final String TAG = CaptureActivity.class.getSimpleName();

	private ScanStateManager scanStateManager;

	private RelativeLayout captureContainer;
	private RelativeLayout cropView;
	private ImageView scanLine;

	private ImageButton backButton;

	private X5WebView resultView;

	/**
	 * Both are appended to every page URL that handleScanResult builds.
	 */
	private String appVersion, channelId;

	private FrameLayout shadowFrame;

	// 1: show the server message and leave, 2: request failed, 3: check the scanned code, 4: show the scan result
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 1 carries the server's message from DecodeTask; after the toast the screen
				// closes through onBackPressed.
				Toast.makeText(CaptureActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				onBackPressed();
				break;
			case 2:
				Toast.makeText(CaptureActivity.this, StringDecoder.decode(""),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The network check must not run on the main thread, so it goes to DecodeTask,
				// which answers with message 1 or 2.
				new DecodeTask().execute();
				break;
			case 4:
				try {
					scanResult = msg.obj.toString();

					JSONObject jsonObject = new JSONObject(scanResult);

					String type = jsonObject.getString(StringDecoder.decode(""));

					// Only a type that differs from the compared value hides the camera overlay
					// and shows the web view; a matching type keeps the scanner visible.
					if (!type.equals(StringDecoder.decode(""))) {
						shadowFrame.setVisibility(View.GONE);
						captureContainer.setVisibility(View.GONE);
						resultView.setVisibility(View.VISIBLE);
					}

					handleScanResult();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1000 shows a toast; results for any other code are ignored.
		if (requestCode == 1000) {
			Toast.makeText(CaptureActivity.this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Keeps the display awake while scanning, so the preview does not stop when the screen
		// would time out.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_capture);

		surfaceView = findViewById(R.id.capture_preview);
		captureContainer = findViewById(R.id.capture_container);
		cropView = findViewById(R.id.capture_crop_view);
		scanLine = findViewById(R.id.capture_scan_line);

		backButton = findViewById(R.id.back_to_home);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		scanStateManager = new ScanStateManager(this);

		scanTimer = new ScanTimer(this);

		shadowFrame = findViewById(R.id.shadow_frame_layout);

		prefs = getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);

		// Missing preferences default to empty strings, so these fields are never null.
		sessionKey = prefs.getString(StringDecoder.decode(""), "");
		prefs.getString(StringDecoder.decode(""), "");
		appVersion = prefs.getString(StringDecoder.decode(""), "");
		channelId = prefs.getString(StringDecoder.decode(""), "");

		// Moves the scan line from the top of its parent down to 90% of the parent's height in 3
		// s, restarting from the top indefinitely.
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);

		initWebView();
	}

	@Override
	protected void onDestroy() {
		scanStateManager.shutdown();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The decode handler is stopped before the camera driver closes, so no frame request
		// reaches a closed camera.
		if (captureHandler != null) {
			captureHandler.stop();
			captureHandler = null;
		}

		scanStateManager.onPause();
		scanTimer.close();

		// cameraManager is non-null here because onResume always creates it before any pause.
		cameraManager.closeDriver();

		// Without a surface, the callback added in onResume is still pending; removing it stops
		// surfaceCreated from opening the camera while the activity is paused.
		if (!hasSurface) {
			SurfaceView surfaceView = findViewById(R.id.capture_preview);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh manager on every resume pairs with closeDriver in onPause.
		cameraManager = new CameraManager(getApplication());

		captureHandler = null;
		// When the surface survived the pause, surfaceCreated will not fire again, so the camera
		// is opened here directly.
		if (hasSurface) {

			initCamera(surfaceView.getHolder());
		} else {

			surfaceView.getHolder().addCallback(this);
		}

		scanStateManager.onResume();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged; initCamera then throws IllegalStateException.
		if (holder == null) {
			Log.e(TAG, StringDecoder.decode(""));
		}
		// Guards against a second camera open if the callback fires again while the surface is
		// still alive.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException(StringDecoder.decode(""));
		}
		// An open camera returns early, so the decode handler and framing rect are not rebuilt.
		if (cameraManager.isOpen()) {
			Log.w(TAG, StringDecoder.decode(""));
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);

			if (captureHandler == null) {
				// The flags combine, so one handler decodes both barcodes and QR codes.
				captureHandler = new CaptureHandler(this, cameraManager, CaptureHandler.BARCODE_MODE | CaptureHandler.QRCODE_MODE);
			}

			// Needs the preview size, which is known only after openDriver succeeds.
			calculateFramingRect();
			return;

		} catch (IOException ioe) {
			Log.w(TAG, ioe);
		} catch (RuntimeException e) {
			Log.w(TAG, StringDecoder.decode(""), e);
		}
		showExitDialog();
	}

	public Rect getFramingRect() {
		return framingRect;
	}

	private ScanTimer scanTimer;

	// Maps the crop view's bounds on screen into preview coordinates
	@SuppressWarnings("deprecation")
	private void calculateFramingRect() {
		int screenWidth, screenHeight, topOffset, leftOffset;

		// The preview's y becomes the width and its x the height. The container must already be
		// laid out, because a zero width or height would make the integer divisions below throw
		// ArithmeticException.
		screenWidth = cameraManager.getPreviewSize().y;
		screenHeight = cameraManager.getPreviewSize().x;

		int[] paramsXY = { 0, 0 };
		cropView.getLocationInWindow(paramsXY);

		// Window coordinates include the status bar, so subtracting it measures the crop's top
		// from the container's top.
		topOffset = paramsXY[1] - getStatusBarHeight();
		leftOffset = paramsXY[0];
		int cropWidth = cropView.getWidth();
		int cropHeight = cropView.getHeight();
		int containerWidth = captureContainer.getWidth();
		int containerHeight = captureContainer.getHeight();

		// This scales layout pixels to preview pixels, multiplying before dividing and truncating.
		// Example: preview 1920x1080 gives 1080 wide and 1920 high; in a 1080x1776 container, an
		// 800x800 crop at (140, 337) becomes Rect(140, 364, 940, 1228).
		leftOffset = leftOffset * screenWidth / containerWidth;
		topOffset = topOffset * screenHeight / containerHeight;
		cropWidth = cropWidth * screenWidth / containerWidth;
		cropHeight = cropHeight * screenHeight / containerHeight;

		framingRect = new Rect(leftOffset, topOffset, leftOffset + cropWidth, topOffset + cropHeight);
	}

	private void initWebView() {
		resultView = findViewById(R.id.scanner_result_view);
		resultView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		resultView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(com.tencent.smtt.sdk.WebView webview, String url, String message,
					JsResult result) {
				Toast.makeText(CaptureActivity.this,
						StringDecoder.decode("") + message
								+ StringDecoder.decode("") + result.toString(),
						Toast.LENGTH_LONG).show();
				// Confirming lets the page's script continue, and returning true marks the alert
				// as handled, so no native dialog appears.
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}
		});
	}

	// Looks up the status bar height resource by reflection
	private int getStatusBarHeight() {
		// Stays 0 when the reflective lookup fails, so the framing rect is then not shifted.
		int statusBarHeight = 0;

		try {
			Class<?> c = Class.forName(StringDecoder.decode(""));
			Object obj = c.newInstance();

			Field field = c.getField(StringDecoder.decode(""));
			// The field holds a resource id, read through its string form and turned into a pixel
			// size below.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	public Handler getCaptureHandler() {
		return captureHandler;
	}

	/**
	 * framingRect must already be set, meaning the camera opened. The width, height and text are
	 * added to the caller's bundle before the next activity starts.
	 */
	public void handleDecode(Result result, Bundle bundle) {
		scanStateManager.onScanned();
		scanTimer.onDecoded();

		scanResult = result.getText();

		bundle.putInt(StringDecoder.decode(""), framingRect.width());
		bundle.putInt(StringDecoder.decode(""), framingRect.height());
		bundle.putString(StringDecoder.decode(""), result.getText());

		startActivity(new Intent(this, ScannerResultActivity.class).putExtras(bundle));
	}

	/**
	 * Always returns null; its result reaches the UI only through messages 1 and 2 posted to
	 * `handler`.
	 */
	class DecodeTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			try {
				String agreementCode = new JSONObject(scanResult)
						.getString(StringDecoder.decode(""));
				String claimCode = new JSONObject(scanResult)
						.getString(StringDecoder.decode(""));

				String checkClaimInfoUrl = StringDecoder.decode("");

				JSONObject checkClaimInfoPost = new JSONObject();
				checkClaimInfoPost.put(StringDecoder.decode(""), agreementCode);
				checkClaimInfoPost.put(StringDecoder.decode(""), claimCode);

				// This blocking request runs on the task's background thread; a null reply leads
				// to message 2.
				String claimInfo = HttpUtils.httpPostWithHeader(checkClaimInfoPost.toString(), checkClaimInfoUrl,
						true, sessionKey);

				if (claimInfo != null) {
					String resultData = new JSONObject(claimInfo)
							.getString(StringDecoder.decode(""));
					// The response field holds a JSON string, which is parsed again to reach the
					// message.
					String resultMsg = new JSONObject(resultData).get(StringDecoder.decode("")).toString();
					Message msg = handler.obtainMessage();
					msg.obj = resultMsg;
					msg.what = 1;
					handler.sendMessage(msg);

				} else {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, whether parsing, a missing key or the request itself, is reported
				// as message 2.
				handler.sendEmptyMessage(2);
			}
			return null;
		}

	}

	/**
	 * Routes a scan by its type. One value triggers the server check through message 3, seven
	 * others each choose a page prefix followed by the username, and an unknown type shows a toast
	 * and loads nothing.
	 */
	private void handleScanResult() {
		try {
			if (scanResult != null) {
				String type = new JSONObject(scanResult).getString(StringDecoder.decode(""));

				if (type.equals(StringDecoder.decode(""))) {
					Message msgOpenPage = handler.obtainMessage();
					msgOpenPage.what = 3;
					handler.sendMessage(msgOpenPage);
				} else {
					// The username is read only for page types; a missing key throws
					// JSONException, which the catch below handles.
					String username = new JSONObject(scanResult).getString(StringDecoder.decode(""));

					String pageCode = "";
					if (type.equals(StringDecoder.decode(""))) {
						pageCode = StringDecoder.decode("") + username;

					} else if (type.equals(StringDecoder.decode(""))) {
						pageCode = StringDecoder.decode("") + username;

					} else if (type.equals(StringDecoder.decode(""))) {
						pageCode = StringDecoder.decode("") + username;

					} else if (type.equals(StringDecoder.decode(""))) {
						pageCode = StringDecoder.decode("") + username;

					} else if (type.equals(StringDecoder.decode(""))) {
						pageCode = StringDecoder.decode("") + username;

					} else if (type.equals(StringDecoder.decode(""))) {
						pageCode = StringDecoder.decode("") + username;

					} else if (type.equals(StringDecoder.decode(""))) {
						pageCode = StringDecoder.decode("") + username;

					} else {
						Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// The final URL is prefix, username, separator, app version, separator and
					// channel id, in that order.
					String loadUrl = pageCode + StringDecoder.decode("") + appVersion
							+ StringDecoder.decode("") + channelId;
					Log.e(StringDecoder.decode(""), loadUrl);
					resultView.loadUrl(loadUrl);
				}
			} else {
				// A null scanResult only shows a toast.
				Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_SHORT)
						.show();
			}

		} catch (JSONException e) {
			// The toast shows the raw scan text that failed to parse.
			Toast.makeText(this, StringDecoder.decode("") + scanResult,
					Toast.LENGTH_LONG).show();
			Log.i(StringDecoder.decode(""), e.getMessage());

			e.printStackTrace();
		}

	}

	/**
	 * The OK button and cancelling both finish the activity, so the user cannot stay on a scanner
	 * whose camera failed to open.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(StringDecoder.decode(""));
		builder.setPositiveButton(StringDecoder.decode(""),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}

}
