/*
 * Drives the scan screen under Robolectric's shadow camera. Before each test, the activity is set
 * up through resume and its preview surface is created by hand. After each test, pausing must
 * release the camera and clear the handler. One test feeds a blank frame and then one with a
 * generated QR code, and expects the activity to finish with code 302 and the text as SIGN_JOB_ID.
 * The other sends messages straight to the activity's handler.
 */
package cn.org.bjca.signet.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvoria.ElinbDoctorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {

	private final ActivityController<QRScanActivity> controller = Robolectric.buildActivity(QRScanActivity.class).setup();
	private final QRScanActivity activity = controller.get();
	private Camera camera;

	@Before
	public void createPreviewSurface() {
		SurfaceView preview = activity.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calls surfaceCreated on each registered callback, the activity among them, which opens
		// the camera and creates the handler.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// CameraManager is a singleton, so its private camera field, read by reflection, is the
		// camera the activity opened.
		camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
	}

	/**
	 * Runs after every test, so each test also checks the pause path.
	 */
	@After
	public void pauseStopsTheScanAndClosesTheCamera() {
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(activity.getHandler());
	}

	/**
	 * Idles every looper, then the main one again, because a message on one looper can post to
	 * another: a frame is decoded on the decode thread, which posts its outcome to the main
	 * thread.
	 */
	private static void settle() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scanFinishesWithTheSignJobId() throws Exception {
		ShadowCamera shadowCamera = shadowOf(camera);
		// hasRequestedAutoFocus is checked only after the loopers are idle, so it counts any
		// request made in reaction to this callback.
		shadowCamera.invokeAutoFocusCallback(true, camera);
		settle();
		assertTrue(shadowCamera.hasRequestedAutoFocus());

		Camera.Size size = camera.getParameters().getPreviewSize();
		// Only the luminance plane is filled, since decode reads width*height bytes. An all-zero
		// plane holds no code, so this frame decodes as a failure.
		byte[] frame = new byte[size.width * size.height];
		shadowCamera.invokePreviewCallback(frame);
		camera.setOneShotPreviewCallback(null); // a frame with no code has to ask for the next one
		settle();
		// Copies the 200x200 code into the frame's top-left corner, so the preview must be at
		// least 200 pixels each way. With a 640-wide preview, i = 205 (row 1, column 5) lands at
		// byte 645. Dark modules become 0 and light ones 255.
		BitMatrix code = new QRCodeWriter().encode("job-4711", BarcodeFormat.QR_CODE, 200, 200);
		for (int i = 0; i < 200 * 200; i++) {
			frame[i / 200 * size.width + i % 200] = code.get(i % 200, i / 200) ? 0 : (byte) 255;
		}
		shadowCamera.invokePreviewCallback(frame);
		settle();
		assertEquals(302, shadowOf(activity).getResultCode());
		assertEquals("job-4711", shadowOf(activity).getResultIntent().getStringExtra("SIGN_JOB_ID"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void handlerReturnsResultsAndOpensProductQueries() {
		// Both messages are queued before settle, and the result and started intent are read only
		// afterwards.
		Intent result = new Intent();
		Message.obtain(activity.getHandler(), R.id.return_scan_result, result).sendToTarget();
		Message.obtain(activity.getHandler(), R.id.launch_product_query, "https://example.org/p").sendToTarget();
		settle();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertSame(result, shadowOf(activity).getResultIntent());
		Intent query = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, query.getAction());
		assertEquals("https://example.org/p", query.getDataString());
	}
}
