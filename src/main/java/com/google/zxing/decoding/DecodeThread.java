/*
 * Runs barcode decoding on its own HandlerThread named decode, off the UI thread. The constructor
 * turns the optional formats, character set and result-point callback into hints for a single
 * MultiFormatReader. After start(), getHandler gives a Handler on this thread's looper. That
 * handler takes decode messages, carrying frame bytes, width and height, and a quit message. Every
 * decode posts either decode_succeeded with the Result or decode_failed to the activity's handler,
 * so the receiver learns the outcome of each frame.
 */
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.zenvoria.ElinbDoctorApp.R;

import java.util.Hashtable;
import java.util.Vector;

import cn.org.bjca.signet.main.QRScanActivity;

public final class DecodeThread extends HandlerThread {

	private final QRScanActivity activity;
	/**
	 * Created once and reused for every frame; after the constructor sets its hints, only decode
	 * uses it.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private Handler handler;

	public DecodeThread(QRScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		super("decode");
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Added without a null check, and Hashtable refuses null values, so the callback passed in
		// must not be null.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		reader.setHints(hints);
	}

	/**
	 * Synchronized and lazy, so only one Handler is ever made. getLooper gives null before the
	 * thread is started, so start() must come first.
	 */
	public synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(getLooper()) {
				@Override
				public void handleMessage(Message message) {
					if (message.what == R.id.decode) {
						decode((byte[]) message.obj, message.arg1, message.arg2);
					} else if (message.what == R.id.quit) {
						// Stops this thread's looper; messages still queued are not handled.
						quit();
					}
				}
			};
		}
		return handler;
	}

	/**
	 * Reads only the first width*height bytes of the frame, its luminance plane, cropped to the
	 * whole frame and not flipped; a 640x480 frame uses 307200 bytes.
	 */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// decodeWithState keeps the hints set in the constructor, which a plain decode call
			// would drop.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
		} catch (ReaderException e) {
			// no code: keep scanning
		} finally {
			// Clears the reader's per-frame state after every attempt, whether or not a code was
			// found.
			reader.reset();
		}
		// A failed frame still sends a message, with a null obj, so no frame goes unanswered.
		Message.obtain(activity.getHandler(),
				result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
	}
}
