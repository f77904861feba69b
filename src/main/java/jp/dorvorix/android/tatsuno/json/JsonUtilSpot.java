/*
 * Turns a server response holding spot records into SpotInfo beans, one spot at a time by index. A
 * caller first passes the records to one of the two setResponseParams overloads, which store the
 * array and its length in the two fields. getSpotCount and getSpotInfo(int) then read that shared
 * state, and getSpotInfo(JSONObject) does the field-by-field mapping. That mapping fills nested
 * beans for images, a kenmin record, local foods, menus, coupons, hotel data and products, and
 * parses each nearby-spot array by recursing through a fresh instance of this class. Every JSON
 * read sits in its own try block, so a missing or mistyped key resets only that one field to zero,
 * an empty string or null.
 */
package jp.dorvorix.android.tatsuno.json;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.bean.HotelInfo;
import jp.dorvorix.android.tatsuno.bean.ImageInfo;
import jp.dorvorix.android.tatsuno.bean.KenminFood;
import jp.dorvorix.android.tatsuno.bean.KenminInfo;
import jp.dorvorix.android.tatsuno.bean.RecommendMenu;
import jp.dorvorix.android.tatsuno.bean.SpotCoupon;
import jp.dorvorix.android.tatsuno.bean.SpotInfo;
import jp.dorvorix.android.tatsuno.bean.SpotProductInfo;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// スポット
public class JsonUtilSpot {
    // スポット
    private JSONArray mSpots = null;            // スポット
    /**
     * Kept equal to mSpots.length() after each successful set call. It stays 0 until one succeeds,
     * and then getSpotInfo(int) returns null for any non-negative position.
     */
    private int mSpotCount = 0;                 // スポット件数
    
    /**
     * 受信したデータを設定
     * @param response JSONObject
     */
    public void setResponseParams(final JSONObject response){
        // JSONObject -> JSONArray
        if(response != null){
            // The incoming object is written out as text and parsed again. mSpots therefore points
            // into this new copy rather than into the caller's object.
            try {
                JSONObject jsonObj = new JSONObject(response.toString());
                // A missing "spots" key, or a value under it that is not an array, throws here and
                // skips the assignment.
                this.mSpots = jsonObj.getJSONArray("spots");
            } catch (JSONException e) {
                // Returning before the count update leaves mSpots and mSpotCount as they were. A
                // response read earlier stays readable, and on a fresh instance the count stays 0.
                return;
            }
            // スポット件数を設定
            if(this.mSpots != null) this.mSpotCount = this.mSpots.length();
        }
    }

    /**
     * 受信したデータを設定
     * @param response JSONArray
     */
    public void setResponseParams(final JSONArray response){
        // JSONArray
        if(response != null){
            // The caller's array is stored by reference, not copied. The count, though, is taken
            // only at this moment, so it no longer matches if entries are added to that array
            // afterwards.
            this.mSpots = response;
            // スポット件数を設定
            if(this.mSpots != null) this.mSpotCount = this.mSpots.length();
        }
    }

    /**
     * スポット件数を取得
     * @return スポットカウント
     */
    public int getSpotCount() {
        // Count from the last successful setResponseParams call, or 0 if none has succeeded.
        return this.mSpotCount;
    }

    /**
     * スポット情報を取得
     * @param position 指定位置
     * @return SpotInfo
     */
    public SpotInfo getSpotInfo(final int position){
        // Stays null when the position is out of range or the stored element is not an object.
        SpotInfo spotInfo = null;
        // 指定位置がスポット範囲内
        if(this.mSpotCount > position) {
            JSONObject spotObject = null;
            // 指定位置のスポットJSONObjectを取得
            try {
                // An element that is not a JSON object, such as a number or a JSON null, throws
                // here. The method then returns null instead of a partly filled bean.
                spotObject = this.mSpots.getJSONObject(position);
            } catch (JSONException e) {
                return spotInfo;
            }
            // スポット情報を取得
            spotInfo = getSpotInfo(spotObject);
        }
        // With three stored spots, positions 0 to 2 return beans, while position 3 returns null
        // because 3 > 3 is false.
        return spotInfo;
    }

