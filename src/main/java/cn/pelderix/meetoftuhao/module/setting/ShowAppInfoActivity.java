/*
 * Shows the build's channel id and a radio group that stores a chosen location as an integer
 * preference from 0 to 12. It also offers restart and log-out actions, each behind a confirmation
 * dialog. initLocation maps the stored number to a radio button, and onCheckedChanged maps the
 * checked button back to the same number, so the two switches must stay in step. Restart
 * relaunches the app's launch intent and finishes the tracked activities. Log-out clears the
 * session through MyApplication.logout2 and preference writes before relaunching.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Prefs;

public class ShowAppInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private LinearLayout backLayout;
    private TextView channelText;
    private RadioGroup locationGroup;
    private TextView restartText;
    private TextView quitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_setting_show_appinfo_layout);

        // initViews registers the change listener before initLocation calls check. As a result,
        // the initial check fires onCheckedChanged and writes the value back to the preference.
        initViews();
        initLocation();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.setting_show_appinfo_back_ly);
        channelText = (TextView) findViewById(R.id.setting_show_appinfo_channel_tv);
        locationGroup = (RadioGroup) findViewById(R.id.setting_show_appinfo_location_rg);
        restartText = (TextView) findViewById(R.id.setting_show_appinfo_restart_tv);
        quitText = (TextView) findViewById(R.id.setting_show_appinfo_quit_tv);
        channelText.setText(AppConstants.channelId + "");
        backLayout.setOnClickListener(this);
        restartText.setOnClickListener(this);
        quitText.setOnClickListener(this);
        locationGroup.setOnCheckedChangeListener(this);
    }

    private void initLocation() {
        // Reads the stored location number, or 0 when nothing is stored.
        int p = Prefs.readIntOr(StringLookup.lookup(""), 0);
        switch (p) {
            case 1:
                locationGroup.check(R.id.setting_show_appinfo_location_beij_rb);
                break;
            case 2:
                locationGroup.check(R.id.setting_show_appinfo_location_shangh_rb);
                break;
            case 3:
                locationGroup.check(R.id.setting_show_appinfo_location_guangz_rb);
                break;
            case 4:
                locationGroup.check(R.id.setting_show_appinfo_location_shenz_rb);

                break;
            case 5:
                locationGroup.check(R.id.setting_show_appinfo_location_tianj_rb);
                break;
            case 6:
                locationGroup.check(R.id.setting_show_appinfo_location_chengd_rb);
                break;
            case 7:
                locationGroup.check(R.id.setting_show_appinfo_location_hangz_rb);
                break;
            case 8:
                locationGroup.check(R.id.setting_show_appinfo_location_qingd_rb);
                break;
            case 9:
                locationGroup.check(R.id.setting_show_appinfo_location_wuh_rb);
                break;
            case 10:
                locationGroup.check(R.id.setting_show_appinfo_location_baod_rb);
                break;
            case 11:
                locationGroup.check(R.id.setting_show_appinfo_location_kaif_rb);
                break;
            case 12:
                locationGroup.check(R.id.setting_show_appinfo_location_dat_rb);
                break;
            // Any value outside 1–12 selects the default button. Since the listener is already
            // attached, that check saves 0, so a stored 15, for example, becomes 0.
            default:
                locationGroup.check(R.id.setting_show_appinfo_location_default_rb);
                break;
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_show_appinfo_back_ly:
                finish();
                break;
            case R.id.setting_show_appinfo_restart_tv:
                new AlertDialog.Builder(this).setTitle(StringLookup.lookup(""))
                        .setMessage(StringLookup.lookup(""))
                        .setNegativeButton(StringLookup.lookup(""), null)
                        .setPositiveButton(StringLookup.lookup(""), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface arg0, int arg1) {
                                // Uses this package's own launch intent. FLAG_ACTIVITY_CLEAR_TOP
                                // removes activities above an existing instance of that activity
                                // from the task.
                                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                // Called after startActivity, so the relaunch is already requested
                                // when the tracked activities are closed.
                                MyApplication.finishAllActivities();
                            }
                        })
                        .show();
                break;
            case R.id.setting_show_appinfo_quit_tv:
                new AlertDialog.Builder(this).setTitle(StringLookup.lookup(""))
                        .setMessage(StringLookup.lookup(""))
                        .setNegativeButton(StringLookup.lookup(""), null)
                        .setPositiveButton(StringLookup.lookup(""), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface arg0, int arg1) {
                                // Logs out before relaunching. It then resets a boolean preference
                                // to false and removes another stored key; both keys come from
                                // StringLookup.
                                MyApplication.logout2();
                                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                Prefs.saveBoolean(StringLookup.lookup(""), false);
                                Prefs.remove2(StringLookup.lookup(""));
                                finish();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * The inverse of initLocation: each button id writes its number, 1–12, under the same key that
     * initLocation reads. Adding a city means adding a case in both methods.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.setting_show_appinfo_location_beij_rb:
                Prefs.saveInt(StringLookup.lookup(""), 1);
                break;
            case R.id.setting_show_appinfo_location_shangh_rb:
                Prefs.saveInt(StringLookup.lookup(""), 2);
                break;
            case R.id.setting_show_appinfo_location_guangz_rb:
                Prefs.saveInt(StringLookup.lookup(""), 3);
                break;
            case R.id.setting_show_appinfo_location_shenz_rb:
                Prefs.saveInt(StringLookup.lookup(""), 4);
                break;
            case R.id.setting_show_appinfo_location_tianj_rb:
                Prefs.saveInt(StringLookup.lookup(""), 5);
                break;
            case R.id.setting_show_appinfo_location_chengd_rb:
                Prefs.saveInt(StringLookup.lookup(""), 6);
                break;
            case R.id.setting_show_appinfo_location_hangz_rb:
                Prefs.saveInt(StringLookup.lookup(""), 7);
                break;
            case R.id.setting_show_appinfo_location_qingd_rb:
                Prefs.saveInt(StringLookup.lookup(""), 8);
                break;
            case R.id.setting_show_appinfo_location_wuh_rb:
                Prefs.saveInt(StringLookup.lookup(""), 9);
                break;
            case R.id.setting_show_appinfo_location_baod_rb:
                Prefs.saveInt(StringLookup.lookup(""), 10);
                break;
            case R.id.setting_show_appinfo_location_kaif_rb:
                Prefs.saveInt(StringLookup.lookup(""), 11);
                break;
            case R.id.setting_show_appinfo_location_dat_rb:
                Prefs.saveInt(StringLookup.lookup(""), 12);
                break;
            // The default button, or any id not listed, stores 0, which initLocation maps back to
            // the default button.
            default:
                Prefs.saveInt(StringLookup.lookup(""), 0);
                break;
        }
    }
}
