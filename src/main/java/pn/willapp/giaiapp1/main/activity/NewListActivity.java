/*
 * Shows every news item the server returns and opens the tapped item's page in NewsDetailActivity.
 * Load attaches an empty adapter and posts to jiai/news/newsList. When resultCode is "1", it
 * replaces newses with the Gson-parsed newsList array and tells the adapter to redraw. Row
 * pictures load through one ImageLoader built on the shared request queue and the app-wide
 * LruImageCache, so a picture fetched once is served from memory while it stays cached.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.application.MApplication;
import pn.willapp.giaiapp1.entry.News;
import pn.willapp.giaiapp1.global.Global;
import pn.willapp.giaiapp1.util.LruImageCache;
import pn.willapp.giaiapp1.util.WindowHelper;

/**
 * 资讯列表：全部资讯，点击打开资讯详情
 */
public class NewListActivity extends Activity {
    ImageView ivBack;
    ListView lvNews;
    List<News> newses = new ArrayList<News>();
    NewsAdapter newsAdapter;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_newlist);
        // The loader is created before Load, so getView always has it. Because it uses
        // LruImageCache.instance(), every loader built the same way shares one picture cache.
        imageLoader = new ImageLoader(MApplication.getReqQueue(), LruImageCache.instance());
        init();
        Load();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.back_btn);
        lvNews = (ListView) findViewById(R.id.news_list);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent itl = new Intent();
                itl.setClass(NewListActivity.this, NewsDetailActivity.class);
                // Only the item's htmlFile value is passed, under the "url" key that
                // NewsDetailActivity loads into its WebView.
                itl.putExtra("url", newsAdapter.getItem(position).getHtmlFile());
                startActivity(itl);
            }
        });
    }

    private void Load() {
        newsAdapter = new NewsAdapter();
        lvNews.setAdapter(newsAdapter);

        // The empty JSONObject body makes Volley send a POST. Both listeners run on the main
        // thread, so they can touch the adapter directly.
        JsonRequest<JSONObject> request = new JsonObjectRequest(Global.server + "jiai/news/newsList",
                new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("data...", response.toString());
                try {
                    if (response.getString("resultCode").equals("1")) {
                        JSONArray resultData = response.getJSONObject("data").getJSONArray("newsList");
                        // The parsed list replaces newses wholesale. The adapter reads the field
                        // on every call, so notifyDataSetChanged is all it needs to show the new
                        // items.
                        newses = new Gson().fromJson(resultData.toString(), new TypeToken<List<News>>() {
                        }.getType());
                        newsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("data...", "");
                Toast.makeText(NewListActivity.this, R.string.network_error_message, Toast.LENGTH_SHORT).show();
            }
        });
        MApplication.getReqQueue().add(request);
    }

    class NewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return newses == null ? 0 : newses.size();
        }

        @Override
        public News getItem(int position) {
            return newses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(NewListActivity.this).inflate(R.layout._news_list, null);
            News news = getItem(position);
            TextView tvtitle = (TextView) view.findViewById(R.id.title);
            TextView tvcontent = (TextView) view.findViewById(R.id.news);
            NetworkImageView newsphoto = (NetworkImageView) view.findViewById(R.id.newsphoto);
            tvtitle.setText(news.getNewsTitle());
            tvcontent.setText(news.getNewsDetail());
            // The default picture shows while the image loads or when the URL is empty, and the
            // error picture shows when the fetch fails, so a row always has an image.
            newsphoto.setDefaultImageResId(R.drawable.news_photo);
            newsphoto.setErrorImageResId(R.drawable.news_photo);
            // The loader first looks this URL up in LruImageCache and queues a network fetch only
            // on a miss.
            newsphoto.setImageUrl(news.getNewsPic(), imageLoader);
            return view;
        }
    }
}
