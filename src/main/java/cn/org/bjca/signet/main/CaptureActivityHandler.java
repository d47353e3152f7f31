/*
 * Drives a barcode scan on the main thread: it starts a decode thread, asks the camera for preview
 * frames and autofocus, and reacts to the messages they post back. The state field gates this
 * loop, so focus and frame requests repeat only while in PREVIEW. A decoded result ends the scan
 * by handing its text back to the activity and finishing it. quitSynchronously stops the camera
 * and joins the decode thread before the handler is dropped.
 */
package cn.org.bjca.signet.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.DecodeThread;
import com.google.zxing.view.ViewfinderResultPointCallback;
import com.zenvoria.ElinbDoctorApp.R;

import java.util.Vector;

final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    private final QRScanActivity activity;
    private final DecodeThread decodeThread;
    /**
     * SUCCESS lets restartPreviewAndDecode start a new cycle, PREVIEW keeps the autofocus loop
     * running, and DONE stops both.
     */
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(QRScanActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
        decodeThread.start();
        // The state starts as SUCCESS rather than PREVIEW so that the restartPreviewAndDecode call
        // below passes its guard and sends the first frame request.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        // The camera posts this back after each focus attempt, and focus is requested again only
        // in PREVIEW, so focusing loops until a decode succeeds or quit sets DONE.
        case R.id.auto_focus:
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
            break;
        // Another frame is requested at once, so the decode thread keeps receiving frames until
        // one of them decodes.
        case R.id.decode_failed:
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
                    R.id.decode);
            break;
        case R.id.decode_succeeded:
            Log.d(TAG, "Got decode succeeded message");
            // Leaving PREVIEW ends the autofocus loop, because the next auto_focus message finds a
            // state other than PREVIEW.
            state = State.SUCCESS;
            String text = ((Result) message.obj).getText();
            Intent intent = new Intent();
            intent.putExtra("SIGN_JOB_ID",text);//签名任务id
            // 302 is a custom result code, not RESULT_OK, so the calling activity must test for
            // that exact value before it reads the SIGN_JOB_ID extra.
            activity.setResult(302, intent);
            activity.finish();

            break;
        case R.id.return_scan_result:
            Log.d(TAG, "Got return scan result message");
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
            break;
        case R.id.launch_product_query:
            Log.d(TAG, "Got product query message");
            String url = (String) message.obj;
            Intent queryIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            queryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            activity.startActivity(queryIntent);
            break;
        case R.id.restart_preview:
            Log.d(TAG, "Got restart preview message");
            restartPreviewAndDecode();
            break;

        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The quit message goes to the decode thread's own handler so that thread leaves its loop.
        // join then waits for it, and an interrupt only cuts the wait short.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait for the decode thread to finish
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * The body runs only from SUCCESS, so a restart message that arrives while a frame request is
     * outstanding does nothing. Otherwise it re-arms the frame request and autofocus and redraws
     * the viewfinder.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
                    R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }

}
