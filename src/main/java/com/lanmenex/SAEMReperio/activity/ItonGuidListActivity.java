/*
 * Lists guide topics from R.array.entry in a BounceListView and opens the guide pager at the
 * tapped row's index, waiting for its result. A RESULT_OK answer, sent by the pager's QUIT label,
 * finishes this list as well, while the pager's BACK label returns here.
 */
package com.lanmenex.SAEMReperio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lanmenex.SAEMReperio.adapter.ItonGuidAdapter;
import com.lanmenex.SAEMReperio.listview.BounceListView;

public class ItonGuidListActivity extends Activity{
    private BounceListView bouncelist;
    /**
     * Request code matched in onActivityResult; results carrying any other code are ignored.
     */
    protected static int BACKREQUESTCODE = 1010;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itonguidlistview);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        bouncelist = (BounceListView) findViewById(R.id.bouncelist);

        bouncelist.setAdapter(new ItonGuidAdapter(this, dm, getResources().getStringArray(R.array.entry)));
        bouncelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ItonGuidListActivity.this, ItonGuidImageSwitherActivity.class);
                // The row index becomes both the pager's start page and its title index.
                intent.putExtra("position", position);
                startActivityForResult(intent,BACKREQUESTCODE);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activity's default onBackPressed finishes this screen, unlike the hardware back
                // key, which onKeyDown turns into moving the task to the background.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The guide pages return RESULT_OK when the user chose to quit
        if(requestCode == BACKREQUESTCODE){
            if(resultCode == RESULT_OK){
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
