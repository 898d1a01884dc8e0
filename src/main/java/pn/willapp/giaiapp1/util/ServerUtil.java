/*
 * Sends a JSON request through the application's shared Volley queue to Global.server plus a
 * service name, and hands the filtered reply to an IGwServer callback. It also joins command
 * strings.
 */
package pn.willapp.giaiapp1.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

import pn.willapp.giaiapp1.Interface.IGwServer;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.assist._GwResponse;
import pn.willapp.giaiapp1.global.Global;

public class ServerUtil {
    static String name = "info.db";
    static int dbVersion = 3;
    private String sql;

    /**
     * Returns at once, and the reply arrives later through the listeners. A non-null body makes
     * Volley send the request as POST. rtnType 0 parses the reply as _Response; any other value
     * parses it as _ResponseJson.
     */
    public void execServ(final JSONObject jsobj, String servname, final Context mc, final int rtnType, final IGwServer igw) {

        JsonRequest<JSONObject> request = new JsonObjectRequest(Global.server + servname, jsobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.v("data...", jsonObject.toString());

                        _GwResponse _response = null;
                        if (rtnType == 0) {
                            _response = ResponseUtil.filter(jsonObject);
                        } else {
                            _response = ResponseUtil.jsonfilter(jsonObject);
                        }
                        // A refusal reaches the caller as null (its message is already shown), so the
                        // screen can undo what it did while waiting.
                        igw.ResponseResult(_response);
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The caller is notified before the Toast on mc reports a configuration or
                        // network problem.
                        igw.ResponError(volleyError);
                        Toast.makeText(mc, "服务器配置错误或网络异常", Toast.LENGTH_SHORT).show();

                    }
                }
        );
        MApplication.getReqQueue().add(request);
    }

    /**
     * Concatenates the parts in order, so {"a","b"} gives "ab". An empty array gives null, and a
     * null element adds the text "null".
     */
    public String getRequestCmd(String[] s) {
        String result;
        if (s.length > 0) {
            String base = "";
            for (String b : s)
                base += b;
            result = base;
        } else {
            result = null;
        }
        return result;
    }

}