    /**
     * スポット情報を取得
     * @param spotObject スポットJSONObject
     * @return SpotInfo
     */
    public SpotInfo getSpotInfo(final JSONObject spotObject) {
        // The bean is created up front, and each field is then assigned in its own try block. A
        // record missing half its keys still comes back with the other half mapped.
        SpotInfo spot = new SpotInfo();
        
        // IDを設定
        try {
            // getInt takes a number or numeric text. A missing key or a value it cannot read as an
            // int goes to the catch and yields 0, so 0 also means "absent" for every id field
            // below.
            spot.id = spotObject.getInt("id");
        } catch (JSONException e) {
            spot.id = 0;
        }
        // エリアIDを設定
        try {
            // area_id and the other id fields follow the same rule: 0 stands for missing or
            // unreadable.
            spot.area_id = spotObject.getInt("area_id");
        } catch (JSONException e) {
            spot.area_id = 0;
        }
        // サブエリアIDを設定
        try {
            spot.subarea_id= spotObject.getInt("subarea_id");
        } catch (JSONException e) {
            spot.subarea_id = 0;
        }
        // スポットカテゴリIDを設定
        try {
            spot.spot_category_id= spotObject.getInt("spot_category_id");
        } catch (JSONException e) {
            spot.spot_category_id = 0;
        }
        // スポットサブカテゴリIDを設定
        try {
            spot.spot_subcategory_id= spotObject.getInt("spot_subcategory_id");
        } catch (JSONException e) {
            spot.spot_subcategory_id = 0;
        }
        // スポット名を設定
        try {
            // Unlike appeal_comment and description below, spot_name is not compared against the
            // text "null", so that text is stored as received.
            spot.spot_name= spotObject.getString("spot_name");
        } catch (JSONException e) {
            spot.spot_name = "";
        }
        // アピールコメントを設定
        try {
            // A JSON null can come back from getString as the four-letter text "null". The
            // comparison below turns that into an empty string so the field is either real text or
            // empty.
            spot.appeal_comment= spotObject.getString("appeal_comment");
            // アピールコメントが"null"の場合
            if(spot.appeal_comment.equals("null")) spot.appeal_comment = "";
        } catch (JSONException e) {
            spot.appeal_comment = "";
        }
        // 説明文を設定
        try {
            // description gets the same "null" to empty treatment as appeal_comment.
            spot.description= spotObject.getString("description");
            // 説明文が"null"の場合
            if(spot.description.equals("null")) spot.description = "";
        } catch (JSONException e) {
            spot.description = "";
        }
        // 説明文が"null"の場合
        if(spot.description.equals("null")) spot.description = "";
        // 郵便番号を設定
        try {
            // Address and contact fields keep whatever text arrives. They fall back to empty only
            // when the key is missing.
            spot.zip_code= spotObject.getString("zip_code");
        } catch (JSONException e) {
            spot.zip_code = "";
        }
        // 住所を設定
        try {
            spot.address= spotObject.getString("address");
        } catch (JSONException e) {
            spot.address = "";
        }
        // 電話番号を設定
        try {
            spot.tel= spotObject.getString("tel");
        } catch (JSONException e) {
            spot.tel = "";
        }
        // 区分を設定
        try {
            spot.section= spotObject.getString("section");
        } catch (JSONException e) {
            spot.section = "";
        }
        // URLを設定
        try {
            spot.url= spotObject.getString("url");
        } catch (JSONException e) {
            spot.url = "";
        }
        // アクセスを設定
        try {
            spot.access= spotObject.getString("access");
        } catch (JSONException e) {
            spot.access = "";
        }
        // 評価を設定
        try {
            // The two rank fields default to "0.0" rather than empty, so a spot without a rating
            // still holds numeric-looking text.
            spot.estimate_rank= spotObject.getString("estimate_rank");
        } catch (JSONException e) {
            spot.estimate_rank = "0.0";
        }
        // 込み具合を設定
        try {
            // Same "0.0" fallback as estimate_rank. The matching timestamp below falls back to
            // empty instead.
            spot.crowd_rank= spotObject.getString("crowd_rank");
        } catch (JSONException e) {
            spot.crowd_rank = "0.0";
        }
        // 込み具合更新日時を設定
        try {
            spot.crowd_updated_at= spotObject.getString("crowd_updated_at");
        } catch (JSONException e) {
            spot.crowd_updated_at = "";
        }
        // 料金を設定
        try {
            spot.fee= spotObject.getString("fee");
        } catch (JSONException e) {
            spot.fee = "";
        }
        // 利用時間を設定
        try {
            spot.utilization_time= spotObject.getString("utilization_time");
        } catch (JSONException e) {
            spot.utilization_time = "";
        }
        // 休みを設定
        try {
            spot.holiday= spotObject.getString("holiday");
        } catch (JSONException e) {
            spot.holiday = "";
        }
        // 緯度を設定
        try {
            // Coordinates are kept as strings. An empty value means the key was missing, not that
            // the coordinate is zero.
            spot.latitude= spotObject.getString("latitude");
        } catch (JSONException e) {
            spot.latitude = "";
        }
        // 経度を設定
        try {
            spot.longitude= spotObject.getString("longitude");
        } catch (JSONException e) {
            spot.longitude = "";
        }
        // 駐車場を設定
        try {
            spot.parking= spotObject.getString("parking");
        } catch (JSONException e) {
            spot.parking = "";
        }
        // 店舗グループIDを設定
        try {
            // A number like the id fields, so a missing store group reads as 0.
            spot.store_group_id= spotObject.getInt("store_group_id");
        } catch (JSONException e) {
            spot.store_group_id = 0;
        }
        // 提供元種別を設定
        try {
            spot.provide_type= spotObject.getString("provide_type");
        } catch (JSONException e) {
            spot.provide_type = "";
        }
        // 提供元を設定
        try {
            spot.provided_by= spotObject.getString("provided_by");
        } catch (JSONException e) {
            spot.provided_by = "";
        }
        // 提供日時を設定
        try {
            spot.provided_at= spotObject.getString("provided_at");
        } catch (JSONException e) {
            spot.provided_at = "";
        }
        // 備考を設定
        try {
            spot.biko= spotObject.getString("biko");
        } catch (JSONException e) {
            spot.biko = "";
        }
        // 市区町村コードを設定
        try {
            spot.city_cd= spotObject.getString("city_cd");
        } catch (JSONException e) {
            spot.city_cd = "";
        }
        // 削除フラグを設定
        try {
            // The delete flag is kept as text rather than a number, with an empty string when it
            // is absent.
            spot.delete_flag= spotObject.getString("delete_flag");
        } catch (JSONException e) {
            spot.delete_flag = "";
        }
        // スポットフリガナを設定
        try {
            spot.name_kana= spotObject.getString("name_kana");
        } catch (JSONException e) {
            spot.name_kana = "";
        }
        // 場所を設定
        try {
            spot.place= spotObject.getString("place");
        } catch (JSONException e) {
            spot.place = "";
        }
        // 郷土人IDを設定
        try {
            // Only the kenmin id number is read here. The full kenmin record, when present, is
            // mapped separately from the "kenmin" object further down.
            spot.kenmin_id= spotObject.getInt("kenmin_id");
        } catch (JSONException e) {
            spot.kenmin_id = 0;
        }
        // ホテルデータIDを設定
        try {
            spot.hotel_data_id= spotObject.getInt("hotel_data_id");
        } catch (JSONException e) {
            spot.hotel_data_id = 0;
        }
        // 口コミ件数を設定
        try {
            // The two count fields fall back to 0, which cannot be told apart from a real count of
            // zero.
            spot.reports_count= spotObject.getInt("reports_count");
        } catch (JSONException e) {
            spot.reports_count = 0;
        }
        // 短口コミ件数を設定
        try {
            spot.postits_count= spotObject.getInt("postits_count");
        } catch (JSONException e) {
            spot.postits_count = 0;
        }
        // 登録日時を設定
        try {
            spot.created_at= spotObject.getString("created_at");
        } catch (JSONException e) {
            spot.created_at = "";
        }
        // 更新日時を設定
        try {
            spot.updated_at= spotObject.getString("updated_at");
        } catch (JSONException e) {
            spot.updated_at = "";
        }

        // 画像JSONArray を取得
        JSONArray images = null;
        try {
            // A missing or non-array "images" value leaves spot.images null. Callers must tell
            // null (no array) apart from an empty list (an array with no entries).
            images = spotObject.getJSONArray("images");
        } catch (JSONException e) {
            spot.images = null;
        }

        // 画像情報リストを生成
        if(images != null) {
            spot.images = new ArrayList<>();
            // 画像リスト件数だけ繰り返す
            for(int i = 0; i < images.length(); i++) {
                // 画像JSONObject を取得
                JSONObject imageObject = null;
                try {
                    // The first element that is not an object ends the loop: earlier images are
                    // kept and every later one is dropped. For example, [img, 5, img] yields a
                    // list holding one image.
                    imageObject = images.getJSONObject(i);
                } catch (JSONException e) {
                    break;
                }
                // imageObject comes from a successful getJSONObject call here, so each entry added
                // is a filled ImageInfo rather than null.
                spot.images.add(getImageInfo(imageObject));
            }
        }

        // 郷土人JSONObjectを取得
        JSONObject kenminObject = null;
        try {
            // A missing "kenmin" key, a JSON null or any non-object value leaves kenminInfo null
            // and skips the whole block below.
            kenminObject = spotObject.getJSONObject("kenmin");
        } catch (JSONException e) {
            spot.kenminInfo = null;
        }
        
        // 郷土人情報を設定
        if(kenminObject != null) {
            // Debug output of the raw kenmin text, written each time a spot carries one.
            Logging.d("Kenmin=" + kenminObject.toString());
            
            // Created before any field is read, so even an empty kenmin object yields a non-null
            // kenminInfo with every field at its fallback.
            spot.kenminInfo = new KenminInfo();
            // 郷土人ID
            try {
                spot.kenminInfo.id = kenminObject.getInt("id");
            } catch (JSONException e) {
                spot.kenminInfo.id = 0;
            }
            // 郷土人名
            try {
                spot.kenminInfo.name = kenminObject.getString("name");
            } catch (JSONException e) {
                spot.kenminInfo.name = "";
            }
            // コンテンツ
            try {
                spot.kenminInfo.contents = kenminObject.getString("contents");
            } catch (JSONException e) {
                spot.kenminInfo.contents = "";
            }
            // 情報源
            try {
                spot.kenminInfo.source_books = kenminObject.getString("source_books");
            } catch (JSONException e) {
                spot.kenminInfo.source_books = "";
            }
            // 執筆日時
            try {
                spot.kenminInfo.write_at = kenminObject.getString("write_at");
            } catch (JSONException e) {
                spot.kenminInfo.write_at = "";
            }
            // 評価
            try {
                spot.kenminInfo.estimate_rank = kenminObject.getString("estimate_rank");
            } catch (JSONException e) {
                // Unlike the spot-level rank, a missing kenmin estimate_rank becomes an empty
                // string, not "0.0".
                spot.kenminInfo.estimate_rank = "";
            }
            // 投票数
            try {
                // The vote count and the two counts after it are numbers, with 0 when missing.
                spot.kenminInfo.vote = kenminObject.getInt("vote");
            } catch (JSONException e) {
                spot.kenminInfo.vote = 0;
            }
            // スポット数
            try {
                spot.kenminInfo.spot_count = kenminObject.getInt("spot_count");
            } catch (JSONException e) {
                spot.kenminInfo.spot_count = 0;
            }
            // 口コミ件数
            try {
                spot.kenminInfo.reports_count = kenminObject.getInt("reports_count");
            } catch (JSONException e) {
                spot.kenminInfo.reports_count = 0;
            }

            // 郷土人の画像JSONArray を取得
            JSONArray kenminImages = null;
            try {
                // Same rule as the spot images: no array means null, and an empty array means an
                // empty list.
                kenminImages = kenminObject.getJSONArray("images");
            } catch (JSONException e) {
                spot.kenminInfo.images = null;
            }

            // 画像情報リストを生成
            if(kenminImages != null) {
                spot.kenminInfo.images = new ArrayList<>();
                // 画像リスト件数だけ繰り返す
                for(int i = 0; i < kenminImages.length(); i++) {
                    // 画像JSONObject を取得
                    JSONObject imageObject = null;
                    try {
                        // A non-object entry stops the loop, so kenmin images after it are not
                        // added.
                        imageObject = kenminImages.getJSONObject(i);
                    } catch (JSONException e) {
                        break;
                    }
                    spot.kenminInfo.images.add(getImageInfo(imageObject));
                }
            }
            
            // スポット JSONArray を取得
            JSONArray spots = null;
            try {
                // A missing or non-array "spots" value leaves the list null. A present array
                // builds a list in JSON order.
                spots = kenminObject.getJSONArray("spots");
            } catch (JSONException e) {
                spot.kenminInfo.spots= null;
            }
            
            // スポットリストを生成
            if(spots != null) {
                spot.kenminInfo.spots = new ArrayList<>();
                // スポットリスト件数だけ繰り返す
                for(int i = 0; i < spots.length(); i++) {
                    // スポットJSONObject を取得
                    JSONObject spotObject2 = null;
                    try {
                        // The first non-object entry ends the loop, so spots after it are left
                        // out.
                        spotObject2 = spots.getJSONObject(i);
                    } catch (JSONException e) {
                        break;
                    }
                    
                    // スポット情報を取得
                    JsonUtilSpot jsonUtilSpot2 = new JsonUtilSpot();
                    // These nested spots are mapped shallowly: only id, spot_name, description and
                    // images are read. All other SpotInfo fields keep whatever the bean starts
                    // with, and no near-spot lists are parsed for them.
                    SpotInfo spotInfo2 = new SpotInfo();
                    
                    // ID
                    try {
                        spotInfo2.id = spotObject2.getInt("id");
                    } catch (JSONException e) {
                        spotInfo2.id = 0;
                    }
                    // スポット名
                    try {
                        // Here spot_name is cleared when it holds the text "null", which the
                        // top-level spot name above is not.
                        spotInfo2.spot_name = spotObject2.getString("spot_name");
                        // スポット名が"null"の場合
                        if(spotInfo2.spot_name.equals("null")) spotInfo2.spot_name = "";
                    } catch (JSONException e) {
                        spotInfo2.spot_name = "";
                    }
                    // 説明文
                    try {
                        spotInfo2.description = spotObject2.getString("description");
                        // 説明文が"null"の場合
                        if(spotInfo2.description.equals("null")) spotInfo2.description = "";
                    } catch (JSONException e) {
                        spotInfo2.description = "";
                    }

                    // 画像JSONArray を取得
                    JSONArray images2 = null;
                    try {
                        // Each nested spot's images follow the same null-versus-empty rule and
                        // break-on-bad-entry loop as the top-level images.
                        images2 = spotObject2.getJSONArray("images");
                    } catch (JSONException e) {
                        spotInfo2.images = null;
                    }
                    // 画像情報リストを生成
                    if(images2 != null) {
                        spotInfo2.images = new ArrayList<>();
                        // 画像リスト件数だけ繰り返す
                        for(int j = 0; j < images2.length(); j++) {
                            // 画像JSONObject を取得
                            JSONObject imageObject = null;
                            try {
                                imageObject = images2.getJSONObject(j);
                            } catch (JSONException e) {
                                break;
                            }
                            spotInfo2.images.add(getImageInfo(imageObject));
                        }
                    }
                    // Added after its images are mapped, so each entry is complete when it joins
                    // the list.
                    spot.kenminInfo.spots.add(spotInfo2);
                }
            }
        }
        
        // ご当地グルメJSONArray を取得
        JSONArray kenminFoods = null;
        try {
            // A missing or non-array "kenmin_foods" value leaves kenmin_food_list null.
            kenminFoods = spotObject.getJSONArray("kenmin_foods");
        } catch (JSONException e) {
            spot.kenmin_food_list = null;
        }
        
        // ご当地グルメリストを取得
        if(kenminFoods != null) {
            spot.kenmin_food_list = new ArrayList<>();
            // ご当地グルメリスト件数だけ繰り返す
            for(int i = 0; i < kenminFoods.length(); i++) {
                // ご当地グルメJSONObject を取得
                JSONObject kenminFoodObject = null;
                try {
                    // A non-object food entry ends the loop, dropping that entry and every later
                    // one.
                    kenminFoodObject = kenminFoods.getJSONObject(i);
                } catch (JSONException e) {
                    break;
                }
                
                // Debug output of each raw food entry before it is mapped.
                Logging.d("KenminFood=" + kenminFoodObject.toString());
                
                // Each food gets id, spot_name, description, reports_count and possibly images.
                // Other fields of the bean are not set here.
                KenminFood kenminFood = new KenminFood();
                // ID
                try {
                    kenminFood.id = kenminFoodObject.getInt("id");
                } catch (JSONException e) {
                    kenminFood.id = 0;
                }
                // スポット名
                try {
                    // Both food text fields are cleared when they hold the text "null".
                    kenminFood.spot_name = kenminFoodObject.getString("spot_name");
                    // スポット名が"null"の場合
                    if(kenminFood.spot_name.equals("null")) kenminFood.spot_name = "";
                } catch (JSONException e) {
                    kenminFood.spot_name = "";
                }
                // 説明文
                try {
                    kenminFood.description = kenminFoodObject.getString("description");
                    // 説明文が"null"の場合
                    if(kenminFood.description.equals("null")) kenminFood.description = "";
                } catch (JSONException e) {
                    kenminFood.description = "";
                }
                
                // 口コミ件数
                try {
                    // Missing or unreadable counts become 0.
                    kenminFood.reports_count = kenminFoodObject.getInt("reports_count");
                } catch (JSONException e) {
                    kenminFood.reports_count = 0;
                }
                
                // 郷土人JSONObject
                JSONObject kenminInfo2 = null;
                // ご当地グルメに対する郷土人情報オブジェクトを取得
                try {
                    // A food without a nested kenmin is accepted silently. In that case
                    // kenminFood.images is never assigned here and keeps whatever the bean starts
                    // with.
                    kenminInfo2 = kenminFoodObject.getJSONObject("kenmin");
                } catch (JSONException e) {
                    // no opt.
                }
                
                if(kenminInfo2 != null){
                    // 郷土人の画像JSONArray を取得
                    JSONArray imges2 = null;
                    try {
                        // The images stored on a local food come from its nested kenmin object,
                        // not from an "images" key on the food itself.
                        imges2 = kenminInfo2.getJSONArray("images");
                    } catch (JSONException e) {
                        kenminFood.images = null;
                    }

                    // 画像情報リストを生成
                    if(imges2 != null) {
                        kenminFood.images = new ArrayList<>();
                        // 画像リスト件数だけ繰り返す
                        for(int j = 0; j < imges2.length(); j++) {
                            // 画像JSONObject を取得
                            JSONObject imageObject = null;
                            try {
                                // A non-object image ends this food's image loop. The food is
                                // still added to the list below.
                                imageObject = imges2.getJSONObject(j);
                            } catch (JSONException e) {
                                break;
                            }
                            kenminFood.images.add(getImageInfo(imageObject));
                        }
                    }
                }
                // The food is added whether or not any images were found, so the list length
                // matches the number of food objects read before any break.
                spot.kenmin_food_list.add(kenminFood);
            }
        }
        
        // おすすめメニューJSONArray を取得
        JSONArray recommendMenus = null;
        try {
            // A missing or non-array "recommend_menu" value leaves recommend_menu_list null.
            recommendMenus = spotObject.getJSONArray("recommend_menu");
        } catch (JSONException e) {
            spot.recommend_menu_list = null;
        }
        // おすすめメニューリストを生成
        if(recommendMenus != null) {
            spot.recommend_menu_list = new ArrayList<>();
            // おすすめメニューリスト件数だけ繰り返す
            for(int i = 0; i < recommendMenus.length(); i++) {
                // おすすめメニューJSONObject を取得
                JSONObject recommendMenuObject = null;
                try {
                    // A non-object menu entry ends the loop, dropping it and every later entry.
                    recommendMenuObject = recommendMenus.getJSONObject(i);
                } catch (JSONException e) {
                    break;
                }
                // おすすめメニューを取得
                RecommendMenu recommendMenu = new RecommendMenu();
                
                // ID
                try {
                    recommendMenu.id = recommendMenuObject.getInt("id");
                } catch (JSONException e) {
                    recommendMenu.id = 0;
                }
                // 商品名
                try {
                    // All three menu text fields (name, description, price) are cleared when they
                    // hold the text "null".
                    recommendMenu.product_name = recommendMenuObject.getString("product_name");
                    // 商品名が"null"の場合
                    if(recommendMenu.product_name.equals("null")) recommendMenu.product_name = "";
                } catch (JSONException e) {
                    recommendMenu.product_name = "";
                }
                // 説明文
                try {
                    recommendMenu.description = recommendMenuObject.getString("description");
                    // 説明文が"null"の場合
                    if(recommendMenu.description.equals("null")) recommendMenu.description = "";
                } catch (JSONException e) {
                    recommendMenu.description = "";
                }
                // 価格
                try {
                    // The price is kept as text and never parsed as a number, so any formatting in
                    // it passes through unchanged.
                    recommendMenu.price = recommendMenuObject.getString("price");
                    // 価格が"null"の場合
                    if(recommendMenu.price.equals("null")) recommendMenu.price = "";
                } catch (JSONException e) {
                    recommendMenu.price = "";
                }
                // おすすめフラグ
                try {
                    // The flag is a number, with 0 when it is missing or unreadable.
                    recommendMenu.recommend_flag = recommendMenuObject.getInt("recommend_flag");
                } catch (JSONException e) {
                    recommendMenu.recommend_flag = 0;
                }
                // スポットID
                try {
                    recommendMenu.spot_id = recommendMenuObject.getInt("spot_id");
                } catch (JSONException e) {
                    recommendMenu.spot_id = 0;
                }

                // 画像JSONArray を取得
                JSONArray images2 = null;
                try {
                    // Menu images follow the same null-versus-empty rule as the other image lists.
                    images2 = recommendMenuObject.getJSONArray("images");
                } catch (JSONException e) {
                    recommendMenu.images = null;
                }
                // 画像情報リストを生成
                if(images2 != null) {
                    recommendMenu.images = new ArrayList<>();
                    // 画像リスト件数だけ繰り返す
                    for(int j = 0; j < images2.length(); j++) {
                        // 画像JSONObject を取得
                        JSONObject imageObject = null;
                        try {
                            imageObject = images2.getJSONObject(j);
                        } catch (JSONException e) {
                            break;
                        }
                        recommendMenu.images.add(getImageInfo(imageObject));
                    }
                }
                // Added after its images, so each menu entry is complete when it joins the list.
                spot.recommend_menu_list.add(recommendMenu);
            }
        }
        
        // スポットクーポンJSONArray を取得
        JSONArray spotCoupons = null;
        try {
            // A missing or non-array "spot_coupons" value leaves spot_coupon_list null.
            spotCoupons = spotObject.getJSONArray("spot_coupons");
        } catch (JSONException e) {
            spot.spot_coupon_list = null;
        }
        
        // スポットクーポンリストを取得
        if(spotCoupons != null) {
            spot.spot_coupon_list = new ArrayList<>();
            // スポットクーポンリスト件数だけ繰り返す
            for(int i = 0; i < spotCoupons.length(); i++) {
                // スポットクーポンJSONObject を取得
                JSONObject spotCouponObject = null;
                try {
                    // A non-object coupon entry ends the loop, dropping it and the rest.
                    spotCouponObject = spotCoupons.getJSONObject(i);
                } catch (JSONException e) {
                    break;
                }
                // スポットクーポン情報を取得
                SpotCoupon spotCoupon = new SpotCoupon();

                // ID
                try {
                    spotCoupon.id = spotCouponObject.getInt("id");
                } catch (JSONException e) {
                    spotCoupon.id = 0;
                }
                // スポットID
                try {
                    spotCoupon.spot_id = spotCouponObject.getInt("spot_id");
                } catch (JSONException e) {
                    spotCoupon.spot_id = 0;
                }
                // タイトル
                try {
                    // Title and description are both cleared when they hold the text "null".
                    spotCoupon.title = spotCouponObject.getString("title");
                    // タイトルが"null"の場合
                    if(spotCoupon.title.equals("null")) spotCoupon.title = "";
                } catch (JSONException e) {
                    spotCoupon.title = "";
                }
                // 説明文
                try {
                    spotCoupon.description = spotCouponObject.getString("description");
                    // 説明文が"null"の場合
                    if(spotCoupon.description.equals("null")) spotCoupon.description = "";
                } catch (JSONException e) {
                    spotCoupon.description = "";
                }

                // 画像JSONArray を取得
                JSONArray images2 = null;
                try {
                    // Coupon images follow the same rules as the other image lists.
                    images2 = spotCouponObject.getJSONArray("images");
                } catch (JSONException e) {
                    spotCoupon.images = null;
                }
                // 画像情報リストを生成
                if(images2 != null) {
                    spotCoupon.images = new ArrayList<>();
                    // 画像リスト件数だけ繰り返す
                    for(int j = 0; j < images2.length(); j++) {
                        // 画像JSONObject を取得
                        JSONObject imageObject = null;
                        try {
                            imageObject = images2.getJSONObject(j);
                        } catch (JSONException e) {
                            break;
                        }
                        spotCoupon.images.add(getImageInfo(imageObject));
                    }
                }
                // The coupon is added even when it has no images, in which case its images field
                // is null.
                spot.spot_coupon_list.add(spotCoupon);
            }
        }
        
        // ホテル情報JSONObject を取得
        JSONObject hotelObject = null;
        try {
            // "hotel_datum" holds a single object. When it is missing or not an object, hotelInfo
            // stays null and the block below is skipped.
            hotelObject = spotObject.getJSONObject("hotel_datum");
        } catch (JSONException e) {
            spot.hotelInfo= null;
        }
        // ホテル情報を設定
        if(hotelObject != null) {
            // Every hotel field except id is read as a string, including counts, averages and
            // coordinates, so no number format is checked here. Each falls back to empty on its
            // own.
            spot.hotelInfo = new HotelInfo();
            // ID
            try {
                spot.hotelInfo.id = hotelObject.getInt("id");
            } catch (JSONException e) {
                spot.hotelInfo.id = 0;
            }
            // 中分類コード
            try {
                // The three class codes are read independently, so one can be empty while the
                // others are filled.
                spot.hotelInfo.middle_class_code = hotelObject.getString("middle_class_code");
            } catch (JSONException e) {
                spot.hotelInfo.middle_class_code = "";
            }
            // 小分類コード
            try {
                spot.hotelInfo.small_class_code = hotelObject.getString("small_class_code");
            } catch (JSONException e) {
                spot.hotelInfo.small_class_code = "";
            }
            // 詳細分類コード
            try {
                spot.hotelInfo.detail_class_code = hotelObject.getString("detail_class_code");
            } catch (JSONException e) {
                spot.hotelInfo.detail_class_code = "";
            }
            // 施設No
            try {
                spot.hotelInfo.hotel_no = hotelObject.getString("hotel_no");
            } catch (JSONException e) {
                spot.hotelInfo.hotel_no = "";
            }
            // 施設名
            try {
                spot.hotelInfo.hotel_name = hotelObject.getString("hotel_name");
            } catch (JSONException e) {
                spot.hotelInfo.hotel_name = "";
            }
            // 施設情報URL
            try {
                // URLs are stored as received. Keys are read with the same spelling the server
                // sends, including "hotel_infomation_url".
                spot.hotelInfo.hotel_infomation_url = hotelObject.getString("hotel_infomation_url");
            } catch (JSONException e) {
                spot.hotelInfo.hotel_infomation_url = "";
            }
            // 全予約プランURL
            try {
                spot.hotelInfo.plan_list_url = hotelObject.getString("plan_list_url");
            } catch (JSONException e) {
                spot.hotelInfo.plan_list_url = "";
            }
            // DPプランURL
            try {
                spot.hotelInfo.dp_plan_url = hotelObject.getString("dp_plan_url");
            } catch (JSONException e) {
                spot.hotelInfo.dp_plan_url = "";
            }
            // クチコミURL
            try {
                spot.hotelInfo.review_url = hotelObject.getString("review_url");
            } catch (JSONException e) {
                spot.hotelInfo.review_url = "";
            }
            // 施設名(ﾌﾘｶﾞﾅ)
            try {
                spot.hotelInfo.hotel_kana_name = hotelObject.getString("hotel_kana_name");
            } catch (JSONException e) {
                spot.hotelInfo.hotel_kana_name = "";
            }
            // 特色
            try {
                spot.hotelInfo.hotel_special = hotelObject.getString("hotel_special");
            } catch (JSONException e) {
                spot.hotelInfo.hotel_special = "";
            }
            // 最低料金
            try {
                spot.hotelInfo.hotel_min_charge = hotelObject.getString("hotel_min_charge");
            } catch (JSONException e) {
                spot.hotelInfo.hotel_min_charge = "";
            }
            // 緯度
            try {
                // The hotel coordinates are text like the spot's own, with empty meaning missing.
                spot.hotelInfo.latitude = hotelObject.getString("latitude");
            } catch (JSONException e) {
                spot.hotelInfo.latitude = "";
            }
            // 経度
            try {
                spot.hotelInfo.longitude = hotelObject.getString("longitude");
            } catch (JSONException e) {
                spot.hotelInfo.longitude = "";
            }
            // 郵便番号
            try {
                spot.hotelInfo.postal_code = hotelObject.getString("postal_code");
            } catch (JSONException e) {
                spot.hotelInfo.postal_code = "";
            }
            // 住所1
            try {
                spot.hotelInfo.address1 = hotelObject.getString("address1");
            } catch (JSONException e) {
                spot.hotelInfo.address1 = "";
            }
            // 住所2
            try {
                spot.hotelInfo.address2 = hotelObject.getString("address2");
            } catch (JSONException e) {
                spot.hotelInfo.address2 = "";
            }
            // 電話番号
            try {
                spot.hotelInfo.telephone_no = hotelObject.getString("telephone_no");
            } catch (JSONException e) {
                spot.hotelInfo.telephone_no = "";
            }
            // FAX番号
            try {
                spot.hotelInfo.fax_no = hotelObject.getString("fax_no");
            } catch (JSONException e) {
                spot.hotelInfo.fax_no = "";
            }
            // アクセス情報
            try {
                spot.hotelInfo.access = hotelObject.getString("access");
            } catch (JSONException e) {
                spot.hotelInfo.access = "";
            }
            // 駐車場情報
            try {
                spot.hotelInfo.parking_information = hotelObject.getString("parking_information");
            } catch (JSONException e) {
                spot.hotelInfo.parking_information = "";
            }
            // 近隣駅情報
            try {
                spot.hotelInfo.nearest_station = hotelObject.getString("nearest_station");
            } catch (JSONException e) {
                spot.hotelInfo.nearest_station = "";
            }
            // 施設画像URL
            try {
                // Image and thumbnail URLs for hotel and room are separate keys. Any of them can
                // be empty while the others are set.
                spot.hotelInfo.hotel_image_url = hotelObject.getString("hotel_image_url");
            } catch (JSONException e) {
                spot.hotelInfo.hotel_image_url = "";
            }
            // 施設サムネイルURL
            try {
                spot.hotelInfo.hotel_thumbnail_url = hotelObject.getString("hotel_thumbnail_url");
            } catch (JSONException e) {
                spot.hotelInfo.hotel_thumbnail_url = "";
            }
            // 部屋画像URL
            try {
                spot.hotelInfo.room_image_url = hotelObject.getString("room_image_url");
            } catch (JSONException e) {
                spot.hotelInfo.room_image_url = "";
            }
            // 部屋サムネイルURL
            try {
                spot.hotelInfo.room_thumbnail_url = hotelObject.getString("room_thumbnail_url");
            } catch (JSONException e) {
                spot.hotelInfo.room_thumbnail_url = "";
            }
            // ロケーションマップ画像URL
            try {
                spot.hotelInfo.hotel_map_image_url = hotelObject.getString("hotel_map_image_url");
            } catch (JSONException e) {
                spot.hotelInfo.hotel_map_image_url = "";
            }
            // クチコミ件数
            try {
                // The review count is text here, unlike the int counts on the spot, so an empty
                // string rather than 0 marks it missing.
                spot.hotelInfo.review_count = hotelObject.getString("review_count");
            } catch (JSONException e) {
                spot.hotelInfo.review_count = "";
            }
            // クチコミ平均点
            try {
                spot.hotelInfo.review_average = hotelObject.getString("review_average");
            } catch (JSONException e) {
                spot.hotelInfo.review_average = "";
            }
            // ユーザーレビュー
            try {
                spot.hotelInfo.user_review = hotelObject.getString("user_review");
            } catch (JSONException e) {
                spot.hotelInfo.user_review = "";
            }
            // サービス
            try {
                // The per-category averages are kept as text, each empty when its key is absent.
                spot.hotelInfo.service_average = hotelObject.getString("service_average");
            } catch (JSONException e) {
                spot.hotelInfo.service_average = "";
            }
            // 立地
            try {
                spot.hotelInfo.location_average = hotelObject.getString("location_average");
            } catch (JSONException e) {
                spot.hotelInfo.location_average = "";
            }
            // 部屋
            try {
                spot.hotelInfo.room_average = hotelObject.getString("room_average");
            } catch (JSONException e) {
                spot.hotelInfo.room_average = "";
            }
            // 設備・アメニティ
            try {
                spot.hotelInfo.equipment_average = hotelObject.getString("equipment_average");
            } catch (JSONException e) {
                spot.hotelInfo.equipment_average = "";
            }
            // 風呂
            try {
                spot.hotelInfo.bath_average = hotelObject.getString("bath_average");
            } catch (JSONException e) {
                spot.hotelInfo.bath_average = "";
            }
            // 食事
            try {
                spot.hotelInfo.meal_average = hotelObject.getString("meal_average");
            } catch (JSONException e) {
                spot.hotelInfo.meal_average = "";
            }
        }

        // スポット商品JSONArray を取得
        JSONArray spotproducts = null;
        try {
            // A missing or non-array "spot_products" value leaves spotproducts null.
            spotproducts = spotObject.getJSONArray("spot_products");
        } catch (JSONException e) {
            spot.spotproducts = null;
        }
        // スポット商品リストを生成
        if(spotproducts != null) {
            spot.spotproducts = new ArrayList<>();
            // スポット商品リスト件数だけ繰り返す
            for(int i = 0; i < spotproducts.length(); i++) {
                // スポット商品JSONObject を取得
                JSONObject recommendMenuObject = null;
                try {
                    // The locals named recommendMenu in this block hold SpotProductInfo entries,
                    // not RecommendMenu. A non-object entry ends the loop.
                    recommendMenuObject = spotproducts.getJSONObject(i);
                } catch (JSONException e) {
                    break;
                }
                // スポット商品を取得
                SpotProductInfo recommendMenu = new SpotProductInfo();
                
                // ID
                try {
                    recommendMenu.id = recommendMenuObject.getInt("id");
                } catch (JSONException e) {
                    recommendMenu.id = 0;
                }
                // 商品名
                try {
                    // Unlike the recommend_menu block, product name, description and price are not
                    // compared against "null", so that text is stored as received.
                    recommendMenu.product_name = recommendMenuObject.getString("product_name");
                } catch (JSONException e) {
                    recommendMenu.product_name = "";
                }
                // 説明文
                try {
                    recommendMenu.description = recommendMenuObject.getString("description");
                } catch (JSONException e) {
                    recommendMenu.description = "";
                }
                // 価格
                try {
                    recommendMenu.price = recommendMenuObject.getString("price");
                } catch (JSONException e) {
                    recommendMenu.price = "";
                }
                // 推薦フラグ
                try {
                    // Flag and spot id are numbers, with 0 when missing.
                    recommendMenu.recommend_flag = recommendMenuObject.getInt("recommend_flag");
                } catch (JSONException e) {
                    recommendMenu.recommend_flag = 0;
                }
                // スポットID
                try {
                    recommendMenu.spot_id = recommendMenuObject.getInt("spot_id");
                } catch (JSONException e) {
                    recommendMenu.spot_id = 0;
                }
                // 登録日時
                try {
                    // Products also carry created and updated timestamps, which the menu beans
                    // above do not read.
                    recommendMenu.created_at = recommendMenuObject.getString("created_at");
                } catch (JSONException e) {
                    recommendMenu.created_at = "";
                }
                // 更新日時
                try {
                    recommendMenu.updated_at = recommendMenuObject.getString("updated_at");
                } catch (JSONException e) {
                    recommendMenu.updated_at = "";
                }

                // 画像JSONArray を取得
                JSONArray images2 = null;
                try {
                    // Product images follow the same null-versus-empty rule and break-on-bad-entry
                    // loop.
                    images2 = recommendMenuObject.getJSONArray("images");
                } catch (JSONException e) {
                    recommendMenu.images = null;
                }
                // 画像情報リストを生成
                if(images2 != null) {
                    recommendMenu.images = new ArrayList<>();
                    // 画像リスト件数だけ繰り返す
                    for(int j = 0; j < images2.length(); j++) {
                        // 画像JSONObject を取得
                        JSONObject imageObject = null;
                        try {
                            imageObject = images2.getJSONObject(j);
                        } catch (JSONException e) {
                            break;
                        }
                        recommendMenu.images.add(getImageInfo(imageObject));
                    }
                }
                // Added after its images, so each product is complete when it joins the list.
                spot.spotproducts.add(recommendMenu);
            }
        }

        // 近隣スポット１JSONArray を取得
        JSONArray nearSpots1 = null;
        try {
            // A missing or non-array "near_spots1" value leaves near_spots1 null.
            nearSpots1 = spotObject.getJSONArray("near_spots1");
        } catch (JSONException e) {
            spot.near_spots1 = null;
        }
        // 近隣スポットリスト１を取得
        if(nearSpots1 != null) {
            // スポット情報を取得
            JsonUtilSpot jsonUtilSpot2 = new JsonUtilSpot();
            // A separate instance is loaded with this array so that the getSpotInfo(int) calls
            // below index into it, not into the current object's mSpots.
            jsonUtilSpot2.setResponseParams(nearSpots1);
            spot.near_spots1 = new ArrayList<>();
            // 近隣スポットリスト件数だけ繰り返す
            for(int i = 0; i < nearSpots1.length(); i++) {
                // Each entry goes through the full mapping, including its own near-spot arrays, so
                // the depth of recursion follows the nesting of the data. An element that is not
                // an object adds null instead of ending the loop, so [spot, 7, spot] gives three
                // entries with null in the middle.
                spot.near_spots1.add(jsonUtilSpot2.getSpotInfo(i));
            }
        }
        // 近隣スポット２JSONArray を取得
        JSONArray nearSpots2 = null;
        try {
            // Same handling as near_spots1, with its own list and its own parser instance.
            nearSpots2 = spotObject.getJSONArray("near_spots2");
        } catch (JSONException e) {
            spot.near_spots2 = null;
        }
        // 近隣スポットリスト２を取得
        if(nearSpots2 != null) {
            // スポット情報を取得
            JsonUtilSpot jsonUtilSpot3 = new JsonUtilSpot();
            // Fresh instance per array, so near_spots2 never reads entries loaded for near_spots1.
            jsonUtilSpot3.setResponseParams(nearSpots2);
            spot.near_spots2 = new ArrayList<>();
            // 近隣スポットリスト件数だけ繰り返す
            for(int i = 0; i < nearSpots2.length(); i++) {
                spot.near_spots2.add(jsonUtilSpot3.getSpotInfo(i));
            }
        }
        // 近隣スポット４JSONArray を取得
        JSONArray nearSpots4 = null;
        try {
            // Within this method only the keys near_spots1, near_spots2, near_spots4 and
            // near_spots6 are read, and each fills its own list.
            nearSpots4 = spotObject.getJSONArray("near_spots4");
        } catch (JSONException e) {
            spot.near_spots4 = null;
        }
        // 近隣スポットリスト４を取得
        if(nearSpots4 != null) {
            // スポット情報を取得
            JsonUtilSpot jsonUtilSpot4 = new JsonUtilSpot();
            // Loading a separate parser keeps the index-based reads tied to the near_spots4 array.
            jsonUtilSpot4.setResponseParams(nearSpots4);
            spot.near_spots4 = new ArrayList<>();
            // 近隣スポットリスト件数だけ繰り返す
            for(int i = 0; i < nearSpots4.length(); i++) {
                spot.near_spots4.add(jsonUtilSpot4.getSpotInfo(i));
            }
        }
        // 近隣スポット６JSONArray を取得
        JSONArray nearSpots6 = null;
        try {
            // A missing or non-array "near_spots6" value leaves near_spots6 null.
            nearSpots6 = spotObject.getJSONArray("near_spots6");
        } catch (JSONException e) {
            spot.near_spots6 = null;
        }
        // 近隣スポットリスト６を取得
        if(nearSpots6 != null) {
            // スポット情報を取得
            JsonUtilSpot jsonUtilSpot6 = new JsonUtilSpot();
            // Same recursive parse as the other near-spot lists, so a near spot's own nested lists
            // are filled too.
            jsonUtilSpot6.setResponseParams(nearSpots6);
            spot.near_spots6 = new ArrayList<>();
            // 近隣スポットリスト件数だけ繰り返す
            for(int i = 0; i < nearSpots6.length(); i++) {
                // Non-object entries add null here as well, so the list length always equals the
                // JSON array length.
                spot.near_spots6.add(jsonUtilSpot6.getSpotInfo(i));
            }
        }
        // The bean is returned even when every key was missing, with all fields at their
        // fallbacks.
        return spot;
    }
    
