/*
 * Guides the user through preparing a device for pairing, then opens the Wi-Fi step. An integer
 * guide type from the "flag" intent extra selects the description, animated image, help screen and
 * FAQ behaviour. Pressing next checks that location services are on, then, on Android M and later,
 * that both location permissions are granted before opening the Wi-Fi step; EasyPermissions
 * reports the permission outcome back through the callbacks below. Views come from Butter Knife,
 * so onCreate binds them before setupGuide reads guideType.
 */
package com.rallador.recpro.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.R;

import java.util.List;

import permission.PermissionHelper;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.store2.ActivityNavigator;

import app.util.LocationHelper;

public class SearchCommonGuideActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    @BindView(R.id.wifiGuide)
    ImageView wifiGuide;

    @BindView(R.id.wifiLayout)
    LinearLayout wifiLayout;

    @BindView(R.id.guideIcon)
    ImageView guideIcon;

    @BindView(R.id.next)
    Button next;

    @BindView(R.id.tvFAQ)
    TextView tvFAQ;

    @BindView(R.id.tvDescripe)
    TextView tvDescripe;

    /**
     * Never changed in this class, so the Wi-Fi step is always opened with request code 0.
     */
    private int requestCode = 0;
    /**
     * Both fine and coarse location are requested together; onPermissionsGranted proceeds only
     * when both come back.
     */
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * With both permissions held it goes straight on; otherwise it asks with request code 100, and
     * the result arrives through onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        if(PermissionHelper.hasPermissions( this,locationPermissions )){
            ActivityNavigator.openSmartWifiMessage(this, guideType, requestCode);
        }else{
            PermissionHelper.requestPermissions( this,getString( R.string.tip_permission_network ),R.string.label_allow
                    ,R.string.label_not_allow,100,locationPermissions);
        }
    }

    /**
     * Dialog for when location is off: the positive button dismisses it and opens the location
     * settings, the negative button only dismisses it.
     */
    private void showPermissionDialog(){
        final MAlertDialog dialog = new MAlertDialog(this);
        dialog.setTitle(getString(R.string.tip_permission_network));
        dialog.setPositiveButton(getString(R.string.label_go_setting), com.rallador.rec.sdk.R.drawable.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goToAppSettings();
            }
        });
        dialog.setNegativeButton(getString(R.string.label_cancel), com.rallador.rec.sdk.R.drawable.dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens location settings via LocationHelper, because the check that leads here is whether
     * location is enabled.
     */
    private void goToAppSettings(){
        LocationHelper.openLocationSettings(this);
    }

    @Override
    public void exitActivity() {
        super.exitActivity();
    }

    /**
     * Right-action help guide with mode 2; types 4, 2 and 3 have their own guides, and any other
     * value, including 1 and 5, opens the socket guide.
     */
    @Override
    public void onRightActionClicked() {
        if (guideType == 4){
            ActivityNavigator.openBulbHelpGuide( this,4,2 );
        }else if(guideType == 2){
            ActivityNavigator.openModuleHelpGuide( this,2,2 );
        }else if(guideType == 3){
            ActivityNavigator.openSwitchHelpGuide( this,3,2 );
        }else {
            ActivityNavigator.openSocketHelpGuide( this,1,2 );
        }
    }

    @Override
    public void setContentLayout() {
        setContentView( R.layout.layout_common_guide );
    }

    /**
     * Picks the description and animated image per guide type; the last branch covers type 1 and
     * any unlisted value and is the only one that shows the Wi-Fi image layout, which is hidden
     * first.
     */
    private void setupGuide(){
        setTitleRes( R.string.label_add_device );
        wifiLayout.setVisibility( View.GONE );
        String  descripe;

        showRightImageAction( R.drawable.icon_ap );
        if(guideType == 3){
            descripe = getString( R.string.label_help_socket_step2 );
            guideIcon.setImageResource( R.drawable.icon_guide_switch_animation );
        }else if(guideType == 2){
            descripe = getString( R.string.label_help_module_step2 );
            guideIcon.setImageResource( R.drawable.icon_guide_module_animation );
            tvFAQ.setVisibility( View.GONE );
        }else if(guideType == 4){
            descripe = getString( R.string.label_help_bulb_step3 );
            guideIcon.setImageResource( R.drawable.icon_guide_bulb_animation );
        } else if(guideType == 5){
            descripe = getString( R.string.tip_guide_spot_light_descripe_blink );
            guideIcon.setImageResource( R.drawable.icon_guide_bulb_animation );
        }else {
            descripe = getString( R.string.label_help_socket_step2 );
            guideIcon.setImageResource( R.drawable.icon_guide_socket );
            wifiGuide.setImageResource( R.drawable.icon_guide_wifi_animation );
            wifiLayout.setVisibility( View.VISIBLE );
        }

        // The help text is underlined across its whole length so it reads as a link.
        final String faq = getString( R.string.label_help );
        SpannableString temp = new SpannableString(faq);
        temp.setSpan(new UnderlineSpan(), 0, faq.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFAQ.setText( temp );

        tvDescripe.setText(descripe);

        // Type 1 animates the Wi-Fi image set in the last branch; every other type animates
        // guideIcon, and the cast assumes the drawable assigned there is an AnimationDrawable.
        if (guideType == 1){
            AnimationDrawable anim = ( AnimationDrawable ) wifiGuide.getDrawable();
            anim.start();
        }else {
            AnimationDrawable anim = ( AnimationDrawable ) guideIcon.getDrawable();
            anim.start();
        }
    }

    /**
     * Device guide type taken from the intent's "flag" extra; 1 when the extra is absent.
     */
    private int guideType;
    private void readIntentFlag(){
        guideType = getIntent().getIntExtra("flag",1);

    }

    /**
     * Location on: ask for runtime permission on M and later, or continue directly below M.
     * Location off: show the settings dialog instead.
     */
    private void proceedWithWifiCheck(){
        boolean isLocationEnabled = LocationHelper.isLocationEnabled(this);
        if(isLocationEnabled){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestLocationPermission();
            }else {
                ActivityNavigator.openSmartWifiMessage(this,guideType,requestCode);
            }
            return;
        }
        showPermissionDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        ButterKnife.bind( this );
        readIntentFlag();
        setupGuide();
    }

    /**
     * Only guideType is updated; setupGuide is not run again, so the screen keeps its first
     * content while later clicks use the new type.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent( intent );
        guideType = intent.getIntExtra("flag",1);
    }

    @OnClick(R.id.next)
    void onNextClick(){
        proceedWithWifiCheck();
    }

    /**
     * Help opened with mode 0, unlike the right action's 2; type 5 shows an inline dialog with two
     * help lines instead of opening a guide.
     */
    @OnClick(R.id.tvFAQ)
    void onFAQClick(){
        if (guideType == 4){
            ActivityNavigator.openBulbHelpGuide( this,4,0 );
        }else if(guideType == 2){
            ActivityNavigator.openModuleHelpGuide( this,2,0 );
        }else if(guideType == 3){
            ActivityNavigator.openSwitchHelpGuide( this,3,0 );
        } else if(guideType == 5){
            LayoutInflater inflater = LayoutInflater.from( this );
            View view = inflater.inflate( R.layout.layout_bulb_not_blink,null );
            TextView tv1 = view.findViewById( R.id.help1 );
            tv1.setText( R.string.tip_guide_spot_light_not_blink_help1 );
            TextView tv2 = view.findViewById( R.id.help2 );
            tv2.setText( R.string.tip_guide_spot_light_not_blink_help2 );
            new AlertDialog.Builder( this ).setView( view ).setPositiveButton( android.R.string.ok, null ).show();
        } else {
            ActivityNavigator.openSocketHelpGuide( this,1,0 );
        }
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Continues only if all requested permissions were granted, e.g. 2 of 2; a partial grant
        // of 1 does nothing here, and the field request code 0 is passed, not the incoming 100.
        if(perms.size() == locationPermissions.length){
            ActivityNavigator.openSmartWifiMessage(this, guideType, this.requestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when a permission was permanently denied; an ordinary
        // denial leaves the user on this screen with no message.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.tip_permission_network_title)
                    .setRationale(R.string.tip_permission_network)
                    .setPositiveButton(R.string.label_go_setting)
                    .setNegativeButton(R.string.label_cancel)
                    .build()
                    .show();
        }
    }
}
