/*
 * Main screen that lists call themes in a grid and opens ActivityCall to preview and apply one.
 * loadData merges three built-in themes, GIF files already saved under the app's .theme folder,
 * and themes fetched online that do not share a name with any already listed. The theme whose name
 * matches the one ShareUntil holds is marked chosen. When ActivityCall returns RESULT_OK, the list
 * is cleared and rebuilt so newly downloaded or applied themes show up.
 */
package com.raltara.calltheme.free;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.raltara.calltheme.free.adapter.AdapterTheme;
import com.raltara.calltheme.free.asysn.GetAllThemeOnline;
import com.raltara.calltheme.free.dialog.DialogRate;
import com.raltara.calltheme.free.item.ItemTheme;
import com.raltara.calltheme.free.srevice.ServiceCall;
import com.raltara.calltheme.free.until.ShareUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.home.lib.item.ItemAdm;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ArrayList<ItemTheme> arrTheme;
    private ShareUntil shareUntil;
    private AdapterTheme adapterTheme;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        shareUntil = new ShareUntil(this);
        arrTheme = new ArrayList<>();
        // Must match the folder ActivityCall downloads into, here with a trailing slash.
        path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/.theme/";

        // loadData runs before initView, but the online callback uses adapterTheme, which initView
        // creates before onCreate returns.
        loadData();
        initView();

        startService(new Intent(this, ServiceCall.class));

        com.home.lib.until.ShareUntil share=new com.home.lib.until.ShareUntil(this);
        ItemAdm item=share.getItem();
        if(item!=null){
            AdView mAdView = new AdView(MainActivity.this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(item.bn.replace("hu","/"));

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            LinearLayout ll=(LinearLayout) findViewById(R.id.activity_main);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.addView(mAdView,params);
        }
    }

    private void loadData() {
        // Built-in mode-2 themes with an asset thumbnail and no link; ActivityCall renders these
        // without a GIF.
        arrTheme.add(new ItemTheme("hoaroi", "", "file:///android_asset/thumb/im_hr.jpg", 2, false));
        arrTheme.add(new ItemTheme("hinhnon", "", "file:///android_asset/thumb/im_hn.jpg", 2, false));
        arrTheme.add(new ItemTheme("phaohoa", "", "file:///android_asset/thumb/im_ph.jpg", 2, false));

        File f = new File(path);
        if (!f.exists()) {
            // Creates the folder on first run so listFiles can return an empty array instead of
            // null.
            f.mkdirs();
        }
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                // Local file themes use the file name up to its first dot as the theme name, e.g.
                // "rain.gif" becomes "rain", and the file path as the link.
                arrTheme.add(new ItemTheme(file.getName().substring(0, file.getName().indexOf(".")), file.getPath(), "", 1, false));
            }
        }
        boolean isNotFound = true;
        for (int i = 0; i < arrTheme.size(); i++) {
            if (arrTheme.get(i).getName().equals(shareUntil.getNameTheme())) {
                arrTheme.get(i).setChoose(true);
                isNotFound = false;
                break;
            }
        }
        // With no match, the saved choice is reset to the first built-in theme with an empty link,
        // but no item is marked chosen in this pass.
        if (isNotFound) {
            shareUntil.putNameTheme("hoaroi");
            shareUntil.putLink("");
        }

        new GetAllThemeOnline(this){
            @Override
            protected void onPostExecute(ArrayList<ItemTheme> itemThemes) {
                super.onPostExecute(itemThemes);
                if(itemThemes!=null){
                    // Walks backwards so removing an already-listed theme does not shift entries
                    // still to be checked.
                    for (int i=itemThemes.size()-1;i>=0;i--){
                        for (int j=0;j<arrTheme.size();j++){
                            if(arrTheme.get(j).getName().equals(itemThemes.get(i).getName())){
                                itemThemes.remove(i);
                                break;
                            }
                        }
                    }
                    arrTheme.addAll(itemThemes);
                    adapterTheme.notifyDataSetChanged();
                }
            }
        }.execute();

    }

    private void initView() {
        GridView gv = (GridView) findViewById(R.id.gv_theme);
        adapterTheme = new AdapterTheme(this, 0, arrTheme);
        gv.setAdapter(adapterTheme);
        gv.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, ActivityCall.class);
        String json = new Gson().toJson(arrTheme.get(i));
        intent.putExtra("data", json);
        // Request code 1 is the only one onActivityResult reacts to.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Clearing first avoids duplicating the built-in and local entries that loadData
                // adds again; the online fetch also reruns.
                arrTheme.clear();
                loadData();
                adapterTheme.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DialogRate dialogRate=new DialogRate(this, new DialogRate.DialogCallBack() {
            @Override
            public void callBack() {
                finish();
            }
        });
        // Users who have already rated exit straight away; others see the dialog, whose callback
        // finishes the activity.
        if(dialogRate.checkRated()){
            finish();
        }
        else {
            dialogRate.show();
        }

    }


}