    /**
     * 画像情報を取得
     * @param imageObject 画像JSONObject
     * @return ImageInfo
     */
    private ImageInfo getImageInfo(final JSONObject imageObject){
        ImageInfo imageInfo = null;
        // A null input yields null rather than an empty bean. The calls in this class pass only
        // objects returned by getJSONObject.
        if(imageObject == null) return imageInfo;
        
        // Like the other mappers, each image field is read in its own try block, so one bad key
        // resets only that field.
        imageInfo = new ImageInfo();
        
        // ID
        try {
            // A missing or unreadable id becomes 0.
            imageInfo.id = imageObject.getInt("id");
        } catch (JSONException e) {
            imageInfo.id = 0;
        }
        // キャプション
        try {
            // The caption is cleared when it holds the text "null".
            imageInfo.caption = imageObject.getString("caption");
            // キャプションが"null"の場合
            if(imageInfo.caption.equals("null")) imageInfo.caption = "";
        } catch (JSONException e) {
            imageInfo.caption = "";
        }
        // 画像ファイル名
        try {
            // File names and paths are not compared against "null" and are stored as received.
            imageInfo.file_name = imageObject.getString("file_name");
        } catch (JSONException e) {
            imageInfo.file_name = "";
        }
        // 画像ファイル名(中サイズ)
        try {
            // Each size (full, middle, small) has a file name and a path read independently. A
            // missing size leaves only that pair empty.
            imageInfo.file_name_middle = imageObject.getString("file_name_middle");
        } catch (JSONException e) {
            imageInfo.file_name_middle = "";
        }
        // 画像ファイル名(SMALLサイズ)
        try {
            imageInfo.file_name_small = imageObject.getString("file_name_small");
        } catch (JSONException e) {
            imageInfo.file_name_small = "";
        }
        // 画像保存パス
        try {
            // The path for the full-size image, read independently of its file name above.
            imageInfo.path = imageObject.getString("path");
        } catch (JSONException e) {
            imageInfo.path = "";
        }
        // 画像保存パス(中サイズ)
        try {
            imageInfo.path_middle = imageObject.getString("path_middle");
        } catch (JSONException e) {
            imageInfo.path_middle = "";
        }
        // 画像保存パス(SMALLサイズ)
        try {
            imageInfo.path_small = imageObject.getString("path_small");
        } catch (JSONException e) {
            imageInfo.path_small = "";
        }
        // 画像保持者ID
        try {
            // The holder id and holder type come as a pair: id as a number with 0 when missing,
            // type as text with empty when missing.
            imageInfo.image_holder_id = imageObject.getInt("image_holder_id");
        } catch (JSONException e) {
            imageInfo.image_holder_id = 0;
        }
        // 画像保持者種別
        try {
            imageInfo.image_holder_type = imageObject.getString("image_holder_type");
        } catch (JSONException e) {
            imageInfo.image_holder_type = "";
        }
        // コメント
        try {
            // The comment gets the same "null" to empty treatment as the caption.
            imageInfo.comment = imageObject.getString("comment");
            // コメントが"null"の場合
            if(imageInfo.comment.equals("null")) imageInfo.comment = "";
        } catch (JSONException e) {
            imageInfo.comment = "";
        }
        // 登録日時
        try {
            // The timestamps are kept as raw text, with no date parsing.
            imageInfo.created_at = imageObject.getString("created_at");
        } catch (JSONException e) {
            imageInfo.created_at = "";
        }
        // 更新日時
        try {
            imageInfo.updated_at = imageObject.getString("updated_at");
        } catch (JSONException e) {
            imageInfo.updated_at = "";
        }
        
        // Returns a filled bean for any non-null input, even when none of the keys were present.
        return imageInfo;
    }
}
