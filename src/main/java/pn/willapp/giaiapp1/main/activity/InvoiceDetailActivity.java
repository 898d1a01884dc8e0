/*
 * Fetches the download link for one electronic invoice PDF, downloads the file to external storage
 * and shows it in a PDFView. onCreate calls init, which reads the JSXH extra and wires up the
 * buttons. It then calls Load, which opens a progress dialog, posts the lookup and, on success,
 * hands the first link to DownloadUtil. The download callbacks drive the dialog and set
 * localFileName, which the download button reads. The request-error, empty-result,
 * other-result-code, failed-download and finished-download paths all close the dialog.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.DZFPDetail;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.util.WindowHelper;
import pn.willapp.giaiapp1.util.download.DownloadResult;
import pn.willapp.giaiapp1.util.download.DownloadUtil;
import pn.willapp.giaiapp1.util.download.IDownloadResponse;

public class InvoiceDetailActivity extends Activity {
    /**
     * Intent extra key for the invoice number, which becomes the last segment of the lookup URL.
     */
    static final String  JSXH = "JSXH";
    /**
     * Bundle key for the text that mHandler shows as a toast.
     */
    static final String  MESSAGE_TEXT = "MESSAGE_TEXT";
    PDFView pdfView;
    ImageView ivBack,download;
    String downloadPath;
    String localFileName;
    String url;
    String jsxh;

    /**
     * Created as a field, so it is bound to the main thread's Looper; each message posted to it
     * shows its MESSAGE_TEXT as a long toast on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            Toast.makeText(InvoiceDetailActivity.this, bundle.getString(MESSAGE_TEXT), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_invoicedetail);
        init();
        Load();
    }

    private void init() {
        jsxh = getIntent().getStringExtra(JSXH);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        ivBack = (ImageView) findViewById(R.id.back_btn);
        download = (ImageView) findViewById(R.id.download);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Load has already downloaded the file, so this button only tells the user where it is. It
        // does nothing until a download has finished, or if the file is gone.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localFileName == null) {
                    return;
                }
                File file = new File(localFileName);
                if (file.exists()) {
                    Toast.makeText(InvoiceDetailActivity.this, "已为您下载到手机：" + localFileName, Toast.LENGTH_LONG).show();
                }
            }
        });

        //设置下载存储的文件夹路径
        downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "pn.willapp.giaiapp1" + File.separator + "pdf" + File.separator;
    }

    private void Load() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("加载 PDF");
        progressDialog.setMessage("下载中...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        // The invoice number is appended as is; a missing JSXH extra makes the URL end in "null".
        String servname = Global.server + "jiai/charge/dzfp/" + jsxh;
        JSONObject object = new JSONObject();

        // The non-null body makes Volley send this request as a POST.
        JsonRequest<JSONObject> request = new JsonObjectRequest(servname, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v("data...", jsonObject.toString());
                try {
                    //json层次提取
                    if (jsonObject.getString("resultCode").equals("1")) {
                        JSONArray realData = jsonObject.getJSONObject("data").getJSONArray("dzfpUrlInfoList");
                        ArrayList<DZFPDetail> pdf = new Gson().fromJson(realData.toString(), new TypeToken<List<DZFPDetail>>(){}.getType());
                        // With no invoice links there is nothing to show, so the dialog closes and
                        // the screen finishes.
                        if (pdf == null || pdf.size() == 0) {
                            progressDialog.cancel();
                            finish();
                            return;
                        }
                        // Only the first link is used; any further entries are ignored.
                        url = pdf.get(0).getDzfpurl();
                        DownloadUtil.download(InvoiceDetailActivity.this,
                                url,
                                downloadPath,
                                new IDownloadResponse() {
                                    @Override
                                    public void onResponse(DownloadResult downloadResult) {
                                        //下载进度
                                        if (downloadResult.getTotalSize() != -1) {
                                            progressDialog.setMax((int) downloadResult.getTotalSize());
                                            progressDialog.setProgress((int) downloadResult.getDownloadedSoFar());
                                        }
                                    }

                                    @Override
                                    public void onSuccess(DownloadResult downloadResult) {
                                        progressDialog.cancel();
                                        // The local name is downloadPath plus the URL's tail from
                                        // its last '/', slash included: a URL ending in "/a.pdf"
                                        // gives downloadPath + "/a.pdf". The exists check confirms
                                        // the name matches where DownloadUtil saved the file
                                        // before the PDF is loaded.
                                        localFileName = downloadPath + url.substring(url.lastIndexOf('/'), url.length());
                                        File file = new File(localFileName);
                                        if (file.exists()) {
                                            pdfView.fromFile(file).load();
                                        } else {
                                            // A missing file is reported through mHandler, so its
                                            // toast is shown on the main thread whichever thread
                                            // runs this callback.
                                            Message message = new Message();
                                            Bundle messageData = new Bundle();
                                            messageData.putString(MESSAGE_TEXT,"文件不存在");
                                            message.setData(messageData);
                                            mHandler.sendMessage(message);
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        // A failed download only closes the dialog; the screen
                                        // stays open with nothing shown.
                                        progressDialog.cancel();
                                    }
                                });
                    } else {
                        progressDialog.cancel();
                        // For other result codes the server's resultMessage is shown as it stands.
                        Toast.makeText(InvoiceDetailActivity.this, jsonObject.getString("resultMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v("data...", "");
                progressDialog.cancel();
            }
        });

        MApplication.getReqQueue().add(request);
    }

}
