/*
 * Static helpers shared by the app. They round a rating string to one decimal, convert between
 * pixels and density-independent units, and pick a horizontal speed value from screen size. Others
 * move images between resources, content URIs, PNG upload bodies and JPEG files in the cache
 * directory. getMediaFilePath resolves a content or document URI to a file path through two
 * content queries. The methods keep no state, and all except changeRankNumber and toByteArrayBody
 * need a Context.
 */
package jp.dorvorix.android.tatsuno.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * 共通処理のUtilクラス
 *
 */
public class TabiplaUtil {
	// 圧縮品質(100の品質が最大)
	private final static int QUALITY = 100;

	/**
	 * 評価数字の四捨五入
	 *
	 * @param strdata
	 * @return 四捨五入された文字列
	 */
	public static String changeRankNumber(String strdata) {
		// null, "" and the text "null" all yield 0, so the result is "0.0". Any other non-numeric
		// text makes Double.valueOf throw NumberFormatException to the caller.
		double data = 0;
		if (strdata != null && !strdata.equals("") && !strdata.equals("null")) {
			data = Double.valueOf(strdata);
		}

		// BigDecimal.valueOf uses the shortest decimal text of the double, so "4.25" rounds to
		// 4.3 and "1.15" rounds to 1.2.
		BigDecimal bd = BigDecimal.valueOf(data);
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);

