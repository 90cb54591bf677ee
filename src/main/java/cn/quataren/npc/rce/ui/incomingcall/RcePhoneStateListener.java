/*
 * When the phone rings and overlay drawing is allowed, builds a floating window that describes the
 * caller as a staff member, looked up by phone number. onCallStateChanged prepares window
 * parameters and inflates the view on RINGING, and removes the window on IDLE or OFFHOOK. The view
 * is added to the WindowManager only after the staff lookup succeeds. If no session exists, a
 * cached login is started and onLoginSuccess retries the lookup while the call still rings. A null
 * floatView means no window is pending or shown; closing, call end and login failure all set it.
 */
package cn.quataren.npc.rce.ui.incomingcall;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.widget.AsyncImageView;

public class RcePhoneStateListener extends PhoneStateListener implements View.OnTouchListener,View.OnClickListener,
        AuthTask.LoginStateObserver{

    private final String TAG = "RcePhoneStateListener";
    private Context context;
    /**
     * Number from the latest RINGING event, used for the staff lookup.
     */
    private String incomingPhoneNumber;
    private WindowManager wm;
    private View floatView;
    /**
     * Last state reported, read by onLoginSuccess to tell whether the call is still ringing.
     */
    private int callState;
    /**
     * Rebuilt on each ring and reused by onTouch to move the window.
     */
    private WindowManager.LayoutParams params;

    /**
     * Touch position at ACTION_DOWN, relative to the view; each move is measured from it.
     */
    private float lastX;
    private float lastY;

    private TextView nameView;
    private TextView companyView;
    private TextView departmentView;
    private TextView dutyView;
    private AsyncImageView portrait;
    private RelativeLayout departItem;
    private RelativeLayout companyItem;

    /**
     * Registers for login events here; PhoneListenerService removes the observer in onDestroy.
     */
    RcePhoneStateListener(Context context) {
        this.context = context;
        AuthTask.getInstance().addLoginStateObserver(this);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Recorded before the permission check, so it stays current even when no window can be
        // drawn.
        callState = state;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(context);
            // Without the overlay permission on Android M and later, the method returns before
            // both the show and the remove branches.
            if(!canDrawOverlays){
                return;
            }
        }
        if(state==TelephonyManager.CALL_STATE_RINGING) {
            incomingPhoneNumber = incomingNumber;
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams();
            // Toast windows need no overlay permission on KitKat through Marshmallow
            int type;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                type = WindowManager.LayoutParams.TYPE_TOAST;
            } else{
                // Used outside API 19 to 23, e.g. on API 24 or later.
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params.type =type;
            RceLog.d(TAG, "type:" + type);

            // Not focusable, so key input stays with other windows; not touch modal, so touches
            // outside the view reach the windows behind it.
            params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With CENTER gravity these are offsets from the screen center, which onTouch adjusts.
            params.x = 0;
            params.y = 0;

            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.CENTER;

            // Only inflates and fills the view; it is added to the window later, once the lookup
            // succeeds.
            initView();
        } else if(state==TelephonyManager.CALL_STATE_IDLE || state==TelephonyManager.CALL_STATE_OFFHOOK){
            if(floatView!=null && wm !=null){
                RceLog.d(TAG, "remove float window");
                try {
                    wm.removeView(floatView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Clearing the reference also stops a late lookup result from adding the view,
                // since updateUserInfo checks floatView.
                floatView = null;
            }
        }
    }

    private void initView(){
        floatView = LayoutInflater.from(context).inflate(R.layout.rce_float_view_incoming_call, null);
        floatView.setOnTouchListener(this);
        ImageView closeBtn = (ImageView)floatView.findViewById(R.id.iv_close);
        nameView = (TextView) floatView.findViewById(R.id.name);
        portrait = (AsyncImageView) floatView.findViewById(R.id.portrait);
        companyItem = (RelativeLayout) floatView.findViewById(R.id.company_item);
        companyView = (TextView) floatView.findViewById(R.id.company_detail);
        departItem = (RelativeLayout) floatView.findViewById(R.id.depart_item);
        departmentView = (TextView) floatView.findViewById(R.id.depart_detail);
        dutyView = (TextView) floatView.findViewById(R.id.duty);

        // A non-null login status counts as a live session, so the lookup runs at once. Otherwise,
        // with a valid cache, a cached login starts and onLoginSuccess continues. If neither
        // holds, the window is never shown.
        if (AuthTask.getInstance().getLoginStatuses() != null) {
            RceLog.d(TAG, "connected state.");
            updateUserInfo();
        } else if(CacheTask.getInstance().isCacheValid()){
            AuthTask.getInstance().loginWithCache();
        }

        closeBtn.setOnClickListener(this);
    }

    private void updateUserInfo(){
        // An empty number, e.g. a hidden caller, skips the lookup, so the window stays hidden.
        if(!TextUtils.isEmpty(incomingPhoneNumber)){
            UserTask.getInstance().getStaffInfoByPhoneNumber(incomingPhoneNumber, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    if(staffInfo!=null){
                        String name;
                        // The alias wins when set; otherwise the real name is shown.
                        if(TextUtils.isEmpty(staffInfo.getAlias())){
                            name = staffInfo.getName();
                        }else {
                            name = staffInfo.getAlias();
                        }
                        nameView.setText(name);
                        // The avatar uses the user id and the real name, not the alias.
                        portrait.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);

                        // Friends get no company row; for others the company name comes from the
                        // local database and the row is shown only when that name is non-empty.
                        if(FriendTask.getInstance().isFriend(staffInfo.getUserId())){
                            companyItem.setVisibility(View.GONE);
                        }else {
                            CompanyInfo info = CompanyTask.getInstance().getCompanyInfoFromDb(staffInfo.getCompanyId());
                            if(info!=null&&!TextUtils.isEmpty(info.getName())){
                                companyView.setText(info.getName());
                                companyItem.setVisibility(View.VISIBLE);
                            }else {
                                companyItem.setVisibility(View.GONE);
                            }
                        }

                        if(!TextUtils.isEmpty(staffInfo.getDepartmentName())){
                            departmentView.setText(staffInfo.getDepartmentName());
                            departItem.setVisibility(View.VISIBLE);
                        }else {
                            departItem.setVisibility(View.GONE);
                        }

                        if(!TextUtils.isEmpty(staffInfo.getDuty())){
                            dutyView.setText(staffInfo.getDuty());
                            dutyView.setVisibility(View.VISIBLE);
                        }else {
                            dutyView.setVisibility(View.GONE);
                        }
                        // Added only if the window was not dismissed or the call ended while the
                        // lookup ran.
                        if(wm!=null&&floatView!=null){
                            wm.addView(floatView, params);
                            RceLog.d(TAG, "add view to window.");
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled.
        switch (v.getId()){
            case R.id.iv_close:
                if(floatView!=null) {
                    RceLog.d(TAG, "remove float window");
                    wm.removeView(floatView);
                    floatView = null;
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast applies to the difference before dividing by 3, which damps the drag. A
                // finger 30.6 px right of the down point gives 30 / 3 = 10, so x grows by 10.
                // lastX is not updated here, so each move event adds the offset from the down
                // point.
                params.x += (int) (x - lastX) / 3;
                params.y += (int) (y - lastY) / 3;
                if(floatView!=null) {
                    wm.updateViewLayout(floatView, params);
                }
                break;
        }
        // Returns false, leaving the event to the view's own handling.
        return false;
    }

    @Override
    public void onLoginSuccess() {
        RceLog.d(TAG, "onLoginSuccess");
        // The lookup is retried only when a view is waiting and the call still rings; otherwise
        // the pending view is dropped.
        if(floatView!=null&&callState==TelephonyManager.CALL_STATE_RINGING){
            updateUserInfo();
        }else {
            floatView = null;
        }
    }

    @Override
    public void onInactive() {

    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {

    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onLoginFailure(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
        // A non-null parent means the view is attached, so removal is attempted only when the
        // window shows. The reference is cleared in every case, so a later login success does not
        // show it.
        if(floatView!=null && floatView.getParent()!=null && wm!=null){
            try {
                wm.removeView(floatView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        floatView = null;
    }


}
