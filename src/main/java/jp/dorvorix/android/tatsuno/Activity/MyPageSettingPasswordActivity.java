/*
 * Asks for an email address and a password and sends them to the users endpoint as a form-encoded
 * POST, together with the user id and name taken from the intent extras. The header's right button
 * checks that both fields are nonempty, then shows a confirmation dialog, and only its Yes button
 * builds and queues the request. The response's status code chooses between a success dialog,
 * whose button closes the activity through mExitFlag, and an error dialog that leaves it open. The
 * Volley queue is restarted in onResume and stopped in onPause, so queued requests are dispatched
 * only while the activity is resumed.
 */
package jp.dorvorix.android.tatsuno.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.json.JsonUtilUserPost;
import jp.dorvorix.android.tatsuno.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public class MyPageSettingPasswordActivity extends TabiplaBaseActivity implements View.OnClickListener {

    MyPageSettingPasswordActivity mContext = null;
    private String mUserName = "";
    private int mUserId = 0;
    private RequestQueue mQueue = null;
    /**
     * Set by the response handler and read when the result dialog's button is pressed; it is true
     * only after a status code of 0.
     */
    private boolean mExitFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mQueue = Volley.newRequestQueue(this);

        // 画面初期化
        setContentView(R.layout.mypage_password_change);

        // ヘッダレイアウト変更
        changeHeaderLayout(getString(R.string.btn_back)
                , getString(R.string.title_mypage_change_password), getString(R.string.btn_finish));

        // パラメータ取得
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mUserName = bundle.getString("user_name");
        // user_name and user_id come from the launching intent, and a missing user_id reads as 0.
        mUserId = bundle.getInt("user_id");

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mQueue != null) {
            // Stopping pauses dispatch while the screen is in the background; onResume starts the
            // queue again.
            mQueue.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mQueue != null) {
            mQueue.start();
        }
    }

    @Override
    public void onClick(View v) {
        Logging.d("onClick() called.");

        switch (v.getId()) {
        case R.id.btn_header_left:
            // 戻る
            softKeyBoardHide(v);
            finish();
            break;
        case R.id.btn_header_right:
            // 送信
            softKeyBoardHide(v);
            // Nothing is sent and no confirmation is shown unless both fields pass the check.
            if (checkInputText()) {
                execChangePassword();
            }
            break;
        default:
            break;
        }

    }

    /**
     * 入力値チェック
     */
    private boolean checkInputText() {
        boolean result = true;
        EditText editText_email = (EditText) findViewById(R.id.edit_mypage_password_mail);
        EditText editText_pass = (EditText) findViewById(R.id.edit_mypage_password_pass);

        // Only emptiness is checked, so a value of spaces or any text in the email field passes.
        if (editText_email.getText().toString().equals("") || editText_pass.getText().toString().equals("")) {

            showAlertDialog(this, getString(R.string.popup_title_error)
                    , getString(R.string.popup_message_login_input_error));
            result = false;
        }

        return result;
    }

    /**
     * パスワード変更通信
     */
    private void execChangePassword() {
        // The fields are read inside the Yes handler, so the values sent are those present when
        // the user confirms.
        new AlertDialog.Builder(this)
            .setTitle(getString(R.string.popup_title_confirm)).setMessage(getString(R.string.popup_message_password_change_confirm))
            .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ネットワーク状態確認
                    if(!getNetworkStatus()) {
                        mContext.showAlertDialog(mContext, getString(R.string.popup_title_network_error)
                                , getString(R.string.popup_message_network_error));
                    } else {
                        // ユーザ情報取得
                        EditText editText_email = (EditText) findViewById(R.id.edit_mypage_password_mail);
                        EditText editText_pass = (EditText) findViewById(R.id.edit_mypage_password_pass);

                        JSONObject postParamss = new JSONObject();
                        JSONObject postParams = new JSONObject();

                        // If building the JSON fails, the handler logs and returns, so no request
                        // is sent.
                        try {
                            postParams.put("id", mUserId);
                            postParams.put("name", mUserName);
                            postParams.put("mail", editText_email.getText().toString());
                            postParams.put("password", editText_pass.getText().toString());
                            postParamss.put("user", postParams);
                        } catch (JSONException e) {
                            Logging.e("パラメータ編集エラー");
                            return;
                        }

                        // getBody below sends this string; Uri.encode escapes each value, so a
                        // name such as "a b" is sent as "a%20b". It is final because the anonymous
                        // request subclass reads it.
                        final String param = "user[id]=" + String.valueOf(mUserId)
                                + "&user[name]=" + Uri.encode(mUserName)
                                + "&user[password]=" + Uri.encode(editText_pass.getText().toString())
                                + "&user[mail]=" + Uri.encode(editText_email.getText().toString());

                        // Here app_kind opens the query string with '?', unlike the body fields,
                        // which go in param.
                        String url = getString(R.string.request_domain)
                                + getString(R.string.request_url_users)
                                + "?app_kind=" + getString(R.string.request_app_kind);

                        // The JSON body argument is null, so the form body and its content type
                        // come from the getBody and getBodyContentType overrides below.
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        JsonUtilUserPost userPostUtil = new JsonUtilUserPost();
                                        userPostUtil.setResponseParams(response);

                                        String message = "";
                                        String title = "";
                                        // Status code 0 counts as success; any other code shows
                                        // the server's status message in parentheses after the
                                        // error text.
                                        if (userPostUtil.getStatusCode() == 0) {
                                            mExitFlag = true;
                                            title = getString(R.string.popup_title_success);
                                            message = getString(R.string.popup_message_password_change_success);
                                        } else {
                                            mExitFlag = false;
                                            title = getString(R.string.popup_title_error);
                                            message = getString(R.string.popup_message_password_change_error)
                                                    + "(" + userPostUtil.getStatusMessage() + ")";
                                        }

                                        new AlertDialog.Builder(mContext)
                                            .setTitle(title).setMessage(message)
                                            .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The activity finishes only after a success, so
                                                    // after an error the user stays on the form and can
                                                    // edit the fields and resend.
                                                    if (mExitFlag) {
                                                        finish();
                                                    }
                                                }
                                            }).show();

                                    }
                                }
                                , new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Logging.e("onErrorResponse() called.");
                                        // A network or server failure only shows an alert and
                                        // leaves the activity open.
                                        if (mContext != null) {
                                            mContext.showAlertDialog(mContext, getString(R.string.popup_title_error)
                                                    , getString(R.string.popup_message_server_error));
                                        }
                                    }
                                }) {
                            @Override
                            public String getBodyContentType() {
                                // Declares the URL-encoded form format that getBody produces.
                                return "application/x-www-form-urlencoded; charset=UTF-8";
                            }

                            @Override
                            public byte[] getBody() {
                                // Uri.encode has already reduced param to ASCII, so UTF-8 encoding
                                // yields the same bytes.
                                return param.getBytes(Charset.forName("UTF-8"));
                            }
                        };
                        mQueue.add(request);
                    }
                }
            })
            .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
                // Choosing No only closes the dialog; the entered values stay in the fields.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消ボタンの処理
                }
            })
            .show();
    }
}
