/*
 * Turns a plans response into PlanInfo beans. setResponseParams parses the response and keeps the
 * "plans" array along with its length. getPlanInfo(int) and getPlanInfoString(int) then pick
 * entries by index, returning either a bean or the entry's raw JSON text. The public
 * getPlanInfo(JSONObject) does the field mapping, including the nested user and the "plan_infs"
 * spot list, and it can also be called directly on a plan object.
 */
package jp.dorvorix.android.tatsuno.json;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.bean.PlanInfo;
import jp.dorvorix.android.tatsuno.bean.PlanSpotInfo;
import jp.dorvorix.android.tatsuno.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * プランJSONをBeanにするクラス
 */
public class JsonUtilPlan {

    /**
     * Parsed once and kept, unlike the text-only storage used for kenmins. mPlanCount is above 0
     * only after this has been assigned, so the index methods never dereference it while it is
     * null.
     */
    private JSONArray mPlans = null;
    private int mPlanCount = 0;

    /**
     * plansのレスポンスの設定メソッド
     * @param jsonPlans plans情報のレスポンスJSON
     */
    public void setResponseParams(JSONObject jsonPlans) {
	if (jsonPlans != null) {
	    JSONObject rootJson = null;
	    try {
		// Building a new JSONObject from the text means the stored array belongs to this copy and
		// not to the caller's object.
		rootJson = new JSONObject(jsonPlans.toString());
		mPlans = rootJson.getJSONArray("plans");
	    } catch (JSONException e) {
		// On failure both fields keep their previous values, which are null and 0 on a fresh
		// object.
		return;
	    }

	    if (mPlans != null) {
		mPlanCount = mPlans.length();
	    }
	}
    }

    /**
     * プランのカウント
     * @return プランの個数
     */
    public int getPlanCount() {
	return mPlanCount;
    }

    /**
     * プラン情報の取得
     * @param index プラン番号
     * @return プラン情報
     */
    public PlanInfo getPlanInfo(int index) {
	PlanInfo planInfo = null;

	// Same bound as getPlanInfoString: an index at or past the count gives null, and a negative
	// index makes the lookup throw, which also gives null.
	if (mPlanCount > index) {
	    JSONObject jsonPlan = null;
	    try {
		jsonPlan = mPlans.getJSONObject(index);
	    } catch (JSONException e) {
		return planInfo;
	    }

	    planInfo = getPlanInfo(jsonPlan);
	}

	return planInfo;
    }

    /**
     * Returns the selected plan's JSON text, or null when the index is out of range or the entry
     * is not an object.
     */
    public String getPlanInfoString(int index) {
	String planInfo = null;

	if (mPlanCount > index) {
	    JSONObject jsonPlan = null;
	    try {
		jsonPlan = mPlans.getJSONObject(index);
		planInfo = jsonPlan.toString();
	    } catch (JSONException e) {
		return planInfo;
	    }
	}

	return planInfo;
    }

