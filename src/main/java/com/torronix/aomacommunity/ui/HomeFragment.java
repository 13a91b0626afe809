/*
 * Builds the home tab: a banner view plus shortcut bars and three service columns, each with this
 * fragment as its click listener. onClick compares the clicked view with each stored reference
 * and, for most entries, starts the matching activity. The two door-key bars work differently.
 * They look up a stored key for the current user's phone in Settings and, if one exists, send it
 * through SocketTask.openDoor. Otherwise a ConfirmDialog explains what is missing and can open the
 * key list.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.SocketTask;
import com.torronix.aomacommunity.framework.control.AdBannerView;
import com.torronix.aomacommunity.framework.control.ConfirmDialog;
import com.torronix.aomacommunity.framework.utility.TextUtils;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private AdBannerView mAdBannerView = null;
    private LinearLayout barKey;
    private LinearLayout barNotice;
    private LinearLayout barRepair;
    private LinearLayout barPass;
    private LinearLayout barVisiting;
    private LinearLayout barMonitor;
    private LinearLayout barKeyYard;
    private LinearLayout barKeyUnit;
    private LinearLayout barShop;
    private LinearLayout columnPropertyService;
    private LinearLayout columnLifeService;
    private LinearLayout columnSmartService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container and the view is not attached here; the fragment attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.layout_home, null);
        mAdBannerView = (AdBannerView) view.findViewById(R.id.banner_view);
        barKey = (LinearLayout) view.findViewById(R.id.home_bar_key);
        barNotice = (LinearLayout) view.findViewById(R.id.home_bar_notice);
        barRepair = (LinearLayout) view.findViewById(R.id.home_bar_repair);
        barPass = (LinearLayout) view.findViewById(R.id.home_bar_pass);
        barVisiting = (LinearLayout) view.findViewById(R.id.home_bar_visiting);
        barMonitor = (LinearLayout) view.findViewById(R.id.home_bar_monitor);
        barKeyYard = (LinearLayout) view.findViewById(R.id.home_bar_key_yard);
        barKeyUnit = (LinearLayout) view.findViewById(R.id.home_bar_key_unit);
        barShop = (LinearLayout) view.findViewById(R.id.home_bar_shop);
        columnPropertyService = (LinearLayout) view.findViewById(R.id.home_column_property_service);
        columnLifeService = (LinearLayout) view.findViewById(R.id.home_column_life_service);
        columnSmartService = (LinearLayout) view.findViewById(R.id.home_column_smart_service);
        // Every clickable item shares this fragment as its listener, so onClick must identify the
        // source by reference. A new item needs both a field assignment above and its own branch
        // in onClick.
        barKey.setOnClickListener(this);
        barNotice.setOnClickListener(this);
        barRepair.setOnClickListener(this);
        barPass.setOnClickListener(this);
        barVisiting.setOnClickListener(this);
        barMonitor.setOnClickListener(this);
        barKeyYard.setOnClickListener(this);
        barKeyUnit.setOnClickListener(this);
        barShop.setOnClickListener(this);
        columnPropertyService.setOnClickListener(this);
        columnLifeService.setOnClickListener(this);
        columnSmartService.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each branch is checked by identity against the fields set in onCreateView; a view that
        // matches none of them does nothing.
        if (v == barKey) {
            startActivity(new Intent(getContext(), KeyListActivity.class));
        } else if (v == barNotice) {
            startActivity(new Intent(getContext(), NoticeListActivity.class));
        } else if (v == barRepair) {
            startActivity(new Intent(getContext(), RepairListActivity.class));
        } else if (v == barPass) {
            startActivity(new Intent(getContext(), PassListActivity.class));
        } else if (v == barVisiting) {
            startActivity(new Intent(getContext(), VisitingListActivity.class));
        } else if (v == barMonitor) {
            startActivity(new Intent(getContext(), MonitorCommunityActivity.class));
        } else if (v == barKeyYard) {
            // Keys are stored per phone number, so a different signed-in user reads a different
            // entry. The phone comes from the cached user query.
            String key = Settings.getKeyYard(Caches.getUserQuery().getUserPhone());
            // A non-empty key opens the door at once, with no confirmation; an empty or missing
            // key shows the dialog instead.
            if (!TextUtils.isEmpty(key)) {
                SocketTask.openDoor(key);
            } else {
                ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setTextTitle(R.string.dialog_info_title);
                // The shared key-info template is filled with the yard lobby-type label, so the
                // same message text serves both door bars.
                dialog.setTextInfo(String.format(getString(R.string.home_dialog_key_info), getString(R.string.lobby_type_yard)));
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming opens the key list. A new dialog is built on each tap of the
                        // bar.
                        startActivity(new Intent(getContext(), KeyListActivity.class));
                    }
                });
                dialog.show();
            }
        } else if (v == barKeyUnit) {
            // Same flow as the yard bar, but it reads the unit key and fills the message with the
            // unit label.
            String key = Settings.getKeyUnit(Caches.getUserQuery().getUserPhone());
            if (!TextUtils.isEmpty(key)) {
                SocketTask.openDoor(key);
            } else {
                ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setTextTitle(R.string.dialog_info_title);
                dialog.setTextInfo(String.format(getString(R.string.home_dialog_key_info), getString(R.string.lobby_type_unit)));
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), KeyListActivity.class));
                    }
                });
                dialog.show();
            }
        } else if (v == barShop) {
            startActivity(new Intent(getContext(), ShopActivity.class));
        } else if (v == columnPropertyService) {
            startActivity(new Intent(getContext(), PropertyServiceActivity.class));
        } else if (v == columnLifeService) {
            startActivity(new Intent(getContext(), LifeServiceListActivity.class));
        } else if (v == columnSmartService) {
            startActivity(new Intent(getContext(), SmartServiceActivity.class));
        }
    }

}
