/*
 * Turns server JSON into response objects with Gson and copies string maps into bean fields. A
 * resultCode of 1 counts as success. Any other code shows the server's message as a Toast, and a
 * parse error shows the exception message; both return null, so callers only ever receive accepted
 * responses.
 */
package pn.willapp.giaiapp1.util;

import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONObject;

import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.assist._Response;
import pn.willapp.giaiapp1.entry.assist._ResponseJson;

public class ResponseUtil {
    public static _Response filter(JSONObject jsobj){
        _Response re = null;
        try{
            Gson g = new Gson();
            re = g.fromJson(jsobj.toString(),_Response.class);
            if(re.getResultCode() != 1){
                Toast.makeText(MApplication.getCtx(), re.getResultMessage(), Toast.LENGTH_SHORT).show();
                re = null;
            }
        }catch (Exception ex){
            Toast.makeText(MApplication.getCtx(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            re = null;
        }
        return re;
    }

    /**
     * Applies the same check as filter but parses into _ResponseJson.
     */
    public static _ResponseJson jsonfilter(JSONObject jsobj){
        _ResponseJson re = null;
        try{
            Gson g = new Gson();
            re = g.fromJson(jsobj.toString(),_ResponseJson.class);
            if(re.getResultCode() != 1){
                Toast.makeText(MApplication.getCtx(), re.getResultMessage(), Toast.LENGTH_SHORT).show();
                re = null;
            }
        }catch (Exception ex){
            Toast.makeText(MApplication.getCtx(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            re = null;
        }
        return re;
    }

    /**
     * beanClass needs a no-argument constructor. Only fields declared on beanClass itself are set,
     * not inherited ones, and each must accept a String. For the map {"age":"3"} and an int age
     * field, set throws, the catch runs and the whole result is null.
     */
    public static Object MapToObject(Map<String, String> map,
                                     Class<?> beanClass) {// Map --> Object

        if (map == null)
            return null;
        Object obj = null;
        try {
            obj = beanClass.newInstance();
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                int mod = field.getModifiers();

                if (Modifier.isStatic(mod))
                    continue;
                else if (Modifier.isFinal(mod))
                    continue;

                // A missing key leaves the field at the value the constructor gave it.
                if (!map.containsKey(field.getName()))
                    ;
                else {
                    field.setAccessible(true);
                    field.set(obj, map.get(field.getName()));
                }
            }

        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }
}
