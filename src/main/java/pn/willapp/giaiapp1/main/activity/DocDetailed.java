/*
 * Shows one doctor's profile, passed in as the DocInfo extra "docInfo": name, title, post, profile
 * text and photo. The photo loads through a request queue owned by this activity and an
 * ImageLoader backed by the shared LruImageCache singleton. That queue is stopped in onDestroy.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.entry.DocInfo;
import pn.willapp.giaiapp1.util.LruImageCache;
import pn.willapp.giaiapp1.util.WindowHelper;

public class DocDetailed extends Activity {

    TextView tvDocname;
    TextView tvDocrole;
    TextView tvDoczc;
    TextView tvDoccomment;
    NetworkImageView imgView;
    ImageLoader imageLoader;
    ImageView ivBack;

    DocInfo docInfo;
    RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_doc_detailed);

        // The caller must put the DocInfo under the key "docInfo", because it is read here without
        // a check.
        docInfo = (DocInfo) getIntent().getExtras().get("docInfo");

        // This queue belongs to the activity alone, which is why onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
        LruImageCache lruImageCache = LruImageCache.instance();
        imageLoader = new ImageLoader(mQueue, lruImageCache);

        init();
        Load();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The photo queue's threads end with the screen.
        mQueue.stop();
    }

    private void init() {
        tvDocname = (TextView) findViewById(R.id.docname);
        tvDocrole = (TextView) findViewById(R.id.docrole);
        tvDoczc = (TextView) findViewById(R.id.doczc);
        tvDoccomment = (TextView) findViewById(R.id.doccomment);
        imgView = (NetworkImageView) findViewById(R.id.docphoto);

        ivBack = (ImageView) findViewById(R.id.back_btn);
    }

    private void Load() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvDocname.setText(docInfo.getDoctorName());
        tvDocrole.setText(docInfo.getDoctorTitle());
        tvDoczc.setText(docInfo.getDoctorPost());
        tvDoccomment.setText(docInfo.getProfiles());

        // The same placeholder photo shows while the image loads and also when loading fails.
        imgView.setDefaultImageResId(R.drawable.doc_photo);
        imgView.setErrorImageResId(R.drawable.doc_photo);
        imgView.setImageUrl(docInfo.getDoctorIcon(), imageLoader);

    }

}
