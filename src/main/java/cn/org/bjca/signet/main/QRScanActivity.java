/*
 * Hosts the QR scanning screen. When the preview surface exists, it opens the shared CameraManager
 * on that surface and creates a CaptureActivityHandler. DecodeThread posts its decode outcomes to
 * that handler through getHandler. onPause reverses this: it quits the handler, clears it and
 * releases the camera, so the next surfaceCreated builds both again.
 */
package cn.org.bjca.signet.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.camera.CameraManager;
import com.google.zxing.view.ViewfinderView;
import com.zenvoria.ElinbDoctorApp.R;

import java.io.IOException;

public class QRScanActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Null until surfaceCreated has opened the camera, and null again after onPause.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_scan);
		// Registering this activity as the preview holder's callback is what starts scanning; the
		// camera and handler are created in surfaceCreated, not here.
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is quit while the camera is still open. closeDriver runs even without a
		// handler, because openDriver can leave the camera open after setPreviewDisplay throws.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open throws a RuntimeException when the camera can't be had, and binding to
			// the surface can throw IOException; either way no handler is made and nothing is
			// scanned.
			CameraManager.get().openDriver(holder);
		} catch (IOException | RuntimeException e) {
			return;
		}
		// Keeps a second surfaceCreated without an onPause in between from starting another
		// handler.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, null, null);
		}
	}

	/**
	 * Nothing to do here: the camera is released in onPause instead.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
}
