/*
 * Reads QR codes from the camera preview and ends with RESULT_OK and the decoded text as soon as
 * one frame decodes. The surface callbacks and the lifecycle methods share mHasSurface and
 * mCamera: surfaceCreated and onResume both call openCamera, which does nothing while a camera is
 * held, and onPause and surfaceDestroyed both call releaseCamera. Each preview frame goes to a
 * ZXing QRCodeReader, and frames that fail to decode are dropped while the next one is tried.
 */
package jp.dorvorix.android.tatsuno.Activity.Event;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import jp.dorvorix.android.tatsuno.Activity.TabiplaBaseActivity;
import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.util.Logging;

/**
 * QRコード読取画面.
 * カメラのプレビューを1フレームずつ解析し、最初に読めた文字列を extra "data" に入れて
 * RESULT_OK で返す。戻るキーでは RESULT_CANCELED。
 */
public class QrCodeReaderActivity extends TabiplaBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceHolder mHolder = null;
	private boolean mHasSurface = false;
	private Camera mCamera = null;
	/**
	 * Preview size read in openCamera; onPreviewFrame uses it to tell the decoder how each frame's
	 * luminance bytes are laid out.
	 */
	private int mPreviewWidth;
	private int mPreviewHeight;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logging.d("onCreate() called.");

		setContentView(R.layout.activity_qr_code_reader);

		SurfaceView preview = (SurfaceView)findViewById(R.id.preview);
		mHolder = preview.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 画面復帰時はSurfaceが残っているのでここでカメラを開く
		if (mHasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		releaseCamera();
	}

	private void openCamera() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			if (mCamera == null) {
				// 背面カメラなし
				Logging.e("QrCodeReaderActivity Camera.open() no camera.");
				return;
			}
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			// Rotation only changes how the preview is shown; the bytes passed to onPreviewFrame
			// keep the camera's own orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mCamera.setDisplayOrientation(90);
			}
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (IOException e) {
			Logging.e("QrCodeReaderActivity setPreviewDisplay() NG! " + e.getMessage());
			// Either failure leaves no half-open camera: mCamera is released and cleared, so a
			// later onResume or surfaceCreated can try again.
			releaseCamera();
		} catch (RuntimeException e) {
			Logging.e("QrCodeReaderActivity Camera.open() NG! " + e.getMessage());
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames are ignored once the camera has been released, so a result is delivered at most
		// once.
		if (mCamera == null) {
			return;
		}
		// プレビュー(YUV)の輝度面だけを使ってQRコードを探す
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewWidth, mPreviewHeight,
				0, 0, mPreviewWidth, mPreviewHeight, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result;
		try {
			result = mReader.decode(bitmap);
		} catch (ReaderException e) {
			// このフレームでは読めなかった。次のフレームを待つ
			return;
		} finally {
			// Runs whether or not decoding succeeded, clearing the reader's state before the next
			// frame.
			mReader.reset();
		}

		Logging.d("QR decoded: " + result.getText());
		// Releasing first stops further frames from reaching this callback while the activity
		// finishes.
		releaseCamera();
		Intent intent = new Intent();
		intent.putExtra("data", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}
}
