/*
 * Lists the resources in AppGlobals.defaultResIds in a vertical RecyclerView, with
 * BackgroundPickerAdapter building each row from this activity's context.
 */
package com.pelnotra.ui.bitsie;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ChangeBackgroundManually extends AppCompatActivity {

    private RecyclerView recyclerView;
    private android.support.v7.widget.RecyclerView.Adapter adapter;
    private android.support.v7.widget.RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_background_manually);


        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout on them.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BackgroundPickerAdapter(ChangeBackgroundManually.this,AppGlobals.defaultResIds);
        recyclerView.setAdapter(adapter);
    }
}
