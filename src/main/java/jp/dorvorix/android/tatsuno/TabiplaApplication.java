/*
 * Keeps app-wide state for the life of the process: the prefecture, area and subarea tables, the
 * report genre, theme and spot category tables, the current coordinates, the bookmarked spot ids
 * and the hotel search conditions. onCreate fills the region tables from the JSON held in
 * TabiplaSharedPreferences, and updateMasterTable fills the genre, theme and category tables
 * whenever a caller passes in new JSON. The lookup methods scan those tables row by row, and each
 * returns the first match or a fallback value when nothing matches. Each table stays null until
 * its update method first creates it, so its getters can return null before then.
 */
package jp.dorvorix.android.tatsuno;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.dorvorix.android.tatsuno.bean.PostitInfo;
import jp.dorvorix.android.tatsuno.bean.ReportGenreInfo;
import jp.dorvorix.android.tatsuno.bean.ReportThemeInfo;
import jp.dorvorix.android.tatsuno.bean.TagInfo;
import jp.dorvorix.android.tatsuno.json.JsonUtilPostit;
import jp.dorvorix.android.tatsuno.util.Logging;
import jp.dorvorix.android.tatsuno.util.TabiplaSharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリケーションの共通情報
 */
public class TabiplaApplication extends Application {

	/**
	 * Set once for every region in the parsed list, so after a parse it holds the id of the last
	 * region. It stays -1 until a parse reaches a region.
	 */
	private int mRegionId = -1;// 地域ID
	/**
	 * Each row is {prefectureName, prefectureId, areaName, areaId}, one row per area, so a
	 * prefecture's name and id repeat across its areas.
	 */
	private List<String[]> mPrefectureAreaList = null;// 都道府県&エリアテーブル
	/**
	 * Each row is {areaName, areaId, subareaName, subareaId}, one row per subarea.
	 */
	private List<String[]> mAreaSubareaList = null;// エリア&サブエリアテーブル
	private ArrayList<ReportGenreInfo> mReportGenreList = null;// レポートジャンルテーブル
	/**
	 * Each row is {subcategoryId, subcategoryName, categoryId}, grouped by category id in
	 * ascending order as built in updateMasterTable.
	 */
	private List<String[]> mSpotCategpryList = null;// スポットジャンルテーブル
	private ArrayList<ReportThemeInfo> mReportThemeList = null;// レポートのテーマ
	private LocationManager mLocationManager = null;// 位置情報マネージャ
	private double mLatitude = 0;// 緯度
	private double mLongitude = 0;// 経度

	/**
	 * Kept exactly as passed to setBookmarkInfo, while mBookmarkHashMap holds the parsed spot ids.
	 */
	private String mBookmarkInfo = "";// ブックマーク情報(JSON文字列のまま)
	/**
	 * Maps spot id to 1 for each bookmarked spot; checkBookmark treats only the value 1 as
	 * bookmarked.
	 */
	private HashMap<Integer, Integer> mBookmarkHashMap = new HashMap<Integer, Integer>();// ブックマーク情報

	// 検索関連
	private int mDayOfNum = 1;// 検索条件:宿泊日数
	private int mAdultNum = 1;// 検索条件:大人人数
	private int mChildHighNum = 0;// 検索条件:子供(高学年)人数
	private int mChildLowNum = 0;// 検索条件:子供(低学年)人数
	private int mBabyPart1Num = 0;// 検索条件:乳幼児人数
	private int mBabyPart2Num = 0;// 検索条件:乳幼児人数
	private int mBabyPart3Num = 0;// 検索条件:乳幼児人数
	private int mBabyPart4Num = 0;// 検索条件:乳幼児人数
	private int mRoomNum = 1;// 検索条件:部屋数
	private int mSearchYear = 2014;// 検索条件:宿泊日(年)
	private int mSearchMonth = 2;// 検索条件:宿泊日(月)
	private int mSearchDay = 1;// 検索条件:宿泊日(日)
	private int mLowPriceIndex = 0;// 検索条件:料金の下限値
	private int mHighPriceIndex = 0;// 検索条件:料金の上限値
	private boolean mOnsenFlag = false;// 検索条件:「温泉」フラグ
	private boolean mBreakFastFlag = false;// 検索条件:「朝食」フラグ
	private boolean mDinnerFlag = false;// 検索条件:「夕食」フラグ
	private boolean mFuroFlag = false;// 検索条件:「風呂」フラグ
	private boolean mNoSmokeFlag = false;// 検索条件:「禁煙」フラグ
	private boolean mInternetFlag = false;// 検索条件:「インターネット接続」フラグ

