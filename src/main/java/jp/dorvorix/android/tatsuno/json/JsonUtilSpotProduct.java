/*
 * Parses the "spot_products" array of a server response into SpotProductInfo beans with their
 * images. setResponseParams keeps the parsed array itself and its length. getSpotProductInfo(int)
 * checks the index against that length, takes the element and hands it to the JSONObject overload.
 * That overload copies the scalar fields with per-field defaults and builds one ImageInfo per
 * entry of the product's "images" array through getImageInfo. It is public and reads no stored
 * state, so it can convert a product object obtained elsewhere.
 */
package jp.dorvorix.android.tatsuno.json;

import java.util.ArrayList;

import jp.dorvorix.android.tatsuno.bean.ImageInfo;
import jp.dorvorix.android.tatsuno.bean.SpotProductInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * サーバーレスポンスから、SpotProductJSONObject解析クラス
 *
 */
public class JsonUtilSpotProduct {
	/**
	 * Parsed array from the last successful setResponseParams; null until then.
	 */
	private JSONArray mSpotProducts;
	/**
	 * Length of mSpotProducts, 0 until a response with the array is set. getSpotProductInfo(int)
	 * returns null for any index not below it.
	 */
	private int mSpotProductCount;
	
	public JsonUtilSpotProduct() {
		mSpotProducts = null;
		mSpotProductCount = 0;
	}
	
	//Response解析
	public void setResponseParams(final JSONObject params) {
        if(params != null) {
            try {
                // Rebuilding the root from the text of params gives this object its own copy, so
                // the stored array is not tied to the caller's JSONObject.
                JSONObject jsonRoot = new JSONObject(params.toString());
                mSpotProducts = jsonRoot.getJSONArray("spot_products");
            } catch (JSONException e) {
                // When "spot_products" is missing or not an array, both fields keep their earlier
                // values.
                return;
            }

            if (mSpotProducts != null) {
                mSpotProductCount = mSpotProducts.length();
            }
        }
	}
	
	//ショップ商品数取得
	public int getSpotProductCount() {
		return mSpotProductCount;
	}
	
	//ショップ商品情報取得
	public SpotProductInfo getSpotProductInfo(final int index) {
		SpotProductInfo spotProductInfo = null;
		
		if(mSpotProductCount > index) {
			JSONObject spotProduct = null;
			try {
				// An index outside the array makes getJSONObject throw, and null is returned.
				spotProduct = mSpotProducts.getJSONObject(index);
			}catch(JSONException e) {
				return spotProductInfo;
			}

            spotProductInfo = getSpotProductInfo(spotProduct) ;
		}

		return spotProductInfo;
	}

    /**
     * Always returns a new bean; absent or mistyped keys default to 0 or an empty string.
     */
    public SpotProductInfo getSpotProductInfo(JSONObject spotProduct) {

        SpotProductInfo spotProductInfo;

        spotProductInfo = new SpotProductInfo();
        try {
            spotProductInfo.id = spotProduct.getInt("id");
        } catch (JSONException e) {
            spotProductInfo.id = 0;
        }

        try {
            spotProductInfo.product_name = spotProduct.getString("product_name");
        } catch (JSONException e) {
            spotProductInfo.product_name = "";
        }

        try {
            spotProductInfo.description = spotProduct.getString("description");

            // 文字列"null"は空として扱う
            if (spotProductInfo.description.equals("null")) {
                spotProductInfo.description = "";
            }
        } catch (JSONException e) {
            spotProductInfo.description = "";
        }

        try {
            // price is read with getString, so a numeric JSON value comes back in its string form.
            spotProductInfo.price = spotProduct.getString("price");
        } catch (JSONException e) {
            spotProductInfo.price = "";
        }

        try {
            spotProductInfo.recommend_flag = spotProduct.getInt("recommend_flag");
        } catch (JSONException e) {
            spotProductInfo.recommend_flag = 0;
        }

        try {
            spotProductInfo.spot_id = spotProduct.getInt("spot_id");
        } catch (JSONException e) {
            spotProductInfo.spot_id = 0;
        }

        try {
            spotProductInfo.created_at = spotProduct.getString("created_at");
        } catch (JSONException e) {
            spotProductInfo.created_at = "";
        }

        try {
            spotProductInfo.updated_at = spotProduct.getString("updated_at");
        } catch (JSONException e) {
            spotProductInfo.updated_at = "";
        }

        JSONArray spotProductImages = null;
        try {
            spotProductImages = spotProduct.getJSONArray("images");
        } catch (JSONException e) {
            spotProductInfo.images = null;
        }
        // Without a readable "images" array the product is returned with images null. An empty
        // array yields an empty list instead.
        if (spotProductImages == null) {
            return spotProductInfo;
        }

        spotProductInfo.images = new ArrayList<ImageInfo>();
        for (int i = 0; i < spotProductImages.length(); i++) {
            JSONObject image = null;
            try {
                image = spotProductImages.getJSONObject(i);
            } catch (JSONException e) {
                // A non-object element returns the product at once, keeping the images added
                // before it.
                return spotProductInfo;
            }

            ImageInfo imageInfo = getImageInfo(image);
            spotProductInfo.images.add(imageInfo);
        }

        return spotProductInfo;
    }

    /**
     * Returns null for a null image. Otherwise it returns a new ImageInfo filled with the same
     * keys and defaults as the image parsing in JsonUtilReport.
     */
    private ImageInfo getImageInfo(final JSONObject image) {
        ImageInfo imageInfo = null;

        if(image == null) {
            return imageInfo;
        }

        imageInfo = new ImageInfo();
        try {
            imageInfo.id = image.getInt("id");
        }catch(JSONException e) {
            imageInfo.id = 0;
        }

        try {
            imageInfo.caption = image.getString("caption");
        }catch(JSONException e) {
            imageInfo.caption = "";
        }

        try {
            imageInfo.file_name = image.getString("file_name");
        }catch(JSONException e) {
            imageInfo.file_name = "";
        }

        try {
            imageInfo.file_name_middle = image.getString("file_name_middle");
        }catch(JSONException e) {
            imageInfo.file_name_middle = "";
        }

        try {
            imageInfo.file_name_small = image.getString("file_name_small");
        }catch(JSONException e) {
            imageInfo.file_name_small = "";
        }

        try {
            imageInfo.path = image.getString("path");
        }catch(JSONException e) {
            imageInfo.path = "";
        }

        try {
            imageInfo.path_middle = image.getString("path_middle");
        }catch(JSONException e) {
            imageInfo.path_middle = "";
        }

        try {
            imageInfo.path_small = image.getString("path_small");
        }catch(JSONException e) {
            imageInfo.path_small = "";
        }

        try {
            imageInfo.image_holder_id = image.getInt("image_holder_id");
        }catch(JSONException e) {
            imageInfo.image_holder_id = 0;
        }

        try {
            imageInfo.image_holder_type = image.getString("image_holder_type");
        }catch(JSONException e) {
            imageInfo.image_holder_type = "";
        }

        try {
            imageInfo.comment = image.getString("comment");
        }catch(JSONException e) {
            imageInfo.comment = "";
        }

        try {
            imageInfo.created_at = image.getString("created_at");
        }catch(JSONException e) {
            imageInfo.created_at = "";
        }

        try {
            imageInfo.updated_at = image.getString("updated_at");
        }catch(JSONException e) {
            imageInfo.updated_at = "";
        }

        return imageInfo;
    }

}
