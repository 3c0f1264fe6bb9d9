/*
 * Central catalogue of analytics event keys, plus helpers that turn key/value arguments into
 * JSONObject payloads and pass them to DataAnalyzeUtils for upload. Most helpers go through
 * genParams, which pairs alternating key and value arguments, skips null values and turns
 * Throwables into stack-trace text. TJ, error, netApi, netApiError and the JSONObject form of
 * buriedPoint instead build or pass their own JSON. Keys are built from short segments joined by
 * _S, so a key's prefix groups related events; for example every key built on Mainland_Login
 * starts with "c_l_". Every field is static final, so the class holds no mutable state. The
 * buriedPoint variants read the current account from SessionManager, and game or server settings
 * from Utils and Constants, each time they are called.
 */
package com.ralsatec.official.analyze;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.PayChannel;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 *
 * 数据埋点上传统一管理器
 * 需要埋点数据必须在此类中统一添加
 * ******************************************************************************/
public class TrackEvent {

    /**
     * Separator between key segments: CN + _S + Pay + _S gives "c_p_", the prefix shared by the
     * Mainland_Pay keys.
     */
    public static final String _S = "_";

    /**
     * Pairs an event key with a label. Instances come from N or Sub, and when one is tracked only
     * name is sent as the event key.
     */
    public static class Event {
        final String name;
        final String label;

        public Event(String name, String label) {
            this.name = name;
            this.label = label;
        }

        /**
         * Builds a child event and leaves this one unchanged: names join with "." and labels with
         * ",". For example, N("c_p", "pay").Sub("call", "start") has name "c_p.call" and label
         * "pay,start", and a further Sub keeps appending.
         */
        public Event Sub(String subName, String subLabel) {
            return new Event(name + "." + subName, label + "," + subLabel);
        }

        /**
         * Same effect as T(Event, Object...). The values must alternate key and value, as
         * genParams expects.
         */
        public void Track(Object... values) {
            DataAnalyzeUtils.track(name, genParams(true, values));
        }

    }

    /**
     * Factory for Event, equivalent to calling the constructor.
     */
    public static Event N(String name, String label) {
        return new Event(name, label);
    }

    /**
     * Static form of Event.Track. The event must be non-null because its name is read directly.
     */
    public static void T(Event event, Object... values) {
        DataAnalyzeUtils.track(event.name, genParams(true, values));
    }