	/**
	 * getAllPrefectureId turns a name into its position here plus one, so the order of this array
	 * fixes those ids.
	 */
	private String[] mPrefectureList = { "北海道", "青森県", "岩手県", "宮城県", "秋田県",
			"山形県", "福島県", "茨城県", "栃木県", "群馬県", "埼玉県", "千葉県", "東京都",
			"神奈川県", "新潟県", "富山県", "石川県", "福井県", "山梨県", "長野県", "岐阜県",
			"静岡県", "愛知県", "三重県", "滋賀県", "京都府", "大阪府", "兵庫県", "奈良県",
			"和歌山県", "鳥取県", "島根県", "岡山県", "広島県", "山口県", "徳島県", "香川県",
			"愛媛県", "高知県", "福岡県", "佐賀県", "長崎県", "熊本県", "大分県", "宮崎県",
			"鹿児島県", "沖縄県" };

		@Override
	public void onCreate() {
		// The base call comes first, and then the tables are loaded before any activity can read
		// them.
		super.onCreate();
		Logging.d("TabiplaApplication:onCreate() called.");
		initialize();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Decides from the package flags whether logging should be on, loads the saved region JSON
	 * into the tables, and only then switches logging on or off. Log calls made during the table
	 * load therefore run under Logging's earlier setting.
	 */
	private void initialize() {
		Logging.d("TabiplaApplication:initialize() called.");

		// 内部フラグの参照
		PackageManager manager = this.getPackageManager();
		ApplicationInfo appInfo = null;
		boolean activeLog = false;
		// If the package lookup fails, the exception is swallowed, appInfo stays null and logging
		// stays off.
		try {
			appInfo = manager.getApplicationInfo(this.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		// Logging is enabled only when FLAG_DEBUGGABLE is set in the application flags.
		if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
			activeLog = true;
		}

		// 都道府県/エリアテーブルの更新
		String jsonText = TabiplaSharedPreferences.getInstance().getAppRegionInfo(getApplicationContext());
		// Empty or unparsable saved JSON leaves both region tables null, and the lookups then
		// return their fallback values.
		updateRegionAreaTable(jsonText);
		// ログ有効化設定
		Logging.setLogActive(activeLog);
	}

	/**
	 * 都道府県/エリアテーブル更新
	 *
	 * @param jsonText
	 *            JSONデータ
	 */
	public void updateRegionAreaTable(String jsonText) {
		Logging.d("AppCommonInfo:updateRegionAreaTable() called.");
		// Null or empty input changes nothing and only logs an error.
		if (jsonText != null && jsonText.length() != 0) {
			try {
				JSONObject rootObject = new JSONObject(jsonText);
				// With org.json a missing or non-array "regions" key throws JSONException, which
				// the outer catch handles before either table has been touched.
				JSONArray regionList = rootObject.getJSONArray("regions");
				if (regionList != null) {
					// リストの初期化
					if (mPrefectureAreaList != null) {
						mPrefectureAreaList.clear();
					} else {
						mPrefectureAreaList = new ArrayList<String[]>();
					}
					if (mAreaSubareaList != null) {
						mAreaSubareaList.clear();
					} else {
						mAreaSubareaList = new ArrayList<String[]>();
					}

					for (int count = 0; count < regionList.length(); count++) {
						JSONObject region = (JSONObject) regionList
								.getJSONObject(count);
						// Integer.valueOf throws NumberFormatException for a non-numeric id, and
						// that exception is not caught by the JSONException handler. With regions
						// whose ids are "3" and then "7", the final value is 7.
						mRegionId = Integer.valueOf(region.getString("id"));
						JSONArray prefectureList = region
								.getJSONArray("prefectures");
						for (int count2 = 0; count2 < prefectureList.length(); count2++) {
							JSONObject prefecture = (JSONObject) prefectureList.getJSONObject(count2);
							String prefectureName = prefecture.getString("prefecture_name");
							String prefecureId = prefecture.getString("id");
							JSONArray areaList = prefecture
									.getJSONArray("areas");
							for (int count3 = 0; count3 < areaList.length(); count3++) {
								JSONObject area = (JSONObject) areaList.getJSONObject(count3);
								String areaName = area.getString("area_name");
								String areaId = area.getString("id");
								// One row is added per area, so a prefecture with an empty "areas"
								// array gets no rows and does not appear in any lookup.
								String prefectureAreaData[] = { prefectureName,
										prefecureId, areaName, areaId };
								mPrefectureAreaList.add(prefectureAreaData);
								JSONArray subareaList = null;
								// "subareas" is optional. When it is missing, the area is still
								// listed but has no subarea rows.
								try {
									subareaList = area.getJSONArray("subareas");
								} catch (JSONException e) {
									subareaList = null;
								}

								if (subareaList != null) {
									for (int count4 = 0; count4 < subareaList
											.length(); count4++) {
										try {
											JSONObject subarea = (JSONObject) subareaList
													.getJSONObject(count4);
											String subareaName = subarea
													.getString("subarea_name");
											String subareaId = subarea
													.getString("id");
											String areaSubareaData[] = {
													areaName, areaId,
													subareaName, subareaId };
											mAreaSubareaList
													.add(areaSubareaData);
										} catch (JSONException e) {
											break;
										}
									}
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				// Rows added before the failing element stay in the tables.
				e.printStackTrace();
			}
		} else {
			Logging.e("AppCommonInfo:updateRegionAreaTable() : input data is null!");
		}
	}

	/**
	 * 都道府県リストを取得する。
	 *
	 * @return 都道府県
	 */
	public ArrayList<String> getPrefectureList() {
		// Returns null if the table was never built. The list is empty if the table exists but has
		// no rows.
		ArrayList<String> result = null;
		if (mPrefectureAreaList != null) {
			result = new ArrayList<String>();
			String prefecture = "";
			// Removes duplicates only between neighbouring rows. The nested parse keeps each
			// prefecture's rows together, but the same name in two separate runs, such as A,A,B,A,
			// yields A,B,A.
			for (int count = 0; count < mPrefectureAreaList.size(); count++) {
				String[] tmpPrefecture = mPrefectureAreaList.get(count);
				if (!prefecture.equals(tmpPrefecture[0])) {
					prefecture = tmpPrefecture[0];
					result.add(prefecture);
				}
			}
		}
		Logging.d("getPrefectureList()called. return=" + result);
		return result;
	}

	/**
	 * エリアリストを取得する。
	 *
	 * @param prefectureName
	 *            都道府県名
	 * @return エリア
	 */
	public ArrayList<String[]> getAreaList(String prefectureName) {
		// Each entry is the pair {prefectureName, areaName}. The list is empty, never null, when
		// nothing matches or the table is absent.
		ArrayList<String[]> result = new ArrayList<String[]>();
		if (mPrefectureAreaList != null) {
			for (int count = 0; count < mPrefectureAreaList.size(); count++) {
				String[] tmpPrefecture = mPrefectureAreaList.get(count);
				if (tmpPrefecture[0].equals(prefectureName)) {
					String[] area = { tmpPrefecture[0], tmpPrefecture[2] };
					result.add(area);
				}
			}
		}
		Logging.d("getAreaList()called. return=" + result.toString());
		return result;
	}

	/**
	 * サブエリアの存在確認する。
	 *
	 * @param area
	 *            エリア名
	 * @return true:サブエリアあり false:サブエリアなし
	 */
	public boolean checkSubarea(String area) {
		// Returns true as soon as one subarea row names this area. A null area throws a
		// NullPointerException once the table has any rows.
		boolean result = false;
		if (mAreaSubareaList != null) {
			// リスト検索
			for (int count = 0; count < mAreaSubareaList.size(); count++) {
				String[] areaSubareaData = mAreaSubareaList.get(count);
				if (area.equals(areaSubareaData[0])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * サブエリアリストを取得する。
	 *
	 * @param areaName
	 *            エリア名
	 * @return サブエリア
	 */
	public String[] getSubareaList(String areaName) {
		// Unlike the other lookups there is no null check, so this must run only after
		// updateRegionAreaTable has created mAreaSubareaList.
		ArrayList<String> subarea = new ArrayList<String>();

		for (int count = 0; count < mAreaSubareaList.size(); count++) {
			String[] areaSubareaData = mAreaSubareaList.get(count);
			if (areaName.equals(areaSubareaData[0])) {
				subarea.add(areaSubareaData[2]);
			}
		}
		// Copies the matches into an array in table order. The array is empty when the area has no
		// subareas.
		String[] result = new String[subarea.size()];
		for (int count = 0; count < subarea.size(); count++) {
			result[count] = subarea.get(count);
		}
		return result;
	}

	/**
	 * 地域ID取得
	 */
	public int getRegionId() {
		return mRegionId;
	}

	/**
	 * 都道府県ID取得
	 */
	public int getPrefectureId(String prefectureName) {
		// Returns -1 when nothing matches.
		int prefectureId = -1;
		if (mPrefectureAreaList != null) {
			for (int count = 0; count < mPrefectureAreaList.size(); count++) {
				String[] subarea = mPrefectureAreaList.get(count);
				// Also accepts the name with "全域" appended, so "北海道全域" resolves through the row
				// for "北海道".
				if (subarea[0].equals(prefectureName) || (subarea[0] + "全域").equals(prefectureName)) {
					prefectureId = Integer.valueOf(subarea[1]);
					break;
				}
			}
		}
		return prefectureId;
	}

	/**
	 * 都道府県名取得
	 */
	public String getPrefectureName(int id) {
		// Compares ids as strings, so the stored id must be in the same decimal form that
		// String.valueOf gives. Returns "" when there is no match.
		String prefectureName = "";
		if (mPrefectureAreaList != null) {
			for (int count = 0; count < mPrefectureAreaList.size(); count++) {
				String[] subarea = mPrefectureAreaList.get(count);
				if (subarea[1].equals(String.valueOf(id))) {
					prefectureName = subarea[0];
					break;
				}
			}
		}
		return prefectureName;
	}

	/**
	 * エリアID取得
	 */
	public int getAreaId(String areaName) {
		// Area names are compared alone, so the same area name under two prefectures resolves to
		// whichever comes first in the table. Returns -1 when there is no match.
		int areaId = -1;
		if (mPrefectureAreaList != null) {
			for (int count = 0; count < mPrefectureAreaList.size(); count++) {
				String[] subarea = mPrefectureAreaList.get(count);
				if (subarea[2].equals(areaName)) {
					areaId = Integer.valueOf(subarea[3]);
					break;
				}
			}
		}
		return areaId;
	}

	/**
	 * エリア名取得
	 */
	public String getAreaName(int areaId) {
		String areaName = "";
		if (mPrefectureAreaList != null) {
			for (int count = 0; count < mPrefectureAreaList.size(); count++) {
				String[] subarea = mPrefectureAreaList.get(count);
				// Integer.valueOf yields an Integer, and comparing it with an int unboxes it, so
				// this compares values rather than object identity.
				if (Integer.valueOf(subarea[3]) == areaId) {
					areaName = subarea[2];
					break;
				}
			}
		}
		return areaName;
	}

	/**
	 * サブエリアID取得
	 */
	public int getSubareaId(String subareaName) {
		// Returns -1 when no subarea has this name. When several share the name, the first row
		// wins.
		int subareaId = -1;
		if (mAreaSubareaList != null) {
			for (int count = 0; count < mAreaSubareaList.size(); count++) {
				String[] subarea = mAreaSubareaList.get(count);
				if (subarea[2].equals(subareaName)) {
					subareaId = Integer.valueOf(subarea[3]);
					break;
				}
			}
		}
		return subareaId;
	}

	/**
	 * サブエリア名取得
	 */
	public String getSubareaName(int subareaId) {
		// Returns "" when no subarea has this id.
		String subareaName = "";
		if (mAreaSubareaList != null) {
			for (int count = 0; count < mAreaSubareaList.size(); count++) {
				String[] subarea = mAreaSubareaList.get(count);
				if (Integer.valueOf(subarea[3]) == subareaId) {
					subareaName = subarea[2];
					break;
				}
			}
		}
		return subareaName;
	}

	/**
	 * エリアIDから都道府県ID取得
	 */
	public int getPrefectureId(int areaId) {
		// Unlike the String overload, this returns 0 rather than -1 when the area id is not found.
		int prefectureId = 0;
		if (mPrefectureAreaList != null) {
			for (int count = 0; count < mPrefectureAreaList.size(); count++) {
				String[] subarea = mPrefectureAreaList.get(count);
				if (Integer.valueOf(subarea[3]) == areaId) {
					prefectureId = Integer.valueOf(subarea[1]);
					break;
				}
			}
		}
		return prefectureId;
	}

	/**
	 * サブエリアIDからエリアID取得
	 */
	public int getAreaId(int subAreaId) {
		// Returns 0 when the subarea id is not found, unlike getAreaId(String), which returns -1.
		int areaId = 0;
		if (mAreaSubareaList != null) {
			for (int count = 0; count < mAreaSubareaList.size(); count++) {
				String[] areaSubareaData = mAreaSubareaList.get(count);
				if (Integer.valueOf(areaSubareaData[3]) == subAreaId) {
					areaId = Integer.valueOf(areaSubareaData[1]);
					break;
				}
			}
		}
		return areaId;
	}

	/**
	 * レポートのテーマを取得する。
	 */
	public ArrayList<ReportThemeInfo> getReportTheme() {
		// Returns the live list, not a copy, and it is null until an updateMasterTable call has
		// created it.
		return mReportThemeList;
	}

	/**
	 * JSONデータよりレポートジャンルテーブルを更新する。
	 *
	 * @param jsonText
	 *            JSONデータ
	 */
	public void updateMasterTable(String jsonText) {
		Logging.d("updateMasterTable() called.");
		// Null or empty input leaves all three tables unchanged.
		if (jsonText != null && jsonText.length() != 0) {
			// 更新失敗時に元へ戻すための控え
			List<ReportGenreInfo> oldGenreList = mReportGenreList != null ? new ArrayList<ReportGenreInfo>(mReportGenreList) : null;
			List<String[]> oldCategoryList = mSpotCategpryList != null ? new ArrayList<String[]>(mSpotCategpryList) : null;
			List<ReportThemeInfo> oldThemeList = mReportThemeList != null ? new ArrayList<ReportThemeInfo>(mReportThemeList) : null;
			try {
				// All three arrays are read before any table is cleared, so a missing key throws
				// while the tables are still intact.
				JSONObject rootObject = new JSONObject(jsonText);
				JSONArray reportGenreList = rootObject
						.getJSONArray("report_genre");
				JSONArray categoryList = rootObject.getJSONArray("category");
				JSONArray reportThemeList = rootObject
						.getJSONArray("report_theme");

				// A table that was null is created here. If the parse then fails, restoreList
				// empties it using a null backup, so it ends as an empty list rather than null.
				if (reportGenreList != null) {
					// リストの初期化
					if (mReportGenreList != null) {
						mReportGenreList.clear();
					} else {
						mReportGenreList = new ArrayList<ReportGenreInfo>();
					}
				}
				if (categoryList != null) {
					// リストの初期化
					if (mSpotCategpryList != null) {
						mSpotCategpryList.clear();
					} else {
						mSpotCategpryList = new ArrayList<String[]>();
					}
				}
				if (reportThemeList != null) {
					// リストの初期化
					if (mReportThemeList != null) {
						mReportThemeList.clear();
					} else {
						mReportThemeList = new ArrayList<ReportThemeInfo>();
					}
				}
				// The tables are already cleared at this point. A JSONException from here on is
				// logged and their previous contents are put back.
				for (int count = 0; count < reportGenreList.length(); count++) {
					JSONObject reportGenreJson = (JSONObject) reportGenreList
							.getJSONObject(count);
					ReportGenreInfo genreInfo = new ReportGenreInfo();
					genreInfo.id = reportGenreJson.getInt("id");
					genreInfo.name = reportGenreJson.getString("name");
					mReportGenreList.add(genreInfo);
				}

				for (int count = 0; count < reportThemeList.length(); count++) {
					JSONObject reportThemeJson = (JSONObject) reportThemeList
							.getJSONObject(count);
					ReportThemeInfo reportThemeInfo = new ReportThemeInfo();
					reportThemeInfo.id = reportThemeJson.getInt("id");
					reportThemeInfo.name = reportThemeJson.getString("name");
					reportThemeInfo.tagList = new ArrayList<TagInfo>();

					// "tags" is required. If a theme lacks it, the exception triggers the restore
					// of all three tables.
					JSONArray tagsArrayList = reportThemeJson
							.getJSONArray("tags");
					for (int i = 0; i < tagsArrayList.length(); i++) {
						TagInfo tagInfo = new TagInfo();
						JSONObject tagsJson = (JSONObject) tagsArrayList
								.getJSONObject(i);
						tagInfo.id = tagsJson.getInt("id");
						tagInfo.name = tagsJson.getString("name");
						tagInfo.user_add_flg = tagsJson.getInt("user_add_flg");
						reportThemeInfo.tagList.add(tagInfo);
					}
					mReportThemeList.add(reportThemeInfo);
				}

				// カテゴリID順に、該当するサブカテゴリがなくなるまで登録する
				int count2 = 1;
				for (boolean flag = true; flag; count2++) {
					flag = false;
					for (int count = 0; count < categoryList.length(); count++) {
						JSONObject categoryJson = (JSONObject) categoryList
								.getJSONObject(count);
						// The comparison is on strings, so a category id given as "01" or with
						// spaces never matches the pass number.
						if (categoryJson.getString("spot_category_id").equals(
								String.valueOf(count2))) {

							String subCategoryId = categoryJson.getString("id");
							String subCategoryName = categoryJson
									.getString("spot_subcategory_name");
							String categoryId = categoryJson
									.getString("spot_category_id");
							String category[] = { subCategoryId,
									subCategoryName, categoryId };
							mSpotCategpryList.add(category);
							flag = true;
						}
					}
				}
			} catch (JSONException e) {
				// Logs the error and returns each table to its state from before this call.
				Logging.e("updateMasterTable() : " + e.getMessage());
				restoreList(mReportGenreList, oldGenreList);
				restoreList(mSpotCategpryList, oldCategoryList);
				restoreList(mReportThemeList, oldThemeList);
			}
		} else {
			Logging.e("updateMasterTable() : input data is null!");
		}
	}

	/**
	 * リストの内容を控えの内容に戻す。
	 */
	private static <T> void restoreList(List<T> target, List<T> saved) {
		// A null target is left alone. A null backup leaves the target empty.
		if (target != null) {
			target.clear();
			if (saved != null) {
				target.addAll(saved);
			}
		}
	}

	/**
	 * 緯度を取得する。
	 */
	public double getLatitude() {
		// Stays 0 until setLatitude is called; getLongitude works the same way.
		return mLatitude;
	}

	/**
	 * 経度を取得する。
	 */
	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * 緯度を設定する。
	 */
	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	/**
	 * 経度を設定する。
	 */
	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	// ホテル予約関連ーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーーー
	/**
	 * 大人人数
	 */
	public int getHotelSearchAdultNum() {
		// The hotel search accessors store and return values as given, without range checks, and
		// the values persist while the process runs.
		return mAdultNum;
	}

	/**
	 * 大人人数
	 */
	public void setHotelSearchAdultNum(int num) {
		mAdultNum = num;
	}

	/**
	 * 子供(高学年)人数
	 */
	public int getHotelSearchChildHighNum() {
		return mChildHighNum;
	}

	/**
	 * 子供(高学年)人数
	 */
	public void setHotelSearchChildHighNum(int num) {
		mChildHighNum = num;
	}

	/**
	 * 子供(低学年)人数
	 */
	public int getHotelSearchChildLowNum() {
		return mChildLowNum;
	}

	/**
	 * 子供(低学年)人数
	 */
	public void setHotelSearchChildLowNum(int num) {
		mChildLowNum = num;
	}

	/**
	 * 乳幼児1人数
	 */
	public int getHotelSearchBabyPart1Num() {
		return mBabyPart1Num;
	}

	/**
	 * 乳幼児1人数
	 */
	public void setHotelSearchBabyPart1Num(int num) {
		mBabyPart1Num = num;
	}

	/**
	 * 乳幼児2人数
	 */
	public int getHotelSearchBabyPart2Num() {
		return mBabyPart2Num;
	}

	/**
	 * 乳幼児2人数
	 */
	public void setHotelSearchBabyPart2Num(int num) {
		mBabyPart2Num = num;
	}

	/**
	 * 乳幼児3人数
	 */
	public int getHotelSearchBabyPart3Num() {
		return mBabyPart3Num;
	}

	/**
	 * 乳幼児3人数
	 */
	public void setHotelSearchBabyPart3Num(int num) {
		mBabyPart3Num = num;
	}

	/**
	 * 乳幼児4人数
	 */
	public int getHotelSearchBabyPart4Num() {
		return mBabyPart4Num;
	}

	/**
	 * 乳幼児4人数
	 */
	public void setHotelSearchBabyPart4Num(int num) {
		mBabyPart4Num = num;
	}

	/**
	 * 部屋数
	 */
	public int getHotelSearchRoomNum() {
		return mRoomNum;
	}

	/**
	 * 部屋数
	 */
	public void setHotelSearchRoomNum(int num) {
		mRoomNum = num;
	}

	/**
	 * 宿泊日:年
	 */
	public int getHotelSearchYear() {
		return mSearchYear;
	}

	/**
	 * 宿泊日:年
	 */
	public void setHotelSearchYear(int year) {
		mSearchYear = year;
	}

	/**
	 * 宿泊日:月
	 */
	public int getHotelSearchMonth() {
		return mSearchMonth;
	}

	/**
	 * 宿泊日:月
	 */
	public void setHotelSearchMonth(int month) {
		mSearchMonth = month;
	}

	/**
	 * 宿泊日:日
	 */
	public int getHotelSearchDay() {
		return mSearchDay;
	}

	/**
	 * 宿泊日:日
	 */
	public void setHotelSearchDay(int day) {
		mSearchDay = day;
	}

	/**
	 * 料金下限
	 */
	public int getHotelSearchLowPriceIndex() {
		return mLowPriceIndex;
	}

	/**
	 * 料金下限
	 */
	public void setHotelSearchLowPriceIndex(int price) {
		mLowPriceIndex = price;
	}

	/**
	 * 料金上限
	 */
	public int getHotelSearchHighPriceIndex() {
		return mHighPriceIndex;
	}

	/**
	 * 料金上限
	 */
	public void setHotelSearchHighPriceIndex(int price) {
		mHighPriceIndex = price;
	}

	/**
	 * 温泉フラグ
	 */
	public boolean getHotelSearchOnsenFlag() {
		return mOnsenFlag;
	}

	/**
	 * 温泉
	 */
	public void setHotelSearchOnsenFlag(boolean flag) {
		mOnsenFlag = flag;
	}

	/**
	 * 朝食フラグ
	 */
	public boolean getHotelSearchBreakFastFlag() {
		return mBreakFastFlag;
	}

	/**
	 * 朝食
	 */
	public void setHotelSearchBreakFastFlag(boolean flag) {
		mBreakFastFlag = flag;
	}

	/**
	 * 夕食フラグ
	 */
	public boolean getHotelSearchDinnerFlag() {
		return mDinnerFlag;
	}

	/**
	 * 夕食
	 */
	public void setHotelSearchDinnerFlag(boolean flag) {
		mDinnerFlag = flag;
	}

	/**
	 * 風呂フラグ
	 */
	public boolean getHotelSearchFuroFlag() {
		return mFuroFlag;
	}

	/**
	 * 風呂フラグ
	 */
	public void setHotelSearchFuroFlag(boolean flag) {
		mFuroFlag = flag;
	}

	/**
	 * 禁煙フラグ
	 */
	public boolean getHotelSearchNoSmokeFlag() {
		return mNoSmokeFlag;
	}

	/**
	 * 禁煙フラグ
	 */
	public void setHotelSearchNoSmokeFlag(boolean flag) {
		mNoSmokeFlag = flag;
	}

	/**
	 * インターネット接続フラグ
	 */
	public boolean getHotelSearchInternetFlag() {
		return mInternetFlag;
	}

	/**
	 * インターネット接続フラグ
	 */
	public void setHotelSearchInternetFlag(boolean flag) {
		mInternetFlag = flag;
	}

	/**
	 * 宿泊日数
	 */
	public int getHotelSearchDayOfNum() {
		return mDayOfNum;
	}

	/**
	 * 宿泊日数
	 */
	public void setHotelSearchDayOfNum(int num) {
		mDayOfNum = num;
	}

	/**
	 * 全国の都道府県リストを取得する。
	 *
	 * @return 都道府県
	 */
	public String[] getAllPrefectureList() {
		// Returns the internal array itself, so a caller writing into it changes the table used by
		// getAllPrefectureId.
		return mPrefectureList;
	}

	/**
	 * 都道府県IDを取得する。
	 *
	 * @param prefectureName
	 *            都道府県名
	 * @return 都道府県ID
	 */
	public int getAllPrefectureId(String prefectureName) {
		// Returns position plus one, so "北海道" gives 1 and "青森県" gives 2. Returns 0 when the name
		// is not in the list.
		int result = 0;
		for (int count = 0; count < mPrefectureList.length; count++) {
			if (mPrefectureList[count].equals(prefectureName)) {
				result = count + 1;
				break;
			}
		}
		return result;
	}

	/**
	 * レポートジャンルリストを取得する。
	 *
	 * @return ジャンルリスト
	 */
	public ArrayList<ReportGenreInfo> getReportGenreList() {
		// Null until updateMasterTable has created the list. It is the live list, not a copy.
		return mReportGenreList;
	}

	/**
	 * ブックマーク情報を保存する。
	 *
	 * @param info
	 *            ブックマーク情報(JSON)
	 */
	public void setBookmarkInfo(String info) {
		// info must not be null, because its length is read below.
		mBookmarkInfo = info;

		// ブックマーク情報をスポットIDのマップ形式にする。
		mBookmarkHashMap.clear();
		if (info.length() > 0) {
			JsonUtilPostit jsonUtilPostit = new JsonUtilPostit();
			try {
				// If the JSON fails to parse, the exception is swallowed. The map keeps any ids
				// added before the failure, while mBookmarkInfo still holds the full string.
				jsonUtilPostit.setResponseParams(new JSONObject(info));
				for (int count = 0; count < jsonUtilPostit.getPostitCount(); count++) {
					PostitInfo postit = jsonUtilPostit.getPostitInfo(count);
					mBookmarkHashMap.put(Integer.valueOf(postit.spot_id), 1);
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * ブックマーク情報を取得する。
	 */
	public String getBookmarkInfo() {
		return mBookmarkInfo;
	}

	/**
	 * ブックマークチェック
	 *
	 * @param spotId
	 *            スポットID
	 */
	public boolean checkBookmark(int spotId) {
		boolean check = false;

		// ブックマークリストの検索
		if (mBookmarkHashMap != null && mBookmarkHashMap.size() > 0) {
			// The int is autoboxed for the lookup, and a missing key yields null, which is checked
			// before unboxing.
			Integer bookmark = mBookmarkHashMap.get(spotId);
			if (bookmark != null && bookmark == 1) {
				check = true;
			}
		}
		return check;
	}
}
