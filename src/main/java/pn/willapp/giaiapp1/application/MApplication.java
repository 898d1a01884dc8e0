/*
 * Application subclass that holds process-wide static state. onCreate builds the Volley request
 * queue, a DbUtil, the server url and a private SharedPreferences file, and the static methods use
 * these for the login session. selectUser returns the cached loggedUser, or reads a stored user
 * from DbUtil and starts UserLogin. UserLogin posts the stored phone number and password and, on
 * result code "1", fills that user from the returned userInfo and caches it in loggedUser.
 * userLogout clears the cache and the stored copy; the static fields stay null until onCreate has
 * run.
 */
package pn.willapp.giaiapp1.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

import pn.willapp.giaiapp1.Interface.IGwServer;
import pn.willapp.giaiapp1.entry.User;
import pn.willapp.giaiapp1.entry.UserInfo;
import pn.willapp.giaiapp1.entry.assist._ResponseJson;
import pn.willapp.giaiapp1.util.DbUtil;
import pn.willapp.giaiapp1.util.ResponseUtil;
import pn.willapp.giaiapp1.util.ServerUtil;

public class MApplication extends Application {
    private static Context ctx;
    private static RequestQueue mQueue; // 用于网络请求的队列
    public static String url;
    private static DbUtil dbUtil;
    /**
     * Cached signed-in user: null until UserLogin succeeds and again after userLogout, and
     * selectUser treats an empty phone number the same as null.
     */
    public  static  User loggedUser;
    /**
     * Set together with loggedUser on a successful login; userLogout does not reset it.
     */
    public static UserInfo userinfo;

    /**
     * Opened in onCreate under the name "test" in private mode; nothing in this class reads or
     * writes it.
     */
    public static SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();

        // 创建请求队列
        ctx = getApplicationContext();
        mQueue = Volley.newRequestQueue(getApplicationContext());

        dbUtil = new DbUtil(getApplicationContext());
        // url comes from index 2 of the array DbUtil returns, so that array needs at least three
        // entries or onCreate throws.
        String[] server = dbUtil.getServerInfo();
        url= server[2];
        sharedPreferences=getSharedPreferences("test", Context.MODE_PRIVATE);


    }

    /**
     * 获取上下文
     *
     * @return
     */
    public static Context getCtx() {
        return ctx;
    }

    /**
     * 获取请求队列
     *
     * @return
     */
    public static RequestQueue getReqQueue() {
        return mQueue;
    }

    /**
     * Persists through DbUtil only and leaves loggedUser unchanged, so a saved user is picked up
     * only by a later selectUser.
     */
    public static void SaveLocalUser(User user){

        dbUtil.saveUser(user);

    }

    /**
     * Clears the in-memory session and then the stored copy, so the next selectUser cannot return
     * the cached user.
     */
    public static void userLogout(){
        MApplication.loggedUser =null;
        dbUtil.clearUser();
    }

    /**
     * Returns the cached user only when it has a non-empty phone number. Otherwise it rebuilds
     * dbUtil with the given context, starts an asynchronous UserLogin with any stored user, and
     * still returns null. Example: the first call after launch returns null, the login reply sets
     * loggedUser, and the second call returns the filled user.
     */
    public static User selectUser(Context mc){

            if (MApplication.loggedUser !=null && !MApplication.loggedUser.getPhoneno().equals("")) {
                return MApplication.loggedUser;
            } else {

                dbUtil = new DbUtil(mc);
                User ouser = dbUtil.selectUser();
                if (ouser!=null) {
                    UserLogin(ouser);
                }
                return null;
            }

    }

    /**
     * Sends the user's phoneno and pwd as JSON to the jiai/user/login service through ServerUtil
     * and handles the reply in an IGwServer callback; failures show as short toasts and are not
     * thrown.
     */
    public static void UserLogin(final User loginUser) {
        try{

            ServerUtil gws = new ServerUtil();

            String service = "jiai/user/login";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phoneno",loginUser.getPhoneno());
            jsonObject.put("pwd",loginUser.getPwd());

            // The 1 is passed to execServ unchanged. The reply arrives later in ResponseResult or
            // ResponError, after this method has returned.
            gws.execServ(jsonObject, service,ctx,1,new IGwServer() {
                @Override
                public void ResponseResult(Object jsonObject) {
                    // The result is cast to _ResponseJson, so execServ has to deliver that type
                    // for this call; a null result is ignored.
                    _ResponseJson _response = (_ResponseJson) jsonObject;
                    if (_response!=null ) {

                        // Only the code "1" counts as success; any other code shows the server's
                        // message and leaves loggedUser as it was.
                        if(_response.getResultCode().toString().equals("1")) {


                            // The userInfo entry of the response data has to be a map;
                            // ResponseUtil converts it into a UserInfo.
                            Map<String, String> mapresponse=(Map<String, String>) _response.getData().get("userInfo");
                            UserInfo newUserInfo= (UserInfo) ResponseUtil.MapToObject(mapresponse,UserInfo.class);
                            userinfo=newUserInfo;
                            loginUser.setuInfo(newUserInfo);
                            loginUser.setNickname(newUserInfo.getNickName());
                            loginUser.setPatientname(newUserInfo.getUserName());
                            // The user number is floored and cast to int before becoming text, so
                            // a userNo of 1024.7 is stored as "1024".
                            int iuserno=(int) Math.floor(newUserInfo.getUserNo());
                            loginUser.setUno(String.valueOf(iuserno));
                            loginUser.setCardno(newUserInfo.getCardNo());
                            // Assigned after all fields are copied, so loggedUser points to a user
                            // that is already filled in.
                            MApplication.loggedUser =loginUser;

                        }else{
                            Toast.makeText(MApplication.ctx, _response.getResultMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void ResponError(VolleyError volleyError) {
                    Toast.makeText(MApplication.ctx, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception ex) {
            // Catches exceptions raised while the request is built, such as from JSONObject.put,
            // and shows their message instead.
            Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

}
