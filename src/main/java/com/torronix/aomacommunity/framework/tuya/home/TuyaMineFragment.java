/*
 * Shows the signed-in Tuya account and the other contacts of the stored room, and lets the user
 * invite those contacts into a Tuya home or log out. After the view is built, getUser asks the
 * server for the room's users, using the room id kept in IndoorunitSharePreference. It fills a
 * RecyclerView with every contact whose phone differs from the stored Tuya username. When the
 * stored user's own row has graffiti state "0", it calls registHomePerson, which reloads the list
 * once the server replies. Tapping a row adds that contact to the home in SpConstants.HOME_ID, and
 * logging out clears the stored Tuya values before closing the host activity.
 */
package com.torronix.aomacommunity.framework.tuya.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.bean.MemberWrapperBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.adapter.MyHomeListAdapter;
import com.torronix.aomacommunity.framework.tuya.bean.FindUser;
import com.torronix.aomacommunity.framework.tuya.helper.FastJsonUtils;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.helper.NetWork;
import com.torronix.aomacommunity.framework.tuya.helper.SpConstants;
import com.torronix.aomacommunity.framework.tuya.helper.TYHelper;
import com.torronix.aomacommunity.framework.tuya.listener.NetListener;
import com.torronix.aomacommunity.framework.tuya.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so onClick tells the back row and the logout row apart
 * by view id.
 */
public class TuyaMineFragment extends Fragment implements View.OnClickListener {

    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;
    ImageView ivHeadPhoto;
    TextView tvNickname;
    TextView tvUsername;
    RelativeLayout rlEditPerson;
    View menuListDividerStart;
    ImageView ivShare;
    TextView tvShareTitle;
    RelativeLayout rlShare;
    View menuListDividerMid;
    ImageView ivQuestion;
    TextView tvQuestionTitle;
    RelativeLayout rlQuestion;
    View menuListDividerEnd;
    ImageView ivGroup;
    TextView tvGroupTitle;
    RelativeLayout rlGroup;
    RecyclerView rvHome;
    /**
     * Backing list shared with mAdapter. getUser clears and refills it rather than replacing it,
     * and row clicks index into it by adapter position.
     */
    private List<FindUser.RowsBean> mList = new ArrayList<>();
    /**
     * Rebuilt on every successful getUser, together with a new LinearLayoutManager.
     */
    private MyHomeListAdapter mAdapter;

    public static TuyaMineFragment newInstance() {
        return new TuyaMineFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_tuya_mine, container, false);
        ivBack = view.findViewById(R.id.iv_back);
        tvLeftName = view.findViewById(R.id.tv_left_name);
        llBack = view.findViewById(R.id.ll_back);
        tvActivityName = view.findViewById(R.id.tv_activity_name);
        tvTopRight = view.findViewById(R.id.tv_top_right);
        ivHeadPhoto = view.findViewById(R.id.iv_head_photo);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvUsername = view.findViewById(R.id.tv_username);
        rlEditPerson = view.findViewById(R.id.rl_edit_person);
        menuListDividerStart = view.findViewById(R.id.menu_list_divider_start);
        ivShare = view.findViewById(R.id.iv_share);
        tvShareTitle = view.findViewById(R.id.tv_share_title);
        rlShare = view.findViewById(R.id.rl_share);
        menuListDividerMid = view.findViewById(R.id.menu_list_divider_mid);
        ivQuestion = view.findViewById(R.id.iv_question);
        tvQuestionTitle = view.findViewById(R.id.tv_question_title);
        rlQuestion = view.findViewById(R.id.rl_question);
        menuListDividerEnd = view.findViewById(R.id.menu_list_divider_end);
        ivGroup = view.findViewById(R.id.iv_group);
        tvGroupTitle = view.findViewById(R.id.tv_group_title);
        rlGroup = view.findViewById(R.id.rl_group);
        rvHome = view.findViewById(R.id.rv_home);

