/*
 * Callback pair for a server request: one gets the parsed result, the other the Volley error.
 */
package pn.willapp.giaiapp1.Interface;

import com.android.volley.VolleyError;

public interface IGwServer  {
    public void ResponseResult(Object jsonObject);

    public void ResponError(VolleyError volleyError);

}