    /**
     * Tracks a view click with the usual key/value params. When parent is non-null it also adds
     * one field saying where the click happened, and the field name depends on the parent's type.
     */
    @SuppressWarnings("rawtypes")
    public static void TC(View view, Object parent, Object... values) {
        JSONObject json = genParams(true, values);
        if (parent != null) {
            // getCanonicalName returns null for anonymous and local classes, so such a parent
            // yields a null name.
            Class c = parent.getClass();
            String name = c.getCanonicalName();
            try {
                // A parent that matches none of these types adds no field. For a String parent the
                // string itself is stored, not the name of its class.
                if (parent instanceof Activity) {
                    json.put("activity_name", name);
                } else if (parent instanceof Fragment) {
                    json.put("Fragment_name", name);
                } else if (parent instanceof Dialog) {
                    json.put("dialog_name", name);
                } else if (parent instanceof LinearLayout) {
                    json.put("layout", name);
                } else if (parent instanceof String) {
                    json.put("other_name", parent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DataAnalyzeUtils.trackViewAppClick(view, json);
    }

    /**
     * Tracks eventName with a single dialog_name field. A null dialogName gives an empty payload
     * because genParams skips null values.
     */
    public static void TD(String eventName, String dialogName) {
        DataAnalyzeUtils.track(eventName, genParams(true, "dialog_name", dialogName));
    }

    /**
     * Click version of TD: the dialog name is attached to the view click instead of to a named
     * event.
     */
    public static void TDC(View view, String dialogName) {
        DataAnalyzeUtils.trackViewAppClick(view, genParams(true, "dialog_name", dialogName));
    }

    /**
     * Sends the caller's JSONObject unchanged, so genParams's null filtering and Throwable
     * conversion do not apply.
     */
    public static void TJ(String eventName, JSONObject json) {
        DataAnalyzeUtils.track(eventName, json);
    }

    public static void TS(String eventName, String subtype, Object... values) {
        // The subtype is joined with a double underscore; for example, TS("c_api", "timeout")
        // tracks "c_api__timeout".
        eventName = eventName + "__" + subtype;
        DataAnalyzeUtils.track(eventName, genParams(true, values));
    }

    /**
     * Like TS, but also adds the Throwable under the key "exception". A null e is dropped by
     * genParams's null filter, and a non-null one becomes stack-trace text.
     */
    public static void TSe(String eventName, String subtype, Throwable e, Object... values) {
        eventName = eventName + "__" + subtype;
        // The "exception" pair is appended after the caller's values, so values must hold whole
        // key/value pairs. With the single value "a", the array becomes ["a", "exception", e]:
        // genParams stores "a" -> "exception" and e is lost. values must be non-null; a call with
        // no extra values gives an array of length 2.
        values = Arrays.copyOf(values, values.length + 2);
        values[values.length - 2] = "exception";
        values[values.length - 1] = e;
        DataAnalyzeUtils.track(eventName, genParams(true, values));
    }

    /**
     * Te is TSe without the subtype suffix, and the same pairing rule for values applies.
     */
    public static void Te(String eventName, Throwable e, Object... values) {
        values = Arrays.copyOf(values, values.length + 2);
        values[values.length - 2] = "exception";
        values[values.length - 1] = e;
        DataAnalyzeUtils.track(eventName, genParams(true, values));
    }

    /**
     * Writes one trace for each link of the cause chain, starting at e. printStackTrace already
     * prints "Caused by" sections, so a chain e -> c produces e's trace (which lists c) followed
     * by c's own trace. e must be non-null because the first print runs before any check.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        do {
            e.printStackTrace(pw);
            e = e.getCause();
        } while (e != null);
        pw.close();
        return sw.toString();
    }

    /**********************************************************************************
     * Constants Below                                                                *
     **********************************************************************************/


    /*
    * common.
    * */

    public static final String CN = "c";
    /**
     * All keys here are compile-time constants, so javac copies their values into the calling
     * classes; after changing one, its callers must be recompiled as well.
     */
    public static final String Api = "api";
    public static final String Init = "init";
    public static final String Login = "l";
    public static final String Pay = "p";
    public static final String Usdk = "u";
    public static final String JUDGE = "judge";
    public static final String INPUT = "input";
    public static final String REALNAME = "realname";
    public static final String PROTOCOL = "deal";


    /**
     * Pay channel names returned by getPayType. Because they are compile-time constants, this
     * non-static inner class may declare them, and callers read them as TrackEvent.PayType.X
     * without needing an instance.
     */
    public class PayType {

        public static final String ALIPAY = "alipay";
        public static final String WECHAT = "wechat";
        public static final String JOYPAY = "joypay";
        public static final String ADA_WX_APP = "ada_wx_app";
        public static final String YINSHEN_WX_APP = "yinsheng_wx_app";
        public static final String ADA_WEB = "ada_web";
        public static final String YINSHEN_ALIPAY_H5 = "yinsheng_alipay_h5";
        public static final String DOUYIN = "douyin";
        public static final String DOUYIN_WEB = "douyin_web";
        public static final String QQ = "qq";
        public static final String JD = "jd";
        public static final String ALIPAY_CREDIT = "alipay_credit";
        public static final String FRIEND = "friend";
        public static final String SCAN_QR_CODE = "scan_qr_code";
        public static final String ALIPAY_WEB = "alipay_web";
        public static final String WECHAT_WEB = "wechat_web";
    }



    /**
     * if key start CommonUtils 'c.'  CN : means mainland china
     */

    public static final String MainlandCommon = "c_c_";


    /**
     * Resolves to "c_deal_", so the four deal keys below are "c_deal_start", "c_deal_result",
     * "c_deal_click" and "c_deal_end".
     */
    public static final String Mainland_Protocol = CN + _S + PROTOCOL + _S;

    public static final String Mainland_Deal_Start = Mainland_Protocol + "start";

    public static final String Mainland_Deal_Result = Mainland_Protocol + "result";

    public static final String Mainland_Deal_Click = Mainland_Protocol + "click";

    public static final String Mainland_Deal_End = Mainland_Protocol + "end";


    /**
     * These keys append a literal that already starts with "_" instead of using _S; this one
     * resolves to "c_switch_account".
     */
    public static final String Mainland_Switch_Account = CN + "_switch_account";

    public static final String Mainland_User_Login_Out = CN + "_user_login_out";


    /**
     * if key start Mainland_Judge 'c.j'  CN : means mainland china
     */


    public static final String Mainland_Judge = CN + _S + JUDGE + _S;


    /**
     * Resolves to "c_judge_adult_start"; the end key below mirrors it as "c_judge_adult_end".
     */
    public static final String Mainland_Judge_Adult_Start = Mainland_Judge + "adult_start";

    public static final String Mainland_Judge_Adult_End = Mainland_Judge + "adult_end";


    /**
     * if key start Mainland_Login 'c.l.'  CN : means mainland china
     */

    public static final String Mainland_Login = CN + _S + Login + _S;

    /**
     * With Mainland_Login equal to "c_l_", this key is "c_l_chologtype"; every key built on
     * Mainland_Login shares that prefix.
     */
    public static final String Mainland_Login_ChooseType = Mainland_Login + "chologtype";

    public static final String Mainland_Login_SDK_Check = Mainland_Login + "getcheckmsg";

    public static final String Mainland_Login_Click_Login_Type = Mainland_Login + "call3log";


    /**
     * main login Below
     */

    public static final String Mainland_Login_Call = Mainland_Login + "call";

    public static final String Mainland_Login_Check_Call = Mainland_Login + "callcheck";

    public static final String Mainland_Login_Check_Bind_Result = Mainland_Login + "callbind";

    public static final String Mainland_Login_Call_Login_Activity = Mainland_Login + "call_base_type";

    public static final String Mainland_Login_Third_Result = Mainland_Login + "back3log";

    public static final String Mainland_Login_IndexDialog = Mainland_Login + "getlogtype";

    public static final String Mainland_Login_Invoke = Mainland_Login + "strike";

    public static final String Mainland_Login_View_Start = Mainland_Login + "view_start";

    public static final String Mainland_Login_View_End = Mainland_Login + "view_end";

    public static final String Mainland_Login_View_Phone_Edit_Change = Mainland_Login + "phone_text_change";

    /**
     * shan yan'c.l.s_'
     */

    public static final String Mainland_ShanYan_PhoneInfo = CN + _S + Login + _S + "s" + _S + "phone_info";

    /**
     * Both keys in this group are "c_l_s_" plus a suffix: "c_l_s_phone_info" above and
     * "c_l_s_login_token" here. They are tracked by shanYanPhoneInfoResult and
     * shanYanLoginTokenResult.
     */
    public static final String Mainland_ShanYan_LoginToken = CN + _S + Login + _S + "s" + _S + "login_token";
    //----------------------------------------------------------------------------------------------------------------------------

    public static final String Mainland_Putin_Account_Result = CN + "_putin_account_result";

    /**
     * c.l.p_
     */
    public static final String Mainland_Login_Platform_Delete = Mainland_Login + "p" + _S + "del";

    /**
     * Resolves to "c_l_backchamsg_to_u", with "_" between "to" and the Usdk segment.
     */
    public static final String Mainland_Login_Back_To_CP = Mainland_Login + "backchamsg_to_" + Usdk;

    /**
     * common action
     */

    public static final String Common_Click_Blank_On_BaseDialog_Inside = MainlandCommon + "click" + _S + "blank" + _S + "base" + _S + "dlg" + _S + "inside";

    /**
     * The two blank-click keys differ only in their last segment:
     * "c_c_click_blank_base_dlg_inside" above and "c_c_click_blank_base_dlg_outside" here, both
     * built on the literal MainlandCommon prefix.
     */
    public static final String Common_Click_Blank_On_BaseDialog_Outside = MainlandCommon + "click" + _S + "blank" + _S + "base" + _S + "dlg" + _S + "outside";

    public static final String Common_Dialog_Show = MainlandCommon + "dialog" + _S + "show";

    public static final String Common_Dialog_Show_After = MainlandCommon + "dialog" + _S + "show" + _S + "after";

    public static final String Common_Dialog_Finish = MainlandCommon + "dialog" + _S + "finish";

    public static final String Common_Dialog_Back = MainlandCommon + "dialog" + _S + "back";

    public static final String Common_Dialog_Destroy = MainlandCommon + "dialog" + _S + "destroy";

    public static final String Common_Dialog_Pause = MainlandCommon + "dialog" + _S + "pause";

    public static final String Common_Dialog_Resume = MainlandCommon + "dialog" + _S + "resume";

    public static final String Common_OAID_TIME_OUT = MainlandCommon + "oaid" + _S + "time" + _S + "out";

    /**
     * This value keeps "show_loading" as one literal, giving "c_c_show_loading", while the dismiss
     * key below is "c_c_dismiss_loading".
     */
    public static final String Common_Loading_Show = MainlandCommon + "show_loading";

    public static final String Common_Loading_Dismiss = MainlandCommon + "dismiss" + _S + "loading";


    /**
     * c.p_
     */

    public static final String Mainland_Pay = CN + _S + Pay + _S;

    /**
     * Mainland_Pay is "c_p_", so this key is "c_p_call"; all the pay-flow keys down to the
     * private-tip ones share that prefix.
     */
    public static final String Mainland_Pay_Init = Mainland_Pay + "call";

    public static final String Mainland_Pay_Choice_Type = Mainland_Pay + "choice_type";

    public static final String Mainland_Pay_Order_Start = Mainland_Pay + "orderto_cs";

    public static final String Mainland_Pay_Paylist_Start = Mainland_Pay + "paylist_start";

    public static final String Mainland_Pay_Paylist_Get = Mainland_Pay + "paylist_get";

    public static final String Mainland_Pay_Voucherlist_Start = Mainland_Pay + "voucherlist_start";

    public static final String Mainland_Pay_Voucherlist_Get = Mainland_Pay + "voucherlist_get";

    public static final String Mainland_Pay_Order_Get = Mainland_Pay + "order_get";

    public static final String Mainland_Pay_Check_Ticket = Mainland_Pay + "getcheck";//c_p_getcheck

    public static final String Mainland_Pay_Check_Ticket_Result = Mainland_Pay + "backcheck";

    public static final String Mainland_Pay_Get_Ticket = Mainland_Pay + "get_ticket";

    public static final String Mainland_Pay_Post_Ticket = Mainland_Pay + "back_ticket_tocs";

    public static final String Mainland_Pay_Back_Ticket = Mainland_Pay + "back_ticket";

    public static final String Mainland_Pay_Call_Third = Mainland_Pay + "order_topay";

    public static final String Mainland_Pay_Third_Return = Mainland_Pay + "backpaymsg";

    public static final String Mainland_Pay_Receive_Third = Mainland_Pay + "getpaymsg";

    public static final String Mainland_Pay_Ticket_Result = Mainland_Pay + "getcheck_ticket";

    /**
     * Resolves to "c_p_backpaymsg_tou", with the Usdk segment appended directly after "to".
     */
    public static final String Mainland_Pay_Back_Result_CP = Mainland_Pay + "backpaymsg_to" + Usdk;

    public static final String Mainland_Pay_Run = Mainland_Pay + "getumsg";

    public static final String Mainland_Pay_View_Start = Mainland_Pay + "view_start";

    public static final String Mainland_Pay_View_End = Mainland_Pay + "view_end";

    public static final String Mainland_Pay_View_Type = Mainland_Pay + "view" + _S + "type";

    public static final String Mainland_Pay_Page_Enter = Mainland_Pay + "enter_payment";

    public static final String Mainland_Pay_Page_Back = Mainland_Pay + "go_back";

    public static final String Mainland_Pay_Page_Back_Window = Mainland_Pay + "back_window";

    public static final String Mainland_Pay_Page_Continue_Payment = Mainland_Pay + "continue_payment";

    public static final String Mainland_Pay_Click_Pay = Mainland_Pay + "click_pay";

    public static final String Mainland_Pay_Web_Error = Mainland_Pay + "web_err";

    public static final String Mainland_Pay_Voucher_View_Start = Mainland_Pay + "voucherview_start";

    public static final String Mainland_Pay_Voucher_View_End = Mainland_Pay + "voucherview_end";

    public static final String Mainland_Pay_Choice_Voucher = Mainland_Pay + "choice_voucher";

    /**
     * The voucher keys here carry their own "c_" inside the suffix, giving for example
     * "c_p_c_click_get_voucher".
     */
    public static final String Mainland_Pay_Click_Voucher = Mainland_Pay + "c_click_get_voucher";

    public static final String Mainland_Pay_Voucher_Result = Mainland_Pay + "c_get_voucher_result";

    public static final String Mainland_Pay_Click_Voucher_All = Mainland_Pay + "c_click_get_allvoucher";


    /**
     * The trailing "c" and "m" are appended without _S, so the two show keys are
     * "c_p_privateshowc" and "c_p_privateshowm".
     */
    public static final String Mainland_Pay_Page_Private_Tip_Show = Mainland_Pay + "privateshow" + "c";

    public static final String Mainland_Pay_Page_Private_Tip_Click = Mainland_Pay + "privateclick" + "c";

    public static final String Mainland_Pay_Page_Success_Private_Tip_Show = Mainland_Pay + "privateshow" + "m";

    public static final String Mainland_Pay_Page_Success_Private_Tip_Click = Mainland_Pay + "privateclick" + "m";

    /**
     * User and other
     **/


    public static final String Mainland_Init_Start = CN + _S + Init + "_start";

    /**
     * The init keys resolve to "c_init_start", "c_init_conf" and "c_init_end".
     */
    public static final String Mainland_Init_Conf = CN + _S + Init + _S + "conf";

    public static final String Mainland_Init_End = CN + _S + Init + "_end";

    public static final String Mainland_User_Close_Account = CN + "_close_account";

    public static final String Mainland_Close_Account_Finish = CN + "_close_account_finish";

    public static final String Mainland_Account_Center = CN + "_account_center";

    public static final String Mainland_Judge_IsClose_Account = CN + "_judge_isclose_account";

    public static final String Mainland_Click_Close_Account = CN + "_click_close_account";

    public static final String Mainland_Click_Putin_Account = CN + "_click_putin_account";


    /*
     * realname
     *
     * */

    public static final String Mainland_Realname = CN + _S + REALNAME + _S;

    /**
     * Mainland_Input ("c_input_") prefixes the real-name input keys, for example
     * "c_input_namemsg_start". Mainland_Realname ("c_realname_") prefixes the start, end and
     * result keys.
     */
    public static final String Mainland_Input = CN + _S + INPUT + _S;

    public static final String Mainland_Realname_Start = Mainland_Realname + "start";

    public static final String Mainland_Realname_End = Mainland_Realname + "end";

    public static final String Mainland_Realname_Result = Mainland_Realname + "result";

    public static final String Mainland_Realname_Input_Start = Mainland_Input + "namemsg_" + "start";

    public static final String Mainland_Realname_Input_End = Mainland_Input + "namemsg_" + "end";

    public static final String Mainland_Create_Role_Success = CN + "_creat_role_success";

    public static final String C_CLICK_CONTACT_JUMP = "c_click_contact_jump";

/*
 * web
 * */


    public static final String Mainland_Pay_clickToBuy = "click_buy_goods";



    /**********************************************************************************
     * Constants Above
     **********************************************************************************/


    /*Other common action tag*/
    public static final String Common = CN;//公共入口通用名称

    public static final String Net_Status = "net_status";//网络状态

    public static final String Other_Text_Changed = "c_on_text_changed";


    /*Common exception key*/
    public static final String Mainland_App_Err = CN + "_app_error";//application exception

    public static final String Sys_Api_Request_Start = "c_api_start";//Api request start

    public static final String Sys_Api_Request_End = "c_api_end";//Api request end

    public static final String Sys_Api_Error = "c_api_error";//Api error

    /**
     * These three hold the same strings as the Sys_Api_* keys above, so events tracked under
     * either name arrive under one key.
     */
    public static final String Mainland_Api_Start = "c_api_start";

    public static final String Mainland_Api_End = "c_api_end";

    public static final String Mainland_Api_Err = "c_api_error";

    public static final String Anti_Addiction_KickOff_Show_Dialog = "c_anti_kickoff_show_dialog";
    public static final String Anti_Addiction_KickOff_Notify_CP = "c_anti_kickoff_notify_cp";

    public static final String Anti_Addiction_KickOff_Do_Exit = "c_anti_kickoff_do_exit";
    public static final String Anti_Addiction_KickOff_Back_Result = "c_anti_kickoff_back_result";
    public static final String Anti_Addiction_KickOff_Back_Result_Succeed = "c_cn_anti_kickoff_back_result_succeed";

    /**
     * These three are plain literals with no CN prefix.
     */
    public static final String Mainland_AUTH_CODE_RET = "cn_call_click_authcode_result";
    public static final String Mainland_CLICK_AUTH_CODE = "cn_call_click_authcode";
    public static final String Mainland_ENTER_VERIFY_CODE = "sms_enter_verify_code";

    /**
     * Sends result and msg under "c_l_s_phone_info" as is_success and reason. A null msg leaves
     * reason out of the payload.
     */
    public static void shanYanPhoneInfoResult(String result, String msg) {
        T(Mainland_ShanYan_PhoneInfo, "is_success", result, "reason", msg);
    }

    /**
     * Same layout as the phone-info helper, sent under "c_l_s_login_token".
     */
    public static void shanYanLoginTokenResult(String result, String msg) {
        T(Mainland_ShanYan_LoginToken, "is_success", result, "reason", msg);
    }


    /**
     * The int client is boxed and stored as a JSON number under "type", and params goes under
     * "phone".
     */
    public static void clickAuthCode(String params, int client) {
        T(Mainland_CLICK_AUTH_CODE,
                "phone", params,
                "type", client);
    }

    /**
     * Unlike clickAuthCode, "type" is filled from orientation here. result stays numeric and msg
     * goes under "error".
     */
    public static void authCodeResult(String phone, int orientation, int result, String msg) {
        T(Mainland_AUTH_CODE_RET,
                "phone", phone,
                "type", orientation,
                "result", result,
                "error", msg);
    }

    /**
     * The code argument is stored under "reason", while verifyCode goes under "code". Any null
     * string argument is left out.
     */
    public static void enterVerifyCode(String params, String verifyCode, int client, int result, String code) {
        T(Mainland_ENTER_VERIFY_CODE,
                "phone", params,
                "code", verifyCode,
                "type", client,
                "result", result,
                "reason", code);
    }

    /**
     * Main entry point: builds params with null values skipped and tracks them under key. A call
     * with only a key, as webPoint makes, tracks an empty JSON object.
     */
    public static void T(String key, Object... values) {
        DataAnalyzeUtils.track(key, genParams(true, values));
    }

    /** The name most callers use for {@link #T(String, Object...)}. */
    public static void trackParams(String key, Object... values) {
        T(key, values);
    }

    /** The name a caller uses for {@link #TS(String, String, Object...)}. */
    public static void trackSubtype(String eventName, String subtype, Object... values) {
        TS(eventName, subtype, values);
    }

    /** The name a caller uses for {@link #TC(View, Object, Object...)}. */
    public static void trackViewClick(View view, Object parent, Object... values) {
        TC(view, parent, values);
    }

    /**
     * Reads values as alternating key, value pairs. For example, ("a", 1, "b", null, "c") gives
     * {"a":1}: the null for "b" is skipped when ignoreNull is true, and the trailing "c" has no
     * partner. A pair whose key is not a non-empty String is dropped, and a later duplicate key
     * overwrites the earlier value.
     */
    public static JSONObject genParams(boolean ignoreNull, Object... values) {
        JSONObject json = new JSONObject();
        if (values != null && values.length > 0) {
            final int size = values.length;
            // Starting at 1 and stepping by 2 visits each value with its key at i - 1, so an array
            // of odd length never reads past its end.
            for (int i = 1; i < size; i += 2) {
                Object k = values[i - 1];
                String key = k instanceof String ? (String) k : null;
                if (key != null && key.length() != 0) {
                    Object value = values[i];
                    // A Throwable is stored as the text from stackTraceToString, not as the object
                    // itself.
                    if (value instanceof Throwable) {
                        value = stackTraceToString((Throwable) value);
                    }
                    // With ignoreNull false, a null value is passed to put as well; every caller
                    // in this class passes true.
                    if (!ignoreNull || value != null) {
                        try {
                            // A pair that put rejects, such as a non-finite double, is dropped
                            // without notice and the loop moves on to the next pair.
                            json.put(key, value);
                        } catch (JSONException e) {

                        }
                    }
                }
            }
        }
        return json;
    }

    /**
     * is_success is "1" only for a non-null result whose isSuccess is true. A null result gives
     * "0" with reason "no result".
     */
    public static void loginCheckResult(BaseResult result, String type) {
        String success = "0";
        String arg = "no result";
        if (result != null) {
            if (result.isSuccess()) {
                arg = "success";
                success = "1";
            } else {
                // Failure example: mCodeStr "E1", mErrorCode 5 and mErrorDesc "bad" give
                // "codes:E1,errorCode:5,errorMessage:bad".
                arg = "codes:" + result.mCodeStr + ",errorCode:" + result.mErrorCode + ",errorMessage:" + result.mErrorDesc;
            }
        }
        T(Mainland_Login_SDK_Check,
                "login_type", type,
                "is_success", success,
                "reason", arg);
    }

    public static void loginUserResult(String isSuccess, String reason) {
        T(Mainland_Login_Back_To_CP, "is_success", isSuccess, "reason", reason);
    }

    /**
     * Tracks the third-party login outcome. When isSuccess is "0" it then also calls
     * DataAnalyzeUtils.mCSessionPlus(context, false).
     */
    public static void loginThirdResult(Context context, String loginType, String isSuccess, String reason) {
        T(Mainland_Login_Third_Result, "login_type", loginType, "is_success", isSuccess, "reason", reason);
        // isSuccess must be non-null because equals is called on it. Any value other than "0"
        // skips the session call.
        if (isSuccess.equals("0"))
            DataAnalyzeUtils.mCSessionPlus(context, false);
    }

    /**
     * payThirdResult and payThirdResultReturn send the same fields under different keys:
     * "c_p_backpaymsg" here and "c_p_getpaymsg" below.
     */
    public static void payThirdResult(String apiName, String isSuccess, String reason) {
        T(Mainland_Pay_Third_Return, "pay_type", apiName, "result", isSuccess, "reason", reason);
    }

    public static void payThirdResultReturn(String apiName, String isSuccess, String reason) {
        T(Mainland_Pay_Receive_Third, "pay_type", apiName, "result", isSuccess, "reason", reason);
    }

    /**
     * Goes through DataAnalyzeUtils.trackException rather than genParams, keyed "c_app_error".
     */
    public static void error(Throwable e) {
        DataAnalyzeUtils.trackException(Mainland_App_Err, e);
    }


    /**
     * When response is null, the event reports status "-1" and msg "net error" and e is not read.
     * Otherwise it sends the HTTP status code and e's message. The status is stored as a string
     * here but as a number by netApi.
     */
    public static void netApiError(String seqId, String domain, HttpResponse response, Exception e) {
        try {
            int statusCode = -1;
            String msg = "net error";

            if (response != null) {
                statusCode = response.getStatusLine().getStatusCode();
                msg = e.getMessage();
            }

            JSONObject v = new JSONObject();
            v.put("domain", domain);
            v.put("status", statusCode + "");
            v.put("msg", msg);
            v.put("s_id", seqId);
            DataAnalyzeUtils.track(Sys_Api_Error, v);
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }


    /**
     * General request-event helper: key chooses the event, for example Sys_Api_Request_Start or
     * Sys_Api_Request_End. status is -1 when response is null.
     */
    public static void netApi(String seqId, String domain, HttpResponse response, String key) {
        try {
            int statusCode = -1;
            if (response != null) {
                statusCode = response.getStatusLine().getStatusCode();
            }
            JSONObject value = new JSONObject();
            value.put("domain", domain);
            value.put("status", statusCode);
            value.put("s_id", seqId);
            DataAnalyzeUtils.track(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the caller's fields plus user_id and game_id; each of those is "" when there is no
     * account or no result config. type is passed through unchanged.
     */
    public static void buriedPoint(Context context, String key, String isSuccess, String reason, String operType, String closeTime, String type) {
        SessionManager sm = SessionManager.getInstance(context);
        AccountInfo accountInfo = sm.accountInfo;
        String userId = accountInfo != null ? accountInfo.userId : "";
        String gameId = Utils.getResultConf() != null ? String.valueOf(Utils.getResultConf().getGameId()) : "";
        T(key, "is_success", isSuccess, "reason", reason, "oper_type", operType, "close_time", closeTime, "user_id", userId, "game_id", gameId, "type", type);
    }

    /**
     * Chooses one report shape by priority: account first, then server, then role. When none is
     * set, nothing is tracked. Example: an account whose accountId and playerId are both -1, with
     * serverId 3, sets only hasServer, so type is "1" and msg is the server name.
     */
    public static void buriedPoint(Context context, String key, String isSuccess, String reason, String operType, String closeTime) {
        SessionManager sm = SessionManager.getInstance(context);
        AccountInfo accountInfo = sm.accountInfo;
        String userId = accountInfo != null ? accountInfo.userId : "";
        String gameId = Utils.getResultConf() != null ? String.valueOf(Utils.getResultConf().getGameId()) : "";
        // An id of -1 counts as unset, and either id being set is enough.
        boolean hasAccount = (accountInfo != null && (accountInfo.accountId != -1 || accountInfo.playerId != -1));
        // The server and role fields come from the global Constants.sdkConfig, read at the time of
        // the call.
        boolean hasServer = (Constants.sdkConfig.getServerId() != -1 || Constants.sdkConfig.getZoneId() != -1);
        boolean hasRole = (Constants.sdkConfig.getRoleId() != -1 || Constants.sdkConfig.getPlayerId() != -1);
        // Report type: 2 = account, 1 = server, 3 = role
        if (hasAccount) {
            T(key, "is_success", isSuccess, "reason", reason, "oper_type", operType, "close_time", closeTime, "user_id", userId, "game_id", gameId, "type", "2", "msg", userId);
        } else if (hasServer) {
            String serverName = Constants.sdkConfig.getServerName();
            T(key, "is_success", isSuccess, "reason", reason, "oper_type", operType, "close_time", closeTime, "user_id", userId, "game_id", gameId, "type", "1", "msg", serverName);
        } else if (hasRole) {
            String roleName = Constants.sdkConfig.getRoleName();
            T(key, "is_success", isSuccess, "reason", reason, "oper_type", operType, "close_time", closeTime, "user_id", userId, "game_id", gameId, "type", "3", "msg", roleName);
        }
    }

    /**
     * Adds user_id and game_id to the caller's own object, overwriting any existing values under
     * those keys, then sends it without filtering. object must be non-null.
     */
    public static void buriedPoint(Context context, String key, JSONObject object) {
        SessionManager sm = SessionManager.getInstance(context);
        AccountInfo accountInfo = sm.accountInfo;
        String userId = accountInfo != null ? accountInfo.userId : "";

        String gameId = Utils.getResultConf() != null ? String.valueOf(Utils.getResultConf().getGameId()) : "";
        try {
            object.put("user_id", userId);
            object.put("game_id", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataAnalyzeUtils.track(key, object);
    }

    /**
     * Expects data shaped like {"event": key, "params": {...}}, and a missing or empty event
     * tracks nothing. Params go through buriedPoint, so they gain user_id and game_id; without
     * params an empty payload is tracked. Any Throwable thrown here is caught and printed, so none
     * reaches the caller.
     */
    public static void webPoint(Context context, JSONObject data) {
        if (data != null) {
            try {
                String key = data.optString("event");
                JSONObject params = data.optJSONObject("params");
                if (!TextUtils.isEmpty(key)) {
                    if (params != null) {
                        buriedPoint(context, key, params);
                    } else {
                        T(key);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * payChannel must be non-null; its payType code goes through the int overload.
     */
    public static String getPayType(PayChannel payChannel) {
        return getPayType(payChannel.payType);
    }

    /**
     * Maps the listed channel codes to PayType names. Any other code falls back to its decimal
     * text, so getPayType(42) returns "42".
     */
    public static String getPayType(int type) {
        String typeName;
        switch (type) {
            case 0:
                typeName = PayType.ALIPAY;
                break;
            case 15:
                typeName = PayType.WECHAT;
                break;
            case 17:
                typeName = PayType.JOYPAY;
                break;
            case 93:
                typeName = PayType.ADA_WX_APP;
                break;
            case 95:
                typeName = PayType.YINSHEN_WX_APP;
                break;
            case 89:
                typeName = PayType.ADA_WEB;
                break;
            case 94:
                typeName = PayType.YINSHEN_ALIPAY_H5;
                break;
            case 83:
                typeName = PayType.QQ;
                break;
            case 80:
                typeName = PayType.JD;
                break;
            case 91:
                typeName = PayType.DOUYIN;
                break;
            case 92:
                typeName = PayType.DOUYIN_WEB;
                break;
            case 84:
                typeName = PayType.ALIPAY_CREDIT;
                break;
            case 85:
                typeName = PayType.FRIEND;
                break;
            case 86:
                typeName = PayType.SCAN_QR_CODE;
                break;
            case 88:
                typeName = PayType.ALIPAY_WEB;
                break;
            case 81:
                typeName = PayType.WECHAT_WEB;
                break;
            default:
                typeName = String.valueOf(type);

        }
        return typeName;
    }


}
