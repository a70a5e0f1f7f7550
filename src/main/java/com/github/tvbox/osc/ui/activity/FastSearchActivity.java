/*
 * Shows the search screen and puts the intent's string extra, looked up under a key from
 * QueryStrings, into the title view. A missing extra leaves the view empty.
 */
package com.github.tvbox.osc.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lorretec.QueryStrings;
import com.mygithub0.tv0.osdXg.R;

// the search screen, opened with the title to search for
public class FastSearchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_search);
        ((TextView) findViewById(R.id.fast_search_title)).setText(getIntent().getStringExtra(QueryStrings.decode("", "")));
    }
}
