/*
 * Shows a list of device classifications for adding a device and opens a guide screen for the one
 * the user picks. onCreate binds views, gets the system Wi-Fi service, then builds the list. Wi-Fi
 * is switched on if it is off.
 */
package com.rallador.recpro.ui;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallador.recpro.R;
import com.rallador.recpro.entity.Classification;

import app.adapter.ClassificationAdapter;
import app.store2.ActivityNavigator;

public class SearchClassificationActivity extends BaseActivity{

    /**
     * Adapter created in setupList with this activity, which is how it can call back into
     * onClassificationSelected.
     */
    private ClassificationAdapter adapter;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private WifiManager wifiManager;

    /**
     * Must run after wifiManager is assigned in onCreate, since it dereferences that field.
     */
    private void setupList(){
        setTitleRes( R.string.label_add_device );
        adapter = new ClassificationAdapter( this );
        LinearLayoutManager mLayoutManager = new LinearLayoutManager( this );
        mRecyclerView.setLayoutManager( mLayoutManager );
        mRecyclerView.setAdapter( adapter );
        // Wi-Fi is turned on only when currently off, so an enabled radio is left alone.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled( true );
        }
    }

    @Override
    public void setContentLayout() {
        setContentView( R.layout.layout_main_list );
    }

    /**
     * A null selection is ignored; otherwise the classification's type is passed on to the guide
     * screen.
     */
    public void onClassificationSelected(Classification classification) {
        if(classification != null){
            ActivityNavigator.openSearchCommonGuide( this, classification.getType() );
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Binding must precede setupList because mRecyclerView is filled in here.
        ButterKnife.bind( this );
        // The application context is used to obtain the Wi-Fi service, not the activity.
        wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        setupList();
    }


}
