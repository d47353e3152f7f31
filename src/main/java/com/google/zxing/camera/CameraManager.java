/*
 * Wraps one process-wide android.hardware.Camera. openDriver opens it lazily and binds it to a
 * preview surface, and startPreview and stopPreview keep the previewing flag in step with the
 * camera. Each request method turns one camera callback into one Message on the caller's Handler.
 * Requests are ignored unless the camera is open and previewing. closeDriver clears both, so after
 * a close the caller must open the camera and start the preview again.
 */
package com.google.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

	private static final CameraManager cameraManager = new CameraManager();

	private Camera camera;
	/**
	 * Read once when the camera opens; every frame message reports it as arg1 and arg2.
	 */
	private Camera.Size size;
	private boolean previewing;

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// A repeated open keeps the camera already held and only rebinds it to the new surface.
		if (camera == null) {
			camera = Camera.open();
			size = camera.getParameters().getPreviewSize();
		}
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// One-shot: this callback fires for a single frame, so each further frame needs
			// another call.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// The width goes in arg1, the height in arg2 and the raw frame in obj, which
					// is the layout DecodeThread's handler reads.
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					// The focus outcome is boxed into obj; arg1 and arg2 stay 0.
					handler.obtainMessage(what, success).sendToTarget();
				}
			});
		}
	}
}