		// The result goes back through double before becoming text, so a rating of 5 prints as
		// "5.0".
		return String.valueOf(bd.doubleValue());
	}

	/**
	 * ビットマップ画像を取得
	 *
	 * @param context
	 * @param resid
	 */
	public static Bitmap getImageResourceBitmap(Context context, int resid) {
		Resources r = context.getResources();
		Bitmap bitmapData = BitmapFactory.decodeResource(r, resid);

		return bitmapData;
	}

	/**
	 * Bitmap画像→ByteArrayBodyに変換
	 *
	 * @param srcBitmap
	 * @return ByteArrayBody
	 */
	public static ByteArrayBody toByteArrayBody(Bitmap srcBitmap) {
		ByteArrayBody result = null;

		if (srcBitmap == null) {
			return result;
		}

		// 画像をbyte配列の出力ストリームへ
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so QUALITY has no effect on this output.
		srcBitmap.compress(Bitmap.CompressFormat.PNG, QUALITY, bos);

		byte[] image_data = bos.toByteArray();
		// The upload file name is the current epoch milliseconds plus ".png"; two calls within the
		// same millisecond get the same name.
		String filename = Long.valueOf(System.currentTimeMillis()).toString() + ".png";

		result = new ByteArrayBody(image_data, filename);
		return result;
	}

	/**
	 * Pixelに対するDpを取得
	 *
	 * @param context
	 * @param pixel
	 */
	public static float getDp(Context context, int pixel) {

		float dp = 0f;

		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest whole dp, then stores it as a float: 300 px at density 2.0 gives
		// 150.5, which truncates to 150.
		dp = (int) ((float) pixel / scale + 0.5f);

		return dp;
	}

	/**
	 * Dpに対するPixelを取得
	 *
	 * @param context
	 * @param dp
	 */
	public static float getPx(Context context, int dp) {

		float px = 0f;

		final float scale = context.getResources().getDisplayMetrics().density;
		// 10 dp at density 1.5 gives 15.5, which truncates to 15 px.
		px = (int) ((float) dp * scale + 0.5f);

		return px;
	}

	/**
	 * 画面サイズに応じたX軸スピードを返す。
	 *
	 * @param context
	 *            コンテキスト
	 */
	public static float getVelocityX(Context context) {

		float velocityX = 0f;

		boolean isTabletSize;
		Resources r = context.getResources();
		Configuration config = r.getConfiguration();
		// Before API 13 smallestScreenWidthDp is unavailable, so the large and xlarge size classes
		// are used instead of the 600dp tablet test.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			isTabletSize = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		} else {
			isTabletSize = (config.smallestScreenWidthDp >= 600);
		}

		if (!isTabletSize) {

			WindowManager w = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display disp = w.getDefaultDisplay();
			// Width is in pixels of the default display, not in dp.
			int width = disp.getWidth();

			if (width <= 480) {
				velocityX = -860f;

			} else if (480 < width && width <= 640) {
				velocityX = -1000f;

			} else if (640 < width && width <= 720) {
				velocityX = -1900f;

			} else if (720 < width && width < 1080) {
				velocityX = -1900f;

			} else if (1080 <= width && width <= 1280) {
				// Phone widths above 1280 px match no branch and return 0.
				velocityX = -2850f;
			}

		} else {

			WindowManager w = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display disp = w.getDefaultDisplay();
			int width = disp.getWidth();

			// Tablets under 720dp that are wider than 800 px, and larger tablets wider than 1600
			// px, also return 0.
			if (config.smallestScreenWidthDp < 720) {
				if (width <= 800) {
					velocityX = -1120f;
				}
			} else {
				if (width <= 1600) {
					velocityX = -1550f;
				}
			}

		}

		return velocityX;

	}

	/**
	 * 画像表示Bitmapを作成する。
	 *
	 * @param context
	 *            コンテキスト
	 * @param uri
	 *            作成対象の画像のuri
	 * @return bitmap 画像ビットマップ
	 */
	public static Bitmap createDisplayImage(Context context, Uri uri) {
		Bitmap returnBitmap = null;

		// 画像取得
		InputStream in = null; // ストリーム
		try {

			in = context.getContentResolver().openInputStream(uri);

			BitmapFactory.Options opt1 = new BitmapFactory.Options();
			opt1.inJustDecodeBounds = true;
			// The first pass reads only the dimensions into opt1. That pass consumes the stream,
			// so a fresh stream is opened for the real decode.
			BitmapFactory.decodeStream(in, null, opt1);
			in.close();
			in = null;

			// Bitmapサイズ(250px前後)
			final int CONVERT_RATIO = 250;

			in = context.getContentResolver().openInputStream(uri);
			float ratioX = (float) opt1.outWidth / CONVERT_RATIO;
			float ratioY = (float) opt1.outHeight / CONVERT_RATIO;
			// An image is downsampled only when both sides exceed twice 250 px, that is, more than
			// 500 px each.
			if (ratioX > 2.0f && ratioY > 2.0f) {
				// リサイズ(縦横の小さい方の比率を基準にする)
				BitmapFactory.Options opt2 = new BitmapFactory.Options();

				float tRatio;
				if (ratioX > ratioY) {
					tRatio = ratioY;
				} else {
					tRatio = ratioX;
				}

				int ratioLimit = (int) Math.floor(tRatio);
				// Leaves inSampleSize at the largest power of two below the floor of the smaller
				// ratio. For 2000x1500 the ratios are 8 and 6, the limit is 6 and the sample is 4,
				// giving about 500x375. With a limit of 2 (a ratio under 3) the loop never runs,
				// and the default sample size decodes the image at full size.
				for (int i = 2; i < ratioLimit; i *= 2) {
					opt2.inSampleSize = i;
				}

				returnBitmap = BitmapFactory
						.decodeStream(in, null, opt2);

			} else {
				// Bitmapそのまま
				returnBitmap = BitmapFactory.decodeStream(in);
			}
			in.close();
			in = null;

		} catch (Exception e) {
		} finally {
			// Closes a stream left open by an exception. On any exception the method returns the
			// bitmap as it stood, which is null unless decoding had completed.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e2) {
				}
			}
		}

		return returnBitmap;
	}

	/**
	 * カメラ撮影画像をファイルに保存する。
	 *
	 * @param context
	 *            コンテキスト
	 * @param bitmap
	 *            撮影画像
	 * @param fileName
	 *            キャッシュフォルダ内のファイル名
	 * @return 保存したファイルのPath(失敗時は"")
	 */
	public static String saveCameraImage(Context context, Bitmap bitmap, String fileName) {
		// An existing file with the same name in the cache directory is overwritten.
		File file = new File(context.getCacheDir(), fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Returns "" on IOException, so callers check for an empty path instead of catching an
			// exception.
			return "";
		}
		return file.getAbsolutePath();
	}

	/**
	 * メディアファイルのURIからFilePathを取得する。
	 *
	 * @param mContext
	 *            コンテキスト
	 * @param contentUri
	 *            メディアURL
	 * @return File Path
	 */
	public static String getMediaFilePath(Context mContext, Uri contentUri) {
		String result = "";

		String id = null;
		ContentResolver conResolver = mContext.getContentResolver();

		Cursor cursor = conResolver.query(contentUri, null, null, null, null);
		if (cursor.moveToFirst()) {
			// Column 0 of the first row is taken as the media id.
			id = cursor.getString(0);
			// A document URI's first column is its document id; the media id follows its ':'.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(mContext, contentUri)) {
				String docId = DocumentsContract.getDocumentId(contentUri);
				// A document id such as "image:42" yields "42"; an id with no ':' is used whole.
				id = docId.substring(docId.lastIndexOf(':') + 1);
			}
		} else {
			cursor.close();
			return result;
		}
		cursor.close();

		final String[] selectionColumn = { MediaStore.MediaColumns.DATA };
		final String[] whereParam = { id };
		cursor = conResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				selectionColumn, "_id=?", whereParam, "bucket_display_name");
		if (cursor.moveToFirst()) {
			result = cursor.getString(0);
		}
		cursor.close();

		return result;

	}

}