    /**
     * The argument must be non-null, since its keys are read directly. Every scalar field falls
     * back to 0 or "" when its key is missing or of the wrong type.
     */
    public PlanInfo getPlanInfo(JSONObject json) {
	PlanInfo planInfo = new PlanInfo();

	try {
	    planInfo.id = json.getInt("id"); 	// プランID
	} catch (JSONException e) {
	    planInfo.id = 0;
	}
	try {
	    planInfo.user_id = json.getInt("user_id"); 	// ユーザID
	} catch (JSONException e) {
	    planInfo.user_id = 0;
	}
	try {
	    planInfo.title = json.getString("title"); 	// プラン名
	} catch (JSONException e) {
	    planInfo.title = "";
	}
	try {
	    planInfo.start_time = json.getString("start_time"); 	// 開始時刻
	} catch (JSONException e) {
	    planInfo.start_time = "";
	}
	try {
	    planInfo.end_time = json.getString("end_time"); 	// 終了時刻
	} catch (JSONException e) {
	    planInfo.end_time = "";
	}
	try {
	    planInfo.comment = json.getString("comment"); 	// コメント
	} catch (JSONException e) {
	    planInfo.comment = "";
	}
	try {
	    planInfo.public_flag = json.getInt("public"); 	// 公開フラグ
	} catch (JSONException e) {
	    planInfo.public_flag = 0;
	}
	
	// ユーザ情報
	JSONObject jsonUser = null;
	// Without a "user" object, users is set to null; with one, users always receives a filled
	// UserInfo.
	try {
	    jsonUser = json.getJSONObject("user");
	} catch (JSONException e) {
	    planInfo.users = null;
	}
	if (jsonUser != null) {
	    UserInfo userInfo = new UserInfo();
	    try {
		userInfo.id = jsonUser.getInt("id"); 	// ユーザID
	    } catch (JSONException e) {
		userInfo.id = 0;
	    }
	    try {
		userInfo.name = jsonUser.getString("name"); 	// ユーザ名
	    } catch (JSONException e) {
		userInfo.name = "";
	    }
	    try {
		userInfo.nick_name = jsonUser.getString("nick_name"); 	// ニックネーム
	    } catch (JSONException e) {
		userInfo.nick_name = "";
	    }
	    try {
		userInfo.picture_url = jsonUser.getString("picture_url"); 	// ユーザ画像URL
		// A JSON null reads back as the text "null", which is mapped to "" here, as imageURL is
		// below.
		if (userInfo.picture_url.equals("null")) {
		    userInfo.picture_url = "";
		}
	    } catch (JSONException e) {
		userInfo.picture_url = "";
	    }
	    try {
		userInfo.auth_name = jsonUser.getString("auth_name"); 	// 外部認証名
	    } catch (JSONException e) {
		userInfo.auth_name = "";
	    }
	    try {
		userInfo.auth_type = jsonUser.getString("auth_type"); 	// 認証タイプ
	    } catch (JSONException e) {
		userInfo.auth_type = "";
	    }
	    try {
		userInfo.producer_type = jsonUser.getInt("producer_type"); 	// プロデューサタイプ
	    } catch (JSONException e) {
		userInfo.producer_type = 0;
	    }

	    planInfo.users = userInfo;
	}
	
	// スポット情報
	JSONArray jsonPlanSpotList = null;
	JSONObject jsonPlanSpot = null;
	try {
	    // A missing "plan_infs" leaves planSpotInfo null; otherwise the spots are parsed in array
	    // order into a new list.
	    jsonPlanSpotList = json.getJSONArray("plan_infs");
	} catch (JSONException e) {
	    planInfo.planSpotInfo = null;
	}

	if (jsonPlanSpotList != null) {
	    planInfo.planSpotInfo = new ArrayList<PlanSpotInfo>();
	    for (int i = 0; i < jsonPlanSpotList.length(); i++) {
		try {
		    jsonPlanSpot = jsonPlanSpotList.getJSONObject(i);
		} catch (JSONException e) {
		    // A non-object entry returns at once, so the plan carries only the spots before it;
		    // with 4 entries where the third is a number, the list holds 2.
		    return planInfo;
		}

		PlanSpotInfo planSpotInfo = new PlanSpotInfo();
		try {
		    planSpotInfo.plan_type = jsonPlanSpot.getInt("plan_type"); 	// プランタイプ
		} catch (JSONException e) {
		    planSpotInfo.plan_type = 0;
		}
		try {
		    planSpotInfo.spot_id = jsonPlanSpot.getInt("spot_id"); 	// スポットID
		} catch (JSONException e) {
		    planSpotInfo.spot_id = 0;
		}
		try {
		    planSpotInfo.latitude = jsonPlanSpot.getString("latitude"); 	// 緯度
		} catch (JSONException e) {
		    planSpotInfo.latitude = "";
		}
		try {
		    planSpotInfo.longitude = jsonPlanSpot.getString("longitude"); 	// 経度
		} catch (JSONException e) {
		    planSpotInfo.longitude = "";
		}
		try {
		    planSpotInfo.latitude2 = jsonPlanSpot.getString("latitude2"); 	// 緯度2
		} catch (JSONException e) {
		    planSpotInfo.latitude2 = "";
		}
		try {
		    planSpotInfo.longitude2 = jsonPlanSpot.getString("longitude2"); 	// 経度2
		} catch (JSONException e) {
		    planSpotInfo.longitude2 = "";
		}
		try {
		    planSpotInfo.imageURL = jsonPlanSpot.getString("imageURL"); 	// 画像URL
		    if (planSpotInfo.imageURL.equals("null")) {
			planSpotInfo.imageURL = "";
		    }
		} catch (JSONException e) {
		    planSpotInfo.imageURL = "";
		}
		try {
		    planSpotInfo.region_id = jsonPlanSpot.getInt("region_id"); 	// 地方
		} catch (JSONException e) {
		    planSpotInfo.region_id = 0;
		}
		try {
		    planSpotInfo.prefecture_id = jsonPlanSpot.getInt("prefecture_id"); 	// 都道府県
		} catch (JSONException e) {
		    planSpotInfo.prefecture_id = 0;
		}
		try {
		    planSpotInfo.title = jsonPlanSpot.getString("title"); 	// スポット名
		} catch (JSONException e) {
		    planSpotInfo.title = "";
		}
		try {
		    planSpotInfo.detail = jsonPlanSpot.getString("detail"); 	// 詳細
		} catch (JSONException e) {
		    planSpotInfo.detail = "";
		}
		try {
		    planSpotInfo.stay_time = jsonPlanSpot.getInt("stay_time"); 	// 滞在時間
		} catch (JSONException e) {
		    planSpotInfo.stay_time = 0;
		}
		try {
		    planSpotInfo.depart_place = jsonPlanSpot.getString("depart_place"); 	// 出発地
		} catch (JSONException e) {
		    planSpotInfo.depart_place = "";
		}
		try {
		    planSpotInfo.depart_place2 = jsonPlanSpot.getString("depart_place2"); 	// 出発地2
		} catch (JSONException e) {
		    planSpotInfo.depart_place2 = "";
		}
		try {
		    planSpotInfo.depart_date = jsonPlanSpot.getString("depart_date"); 	// 出発日時
		} catch (JSONException e) {
		    planSpotInfo.depart_date = "";
		}
		try {
		    planSpotInfo.arrival_place = jsonPlanSpot.getString("arrival_place"); 	// 到着地
		} catch (JSONException e) {
		    planSpotInfo.arrival_place = "";
		}
		try {
		    planSpotInfo.arrival_place2 = jsonPlanSpot.getString("arrival_place2"); 	// 到着地2
		} catch (JSONException e) {
		    planSpotInfo.arrival_place2 = "";
		}
		try {
		    planSpotInfo.arrival_date = jsonPlanSpot.getString("arrival_date"); 	// 到着日時
		} catch (JSONException e) {
		    planSpotInfo.arrival_date = "";
		}
		try {
		    planSpotInfo.time_fix = jsonPlanSpot.getInt("time_fix"); 	// 時間指定フラグ
		} catch (JSONException e) {
		    planSpotInfo.time_fix = 0;
		}
		try {
		    planSpotInfo.round_trip = jsonPlanSpot.getInt("round_trip"); 	// 往復フラグ
		} catch (JSONException e) {
		    planSpotInfo.round_trip = 0;
		}
		try {
		    planSpotInfo.memo = jsonPlanSpot.getString("memo"); 	// メモ
		} catch (JSONException e) {
		    planSpotInfo.memo = "";
		}
		planInfo.planSpotInfo.add(planSpotInfo);
	    }
	}
	return planInfo;
    }
}