        // Only the back row and the question row get a click listener here; the other bound rows
        // do not react to taps.
        llBack.setOnClickListener(this);
        rlQuestion.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the views bound in onCreateView, so it runs before getUser starts the
        // first network load.
        initView();
        getUser();


    }

    /**
     * Loads the room's users by the stored room id and rebuilds the contact list. It also starts a
     * registration call for the signed-in account when its row shows graffiti state "0".
     */
    private void getUser() {
        String house_id = IndoorunitSharePreference.getInstance().getTuyaRoomId();
        NetWork.getInstance().findUser(house_id, new NetListener() {
            @Override
            public void onNetSuccess(String json) {
                FindUser findUser = FastJsonUtils.parseObject(json, FindUser.class);
                // A null parse result or an empty row list leaves mList and the RecyclerView as
                // they were, with no adapter set on the first load.
                if (findUser != null && findUser.getRows().size() > 0) {
                    List<FindUser.RowsBean> mOtherList = new ArrayList<>();
                    for (FindUser.RowsBean bean : findUser.getRows()) {
                        // Matches the row whose phone equals the stored Tuya username. If that row
                        // has graffiti state "0", registHomePerson is called with its user id, and
                        // it reloads this list after the server answers.
                        if (bean.getContacts_phone() != null && !bean.getContacts_phone().equals("")
                                && bean.getContacts_phone().equals(IndoorunitSharePreference.getInstance().getTuyaUsername())
                                && bean.getGraffiti_state().equals("0")) {

                            registHomePerson(bean.getUser_id());
                        }
                        // Keeps only contacts with a non-empty phone that is not the stored
                        // username, so the signed-in account never shows up as an invite target.
                        if (bean.getContacts_phone() != null && !bean.getContacts_phone().equals("")
                                && !bean.getContacts_phone().equals(IndoorunitSharePreference.getInstance().getTuyaUsername())) {
                            if (!TextUtils.isEmpty(bean.getContacts_phone())) {
                                mOtherList.add(bean);
                            }
                        }
                    }
                    // Refilled in place so that the adapter built below and the click handler read
                    // the same list.
                    mList.clear();
                    mList.addAll(mOtherList);
                    mAdapter = new MyHomeListAdapter(getActivity(), mList);
                    rvHome.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rvHome.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            // position indexes mList, the list the adapter was built on.
                            FindUser.RowsBean bean = mList.get(position);
                            // Rows still in graffiti state "0" are not invited; a toast says the
                            // user has not registered yet.
                            if (bean.getGraffiti_state().equals("0")) {
                                ToastUtils.showShort("该用户暂未注册涂鸦");
                            } else {
                                //发邀请
                                ToastUtils.showShort("开始邀请");
                                Long homeId = SpConstants.HOME_ID;
                                // The contact's phone serves as both account and nickname, with a
                                // fixed country code, role 1 and auto-accept set. The home id
                                // comes from SpConstants.HOME_ID.
                                MemberWrapperBean memberWrapperBean = new MemberWrapperBean.Builder()
                                        .setAccount(bean.getContacts_phone())
                                        .setCountryCode("86")
                                        .setHomeId(homeId)
                                        .setRole(1)
                                        .setNickName(bean.getContacts_phone())
                                        .setAutoAccept(true).build();
                                TuyaHomeSdk.getMemberInstance().addMember(memberWrapperBean, new ITuyaDataCallback<MemberBean>() {
                                    @Override
                                    public void onSuccess(MemberBean result) {
                                        ToastUtils.showShort("邀请成功");
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg) {
                                        ToastUtils.showShort("邀请失败"+errorMsg);
                                    }
                                });
                            }
                        }
                    });
                }
            }

            // Network and HTTP failures show nothing and leave the list as last shown.
            @Override
            public void onNetError(String error) {

            }

            @Override
            public void onHttpError(String code) {

            }
        });
    }

    /**
     * Sends the room id and user id to getTyUserState. On success it logs the reply and calls
     * getUser again; on failure it only logs.
     */
    private void registHomePerson(String user_id) {
        String house_id = IndoorunitSharePreference.getInstance().getTuyaRoomId();
        NetWork.getInstance().getTyUserState(house_id, user_id, new NetListener() {
            @Override
            public void onNetSuccess(String json) {
                LogUtils.e(json);
                // Reloading runs the list build and the graffiti-state check again against the
                // server's current rows.
                getUser();
            }

            @Override
            public void onNetError(String error) {
                LogUtils.e(error);
            }

            @Override
            public void onHttpError(String code) {
                LogUtils.e(code);
            }
        });
    }


    /**
     * Sets the fixed title and back label, and puts the TYHelper user name into both the nickname
     * and the username fields.
     */
    private void initView() {
        tvActivityName.setText("智能家居");
        tvLeftName.setText("返回");
        tvNickname.setText(TYHelper.getUserName());
        tvUsername.setText(TYHelper.getUserName());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.rl_question:
                // This toast appears before the logout result is known.
                ToastUtils.showShort("推出涂鸦");
                TYHelper.logout(new ILogoutCallback() {
                    @Override
                    public void onSuccess() {
                        // Resets every stored Tuya value: the flag to false, the strings to empty
                        // and the home id to 0. The login screen then starts from nothing.
                        IndoorunitSharePreference.getInstance().setTuyaRegist(false);
                        IndoorunitSharePreference.getInstance().setTuyaUsername("");
                        IndoorunitSharePreference.getInstance().setTuyaPSW("");
                        IndoorunitSharePreference.getInstance().setTuyaRoomId("");
                        IndoorunitSharePreference.getInstance().setTuyaHomeid(0L);
                        IndoorunitSharePreference.getInstance().setTuyaGwWifi("");
                        IndoorunitSharePreference.getInstance().setTuyaGw("");
                        getActivity().finish();
                    }

                    @Override
                    public void onError(String code, String error) {
                        // On failure the stored values stay untouched and the screen stays open.
                        ToastUtils.showShort(code + "---" + error);
                    }
                });


                break;
            default:
                break;
        }

    }
}
