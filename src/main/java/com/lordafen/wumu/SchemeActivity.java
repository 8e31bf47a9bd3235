/*
 * Copies the data URI of the launching intent into the public static schemeUrl each time the
 * activity starts, then opens MainActivity in a new task and finishes itself.
 */
package com.lordafen.wumu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class SchemeActivity  extends Activity {
    public static String schemeUrl = "";
    @Override    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs from onStart rather than onCreate, so the URI is read again whenever the activity
        // returns to the started state.
        cacheSchemeData();
    }

    private void cacheSchemeData() {
        // 把scheme的完整字符串缓存起来，然后打开主页面
        Uri uri = getIntent().getData();
        // Without a data URI nothing is stored and MainActivity is not opened, so this screen
        // stays showing.
        if (uri == null) return;
        try {
            schemeUrl = uri.toString();
            Log.d("获取到的scheme",schemeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
