/*
 * Lets the user pick a province, city, district and community through four buttons, each opening a
 * list dialog, and keeps the choices in fields that other code reads through the check methods and
 * getCommunityId. The region tree is a flat list of sites from the cache, split into levels only
 * by id patterns: ids ending in "0000" are provinces, other ids ending in "00" are cities, and the
 * rest are districts, linked by shared id prefixes. On construction the view fills itself from
 * cached user data. It then asks the server for the list's version and, when that differs from the
 * cached one, downloads the list again and refills. Communities are fetched from the server for
 * the chosen district each time that button is pressed, and choosing a level clears the levels
 * below it.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.model.CityQuery;
import com.torronix.aomacommunity.framework.model.CityVersion;
import com.torronix.aomacommunity.framework.model.CommunityListQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;

public class CommunityView extends FrameLayout implements View.OnClickListener {
    /**
     * Flat region list from the cache; it stays null until a city list has been cached, and while
     * it is null the province button shows an error instead of a dialog.
     */
    private ArrayList<CityQuery.Site> siteList;
    /**
     * Current selections; a lower level may hold the same site as a higher one when the higher
     * level has no children, because getCityList, getDistrictList and fillData fall back to the
     * parent.
     */
    private CityQuery.Site province, city, district;
    /**
     * Options last shown for each level; the item listeners index into these by position, so each
     * list is rebuilt right before its dialog is filled.
     */
    private ArrayList<CityQuery.Site> provinceList, cityList, districtList;
    /**
     * Chosen community; fillData builds one from cached user data, so it can be set without the
     * user ever opening the community list.
     */
    private CommunityListQuery.Community community;
    private ArrayList<CommunityListQuery.Community> communityList;
    private Button btnProvince, btnCity, btnDistrict, btnCommunity;
    /**
     * Loading dialog shared by all three requests: onStart shows it, and onSuccess or onError
     * dismisses it.
     */
    private LoadingDialog dialog;
    /**
     * Raw body of a version response waiting to be cached; doCityVersion sets it and doCityQuery
     * consumes it on success.
     */
    private String pendingCityVersion;

    public CommunityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_community, this);
        btnProvince = findViewById(R.id.community_btn_province);
        btnCity = findViewById(R.id.community_btn_city);
        btnDistrict = findViewById(R.id.community_btn_district);
        btnCommunity = findViewById(R.id.community_btn_community);
        dialog = new LoadingDialog(getContext());
        btnProvince.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnDistrict.setOnClickListener(this);
        btnCommunity.setOnClickListener(this);
        // Cached data is shown first so the view can be used at once; the version check that
        // follows may replace the list and call fillData again.
        fillData();
        doCityVersion();
    }

    @Override
    public void onClick(View view) {
        if (view == btnProvince) {
            // Without a cached list there are no provinces to offer, for example while the first
            // download is still running or after it failed.
            if (siteList == null) {
                ToastUtils.showMessage(R.string.error_network_data);
                return;
            }
            provinceList = getProvinceList();
            // Inside this branch, this local dialog hides the loading dialog field of the same
            // name.
            ChoiceDialog dialog = new ChoiceDialog(getContext());
            dialog.setTextTitle(getContext().getString(R.string.community_btn_province));
            ArrayList<ChoiceDialog.Choice> choices = new ArrayList<>();
            for (int i = 0; i < provinceList.size(); i++) {
                CityQuery.Site site = provinceList.get(i);
                choices.add(new ChoiceDialog.Choice(site.getMc()));
            }
            dialog.setChoices(choices);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    province = provinceList.get(position);
                    btnProvince.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                    btnProvince.setText(province.getMc());
                    // Picking a province invalidates everything below it, so city, district and
                    // community go back to their hint text and hint colour.
                    city = null;
                    btnCity.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text_hint));
                    btnCity.setText(R.string.community_btn_city);
                    district = null;
                    btnDistrict.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text_hint));
                    btnDistrict.setText(R.string.community_btn_district);
                    community = null;
                    btnCommunity.setText(R.string.community_btn_community);
                    btnCommunity.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text_hint));
                    cityList = getCityList(province);
                    // A province with one city, including the case where getCityList returns the
                    // province itself, selects that city at once and, if that city has one
                    // district, the district too; community stays cleared.
                    if (cityList.size() == 1) {
                        city = cityList.get(0);
                        btnCity.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                        btnCity.setText(city.getMc());
                        districtList = getDistrictList(city);
                        if (districtList.size() == 1) {
                            district = districtList.get(0);
                            btnDistrict.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                            btnDistrict.setText(district.getMc());
                        }
                    }
                }
            });
            dialog.show();
        } else if (view == btnCity) {
            // A city can only be picked after a province; otherwise checkProvince shows a toast
            // and nothing opens.
            if (checkProvince()) {
                cityList = getCityList(province);
                ChoiceDialog dialog = new ChoiceDialog(getContext());
                dialog.setTextTitle(getContext().getString(R.string.community_btn_city));
                ArrayList<ChoiceDialog.Choice> choices = new ArrayList<>();
                for (int i = 0; i < cityList.size(); i++) {
                    CityQuery.Site site = cityList.get(i);
                    choices.add(new ChoiceDialog.Choice(site.getMc()));
                }
                dialog.setChoices(choices);
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        city = cityList.get(position);
                        btnCity.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                        btnCity.setText(city.getMc());
                        // Changing city clears district and community but keeps the province.
                        district = null;
                        btnDistrict.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text_hint));
                        btnDistrict.setText(R.string.community_btn_district);
                        community = null;
                        btnCommunity.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text_hint));
                        btnCommunity.setText(R.string.community_btn_community);
                        districtList = getDistrictList(city);
                        // Same shortcut as for provinces: a lone district is selected
                        // automatically.
                        if (districtList.size() == 1) {
                            district = districtList.get(0);
                            btnDistrict.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                            btnDistrict.setText(district.getMc());
                        }
                    }
                });
                dialog.show();
            }
        } else if (view == btnDistrict) {
            if (checkCity()) {
                districtList = getDistrictList(city);
                ChoiceDialog dialog = new ChoiceDialog(getContext());
                dialog.setTextTitle(getContext().getString(R.string.community_btn_district));
                ArrayList<ChoiceDialog.Choice> choices = new ArrayList<>();
                for (int i = 0; i < districtList.size(); i++) {
                    CityQuery.Site site = districtList.get(i);
                    choices.add(new ChoiceDialog.Choice(site.getMc()));
                }
                dialog.setChoices(choices);
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        district = districtList.get(position);
                        btnDistrict.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                        btnDistrict.setText(district.getMc());
                        // Only the community depends on the district, so it is the only level
                        // cleared here.
                        community = null;
                        btnCommunity.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text_hint));
                        btnCommunity.setText(R.string.community_btn_community);
                    }
                });
                dialog.show();
            }
        } else if (view == btnCommunity) {
            // The community list depends on the district, so it is requested from the server on
            // every press; doCommunityListQuery reads district.getId() and relies on this check.
            if (checkDistrict()) {
                doCommunityListQuery();
            }
        }
    }

    /**
     * Each of the four checks shows a toast for its own level and returns false when that
     * selection is null, and returns true otherwise.
     */
    public boolean checkProvince() {
        if (province == null) {
            ToastUtils.showMessage(R.string.error_province);
            return false;
        }
        return true;
    }

    public boolean checkCity() {
        if (city == null) {
            ToastUtils.showMessage(R.string.error_city);
            return false;
        }
        return true;
    }

    public boolean checkDistrict() {
        if (district == null) {
            ToastUtils.showMessage(R.string.error_district);
            return false;
        }
        return true;
    }

    public boolean checkCommunity() {
        if (community == null) {
            ToastUtils.showMessage(R.string.error_community);
            return false;
        }
        return true;
    }

    /**
     * Returns null when no community is chosen; after fillData this is the id from cached user
     * data, even if the list was never opened.
     */
    public String getCommunityId() {
        if (community != null) {
            return community.getId();
        }
        return null;
    }

    /**
     * Asks the server for the current region list version; the request carries the signature
     * header and fields from a fresh SignModel, as the other two requests do.
     */
    private void doCityVersion() {
        String url = CityVersion.URL;
        SignModel signModel = new SignModel();
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        // The three callbacks sort results the same way: code "0" is success, any
                        // other non-null code except "e" shows the server's own message, and a
                        // null code, "e", a null parse result or a missing body shows the generic
                        // data error.
                        if (response != null && response.body() != null) {
                            CityVersion cityVersion = JsonUtils.fromJson(response.body(), CityVersion.class);
                            if (cityVersion != null) {
                                String code = cityVersion.getCode();
                                if (code != null && code.equals("0")) {
                                    // With no cached version this empty string is compared with
                                    // the server's, so a first run downloads the list unless the
                                    // server version is also the empty string.
                                    String versionId = "";
                                    if (Caches.getCityVersion() != null) {
                                        versionId = Caches.getCityVersion().getVersionId();
                                    }
                                    // Equal versions mean the cached list is current and nothing
                                    // more happens; the loading dialog was already dismissed
                                    // above.
                                    if (!versionId.equals(cityVersion.getVersionId())) {
                                        // The version response is stored only once the city list
                                        // has been downloaded.
                                        pendingCityVersion = response.body();
                                        doCityQuery();
                                    }
                                } else if (code != null && !code.equals("e")) {
                                    ToastUtils.showMessage(cityVersion.getMessage());
                                } else {
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            } else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_response);
                        dialog.show();
                    }
                });
    }

    /**
     * Downloads the full region list; it is called only from doCityVersion, when the versions
     * differ.
     */
    private void doCityQuery() {
        String url = CityQuery.URL;
        SignModel signModel = new SignModel();
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            CityQuery cityQuery = JsonUtils.fromJson(response.body(), CityQuery.class);
                            if (cityQuery != null) {
                                String code = cityQuery.getCode();
                                if (code != null && code.equals("0")) {
                                    // Caches the raw body, which fillData reads back through
                                    // Caches.getCityQuery when it refills the buttons.
                                    Caches.setCityQuery(response.body());
                                    // Writing the version only after the list succeeds means a
                                    // failed download leaves the old version in place, so the next
                                    // version check tries again.
                                    if (pendingCityVersion != null) {
                                        Caches.setCityVersion(pendingCityVersion);
                                        pendingCityVersion = null;
                                    }
                                    fillData();
                                } else if (code != null && !code.equals("e")) {
                                    ToastUtils.showMessage(cityQuery.getMessage());
                                } else {
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            } else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_response);
                        dialog.show();
                    }
                });
    }

    /**
     * Fetches the communities of the chosen district, sending its id as city_id; district must be
     * non-null, which onClick ensures through checkDistrict.
     */
    private void doCommunityListQuery() {
        String url = CommunityListQuery.URL;
        SignModel signModel = new SignModel();
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("city_id", district.getId())
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Here dialog is still the loading dialog field; the local ChoiceDialog
                        // declared below takes over the name only from that point on.
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            CommunityListQuery communityListQuery = JsonUtils.fromJson(response.body(), CommunityListQuery.class);
                            if (communityListQuery != null) {
                                String code = communityListQuery.getCode();
                                if (code != null && code.equals("0")) {
                                    // Kept in a field because the item listener reads the picked
                                    // entry from it by position.
                                    communityList = communityListQuery.getRows();
                                    ChoiceDialog dialog = new ChoiceDialog(getContext());
                                    dialog.setTextTitle(getContext().getString(R.string.community_btn_community));
                                    ArrayList<ChoiceDialog.Choice> choices = new ArrayList<>();
                                    for (int i = 0; i < communityList.size(); i++) {
                                        CommunityListQuery.Community community = communityList.get(i);
                                        choices.add(new ChoiceDialog.Choice(community.getName()));
                                    }
                                    dialog.setChoices(choices);
                                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Only the community button changes; the region
                                            // selections stay as they were.
                                            community = communityList.get(position);
                                            btnCommunity.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                                            btnCommunity.setText(community.getName());
                                        }
                                    });
                                    dialog.show();
                                } else if (code != null && !code.equals("e")) {
                                    ToastUtils.showMessage(communityListQuery.getMessage());
                                } else {
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            } else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_response);
                        dialog.show();
                    }
                });
    }

    // Preselects province, city, district and community from the cached user data.
    private void fillData() {
        // Nothing is preselected unless the city list is cached, and without cached user data only
        // siteList is filled. Matching uses the user's city id: its first two characters find the
        // province, its first four the city and the whole id the district, so the substring calls
        // need ids of at least four characters.
        if (Caches.getCityQuery() != null) {
            siteList = Caches.getCityQuery().getRows();
            if (Caches.getUserQuery() != null) {
                for (int i = 0; i < siteList.size(); i++) {
                    CityQuery.Site site = siteList.get(i);
                    // For a user city id of "320102", the first site that ends in "0000" and
                    // starts with "32", such as "320000", becomes the province.
                    if (site.getId().endsWith("0000") && site.getId().startsWith(Caches.getUserQuery().getCityId().substring(0, 2))) {
                        province = site;
                        break;
                    }
                }
                if (province != null) {
                    btnProvince.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                    btnProvince.setText(province.getMc());
                }
                for (int i = 0; i < siteList.size(); i++) {
                    CityQuery.Site site = siteList.get(i);
                    // Continuing the example, the city is the first site that starts with "32",
                    // ends in "00" but not "0000", and starts with "3201", such as "320100".
                    if (province != null && site.getId().startsWith(province.getId().substring(0, 2)) && !site.getId().endsWith("0000") && site.getId().endsWith("00")) {
                        if (site.getId().startsWith(Caches.getUserQuery().getCityId().substring(0, 4))) {
                            city = site;
                            break;
                        }
                    }
                }
                if (city != null) {
                    btnCity.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                    btnCity.setText(city.getMc());
                } else if (province != null) {
                    city = province;
                    btnCity.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                    btnCity.setText(city.getMc());
                }
                for (int i = 0; i < siteList.size(); i++) {
                    CityQuery.Site site = siteList.get(i);
                    // The district must equal the user's city id exactly, so "320102" selects the
                    // site "320102"; a user id that is itself a city id, such as "320100", makes
                    // that city site the district too.
                    if (site.getId().equals(Caches.getUserQuery().getCityId())) {
                        district = site;
                        break;
                    }
                }
                if (district != null) {
                    btnDistrict.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                    btnDistrict.setText(district.getMc());
                } else if (city != null) {
                    district = city;
                    btnDistrict.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                    btnDistrict.setText(district.getMc());
                }
                // The community is built from the cached user's id and name rather than looked up,
                // as no community list is loaded at this point.
                community = new CommunityListQuery.Community();
                community.setId(Caches.getUserQuery().getCommunityId());
                community.setName(Caches.getUserQuery().getCommunityName());
                btnCommunity.setTextColor(ContextCompat.getColor(getContext(), R.color.community_bar_text));
                btnCommunity.setText(community.getName());
            }
        }
    }

    /**
     * Provinces are the sites whose id ends in "0000", kept in siteList order; siteList must be
     * non-null, which onClick checks first.
     */
    private ArrayList<CityQuery.Site> getProvinceList() {
        ArrayList<CityQuery.Site> list = new ArrayList<>();
        for (int i = 0; i < siteList.size(); i++) {
            CityQuery.Site site = siteList.get(i);
            if (site.getId().endsWith("0000")) {
                list.add(site);
            }
        }
        list.trimToSize();
        return list;
    }

    private ArrayList<CityQuery.Site> getCityList(CityQuery.Site province) {
        ArrayList<CityQuery.Site> list = new ArrayList<>();
        for (int i = 0; i < siteList.size(); i++) {
            CityQuery.Site site = siteList.get(i);
            // A city shares the province's first two characters and ends in "00" but not "0000";
            // with province "320000", "320100" matches while "320000" and "320102" do not.
            if (site.getId().startsWith(province.getId().substring(0, 2)) && !site.getId().endsWith("0000") && site.getId().endsWith("00")) {
                list.add(site);
            }
        }
        // A province without cities is offered as its own single city, which the province listener
        // then selects automatically.
        if (list.size() == 0) {
            list.add(province);
        }
        list.trimToSize();
        return list;
    }

    private ArrayList<CityQuery.Site> getDistrictList(CityQuery.Site city) {
        ArrayList<CityQuery.Site> list = new ArrayList<>();
        for (int i = 0; i < siteList.size(); i++) {
            CityQuery.Site site = siteList.get(i);
            // Districts share the city's first four characters and do not end in "00": city
            // "320100" yields "320102" but not "320100" or "320200".
            if (site.getId().startsWith(city.getId().substring(0, 4)) && !site.getId().endsWith("00")) {
                list.add(site);
            }
        }
        // This covers a province standing in as the city: for city "110000" the prefix "1100" does
        // not match "110101", but the wider prefix "11" does.
        if (list.size() == 0) {
            for (int i = 0; i < siteList.size(); i++) {
                CityQuery.Site site = siteList.get(i);
                if (site.getId().startsWith(city.getId().substring(0, 2)) && !site.getId().endsWith("00")) {
                    list.add(site);
                }
            }
        }
        // If even that finds nothing, the city itself is the only district, so the returned list
        // is never empty.
        if (list.size() == 0) {
            list.add(city);
        }
        list.trimToSize();
        return list;
    }
}
