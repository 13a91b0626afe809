/*
 * Builds the "mine" tab: the view shows the cached user's nickname and phone, and every row
 * registers this fragment as its click listener. onClick matches the clicked view by reference and
 * opens the matching activity, a confirm dialog, a choice dialog, or the system settings page.
 * Logging out posts a signed request. Only on success does it stop CoreService, clear the cached
 * user, settings and Tuya preferences, open LoginActivity and finish the host activity.
 * updatePicture and updateNickname let the host refresh the header, and they need onCreateView to
 * have run first.
 */
package com.torronix.aomacommunity.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.ChoiceDialog;
import com.torronix.aomacommunity.framework.control.ConfirmDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.PictureView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserLogoutQuery;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;

public class MineFragment extends Fragment implements View.OnClickListener {

    private Activity activity;

    private LinearLayout barPicture;

    private PictureView pictureView;

    private TextView textNickname;

    private TextView textUserPhone;

    private LinearLayout barCommunity;

    private LinearLayout barRoom;

    private LinearLayout barCar;

    private LinearLayout barRingSwitch;

    private LinearLayout barCarLock;

    private LinearLayout barRingSetting;

    private LinearLayout barBluetoothList;

    private LinearLayout barVersion;

    private LinearLayout barAbout;

    private LinearLayout barClean;

    private LinearLayout barExit;

    private LinearLayout barNotive;

    private LinearLayout barOpenNoti;

    private LinearLayout barPriArgument;

    /**
     * Declared together, but each of these rows is bound and given this fragment as click listener
     * in onCreateView, like the fields above.
     */
    private LinearLayout help,mineContactUs,mineLogout,personalizeLl,shakeShakeLl,selfStartingLl;

    /**
     * Created in onViewCreated and dismissed in both logout callbacks, so logout must not complete
     * before the view exists.
     */
    private LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // With a null parent the inflated root is not attached here; the fragment manager attaches
        // the returned view to its container.
        View view = inflater.inflate(R.layout.layout_mine, null);
        barPicture = view.findViewById(R.id.mine_bar_picture);
        pictureView = view.findViewById(R.id.mine_picture);
        textNickname = view.findViewById(R.id.mine_nickname);
        textUserPhone = view.findViewById(R.id.mine_user_phone);
        barCommunity = view.findViewById(R.id.mine_bar_community);
        barRoom = view.findViewById(R.id.mine_bar_room);
        barCar = view.findViewById(R.id.mine_bar_car);
        barRingSwitch = view.findViewById(R.id.mine_bar_ring_switch);
        barCarLock = view.findViewById(R.id.mine_bar_car_lock);
        barRingSetting = view.findViewById(R.id.mine_bar_ring_setting);
        barBluetoothList = view.findViewById(R.id.mine_bar_bluetooth_list);
        barVersion = view.findViewById(R.id.mine_bar_version);
        barAbout = view.findViewById(R.id.mine_bar_about);
        barClean = view.findViewById(R.id.mine_bar_clean);
        barExit = view.findViewById(R.id.mine_bar_exit);
        barNotive = view.findViewById(R.id.mine_notice);
        help = view.findViewById(R.id.mine_help);
        selfStartingLl = view.findViewById(R.id.self_starting_ll);
        barOpenNoti = view.findViewById(R.id.mine_bar_open_noti);
        mineContactUs = view.findViewById(R.id.mine_contact_us);
        mineLogout = view.findViewById(R.id.mine_logout);
        barPriArgument = view.findViewById(R.id.mine_bar_privacy_agreement);
        personalizeLl = view.findViewById(R.id.personalize_ll);
        shakeShakeLl = view.findViewById(R.id.shake_shake_layout);
        barPicture.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        // Header text is read from the cache only once, when the view is created; later nickname
        // edits appear only through updateNickname.
        textNickname.setText(Caches.getUserQuery().getNickname());
        textUserPhone.setText(Caches.getUserQuery().getUserPhone());
        barCommunity.setOnClickListener(this);
        barRoom.setOnClickListener(this);
        barCar.setOnClickListener(this);
        barRingSwitch.setOnClickListener(this);
        barCarLock.setOnClickListener(this);
        barRingSetting.setOnClickListener(this);
        barBluetoothList.setOnClickListener(this);
        barVersion.setOnClickListener(this);
        barAbout.setOnClickListener(this);
        barClean.setOnClickListener(this);
        barExit.setOnClickListener(this);
        barNotive.setOnClickListener(this);
        barOpenNoti.setOnClickListener(this);
        barPriArgument.setOnClickListener(this);
        help.setOnClickListener(this);
        selfStartingLl.setOnClickListener(this);
        mineContactUs.setOnClickListener(this);
        mineLogout.setOnClickListener(this);
        personalizeLl.setOnClickListener(this);
        shakeShakeLl.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog = new LoadingDialog(getActivity());
    }

    /**
     * Branches compare view references, not ids, so a view must be one of the bound fields to be
     * handled; any other view falls through every branch and nothing happens.
     */
    @Override
    public void onClick(View v) {

        if (v == barPicture) {
            Intent intent = new Intent(getContext(), AccountActivity.class);
            startActivity(intent);

        } else if (v == pictureView) {
            Intent intent = new Intent(getContext(), PictureActivity.class);
            startActivity(intent);

        } else if (v == barCommunity) {
            Intent intent = new Intent(getContext(), EditCommunityActivity.class);
            // Unlike the other rows, this one uses request code 518, so the result from
            // EditCommunityActivity is delivered to this fragment's onActivityResult.
            startActivityForResult(intent, 518);

        } else if (v == barRoom) {
            Intent intent = new Intent(getContext(), EditRoomActivity.class);
            startActivity(intent);

        } else if (v == barCar) {
            Intent intent = new Intent(getContext(), EditCarActivity.class);
            startActivity(intent);
        }  else if (v == barNotive){
            Intent intent = new Intent(getContext(),NoticeAcitivity.class);
            startActivity(intent);
        } else if (v == barRingSwitch) {
            Intent intent = new Intent(getContext(), RingSwitchActivity.class);
            startActivity(intent);

        } else if (v == barCarLock) {
            Intent intent = new Intent(getContext(), CarLockActivity.class);
            startActivity(intent);

        } else if (v == barRingSetting) {
            Intent intent = new Intent(getContext(), RingSettingActivity.class);
            startActivity(intent);

        } else if (v == barBluetoothList) {
            Intent intent = new Intent(getContext(), BluetoothListActivity.class);
            startActivity(intent);

        } else if (v == barOpenNoti) {
            openSettingNoti();

        } else if (v == mineContactUs) {
            Intent intent = new Intent(getContext(),ContactUsActivity.class);
            startActivity(intent);

        } else if (v == barPriArgument) {
            Intent intent = new Intent(getContext(),PrivacyAgreementActivity.class);
            startActivity(intent);

        } else if (v == help){
            Intent intent = new Intent(getContext(),HelpActivity.class);
            startActivity(intent);

        } else if (v == selfStartingLl){
            // PersonalizeActivity is opened from three rows, which differ only in the GET_MESSAGE
            // extra: SELF_STARTING here, PERSONALIZE and SHAKE_SHAKE below.
            Intent intent = new Intent(getContext(),PersonalizeActivity.class).putExtra("GET_MESSAGE","SELF_STARTING");
            startActivity(intent);

        } else if (v == barVersion) {
            Intent intent = new Intent(getContext(), VersionActivity.class);
            startActivity(intent);

        } else if (v == barAbout) {
            Intent intent = new Intent(getContext(), AboutActivity.class);
            startActivity(intent);

        } else if (v == mineLogout) {
            Intent intent = new Intent(getContext(),LogoutActivity.class);
            startActivity(intent);

        } else if (v == personalizeLl) {
            Intent intent = new Intent(getContext(),PersonalizeActivity.class).putExtra("GET_MESSAGE","PERSONALIZE");
            startActivity(intent);

        } else if (v == shakeShakeLl) {
            Intent intent = new Intent(getContext(),PersonalizeActivity.class).putExtra("GET_MESSAGE","SHAKE_SHAKE");
            startActivity(intent);

        }  else if (v == barClean) {

            // This local dialog shadows the loading dialog field inside this branch.
            ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setTextTitle(R.string.mine_dialog_clean_title);
            dialog.setTextInfo(R.string.mine_dialog_clean_info);
            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Files are cleaned only on confirm; closing the dialog any other way leaves
                    // them untouched.
                    FileUtils.clean();
                }
            });
            dialog.show();

        } else if (v == barExit) {
            // The order in which choices are added fixes their positions: index 0 is logout and
            // index 1 is exit, as onItemClick checks.
            ChoiceDialog dialog = new ChoiceDialog(getContext());
            ArrayList<ChoiceDialog.Choice> data = new ArrayList<>();
            data.add(new ChoiceDialog.Choice(R.drawable.icon_account, getString(R.string.mine_dialog_choice_logout)));
            data.add(new ChoiceDialog.Choice(R.drawable.icon_exit, getString(R.string.mine_dialog_choice_exit)));
            dialog.setChoices(data);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 asks before calling logout; position 1 asks before exiting. Any
                    // other position does nothing.
                    if (position == 0) {

                        ConfirmDialog dialog = new ConfirmDialog(getContext());
                        dialog.setTextTitle(R.string.mine_dialog_logout_title);
                        dialog.setTextInfo(R.string.mine_dialog_logout_info);
                        dialog.setOnConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout();
                            }
                        });
                        dialog.show();

                    } else if (position == 1) {
                        ConfirmDialog dialog = new ConfirmDialog(getContext());
                        dialog.setTextTitle(R.string.mine_dialog_exit_title);
                        dialog.setTextInfo(R.string.mine_dialog_exit_info);
                        dialog.setOnConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Exit stops CoreService, resets the main finished time to 0 and
                                // finishes the host activity. It sends no server request and does
                                // not touch the login flag, so the stored session stays.
                                getContext().stopService(new Intent(getContext(), CoreService.class));
                                Settings.setMainFinishedTime(0);
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Posts a signed logout request: SignModel supplies the sign header key and value, in_date,
     * interface_id and the timestamp parameter, and user_phone comes from the cached user query.
     */
    private void logout() {

        String url = UserLogoutQuery.URL;
        SignModel model = new SignModel();
        OkGo.<String>post(url)//
                .headers(model.getSignKey(), model.getSign())//
                .params("in_date", model.getIn_date())//
                .params("interface_id", model.getInterface_id())//
                .params("user_phone", Caches.getUserQuery().getUserPhone())//
                .params(model.getTimestampKey(), model.getTimestamp())//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String rsp = response.body();
                        LogUtils.info(LogoutActivity.class, "response========>" + rsp);
                        dialog.dismiss();
                        // Local state is cleared only after the server replies with success.
                        // Stopping the service and emptying the cache and settings come before
                        // launching LoginActivity, so the login screen starts with no session.
                        getContext().stopService(new Intent(getContext(), CoreService.class));
                        Caches.setUserQuery("");
                        FileUtils.deletePictureFile();
                        Settings.setMainFinishedTime(0);
                        Settings.setUserPhone("");
                        Settings.setIsLogin(false);
                        IndoorunitSharePreference.getInstance().setTuyaRegist(false);
                        IndoorunitSharePreference.getInstance().setTuyaUsername("");
                        IndoorunitSharePreference.getInstance().setTuyaPSW("");
                        IndoorunitSharePreference.getInstance().setTuyaRoomId("");
                        // The Tuya home id is a long and is reset to 0L; the other Tuya values are
                        // reset to empty strings.
                        IndoorunitSharePreference.getInstance().setTuyaHomeid(0L);
                        IndoorunitSharePreference.getInstance().setTuyaGwWifi("");
                        IndoorunitSharePreference.getInstance().setTuyaGw("");
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        // Finishing the host activity keeps Back on the login screen from
                        // returning to it.
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String rsp = response.body();
                        LogUtils.info(LogoutActivity.class, "error response========>" + rsp);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    /**
     * Delegates to PictureView, so it needs pictureView bound by onCreateView.
     */
    public void updatePicture() {
        pictureView.updatePicture();
    }

    /**
     * Re-reads the nickname from the cached user query, so the cache must be updated before this
     * is called.
     */
    public void updateNickname() {
        textNickname.setText(Caches.getUserQuery().getNickname());
    }

    /**跳转到系统的应用详情设置页面*/
    public void openSettingNoti() {
        goIntentSetting();

    }
    /**
     * Opens this app's details page in system settings by passing a "package:<name>" URI from
     * Uri.fromParts. If startActivity throws, for example because no activity handles the action,
     * the stack trace is printed and nothing else happens.
     */
    private void goIntentSetting(){
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);

        try {
            getActivity().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
