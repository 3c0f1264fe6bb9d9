/*
 * Turns an incoming deep-link URI into a pending action and later runs it. putDeepLinkData stores
 * the URI host in functionName, the Base64-decoded baseUrl parameter in functionUrl, and marks the
 * link pending in schemeFlag. The start methods post to the main looper, check which of the three
 * hosts matched, and hop between TaskExecutor and the UI thread. Role-auth links either use the
 * SDK's current role or let the user pick a cached role, then open functionUrl with roleId and
 * serverId appended. Mainland links go to an extended SDK call, and inner-web links open the
 * browser.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.LoginTipDialog;
import com.ralsatec.dialog.RoleChooseDialog;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.utils.JumpUtils;
import com.ralsatec.utils.RoleCache;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskExecutor;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class BSchemeHelper
{
  private static final String LOG_TAG = "framelib.BSchemeHelper";
  /**
   * True while a parsed link waits to be handled. Only putDeepLinkData sets it, and it is read and
   * cleared from both the main thread and TaskExecutor threads.
   */
  private boolean schemeFlag = false;
  /**
   * Host of the last URI given to parseSchemeUri, stored even when it matches none of the three
   * hosts.
   */
  private String functionName;
  /**
   * Decoded baseUrl of the last matching URI, or empty when the parameter could not be read or
   * decoded.
   */
  private String functionUrl;
  /**
   * Decodes the baseUrl query parameter with Base64 flag 2 (NO_WRAP) and reads it as UTF-8. Any
   * Throwable during lookup or decoding yields an empty string, which every is...Intent check
   * treats as no link.
   */
  private String getBaseUrl(Uri paramUri) {
    try {
      String baseUrl = paramUri.getQueryParameter("baseUrl");
      Log.d("framelib.BSchemeHelper", "getBaseUrl before base: " + baseUrl);
      byte[] srcBytes = Base64.decode(baseUrl, 2);
      String decodedBase = new String(srcBytes, StandardCharsets.UTF_8);
      Log.d("framelib.BSchemeHelper", "getBaseUrl after base: " + decodedBase);
      return decodedBase;
    }
    catch (Throwable localThrowable) {
    }
    return "";
  }

  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built helper to
   * other threads.
   */
  private static volatile BSchemeHelper instance;
  /**
   * parseSchemeUri and the is...Intent checks compare against these same host values, written out
   * as literals.
   */
  private static final String ROLE_AUTH_HOST = "cnmall";
  private static final String OPEN_INNER_WEB_HOST = "openInnerWebImm";
  private static final String MAINLAND_AUTH_HOST = "accmall";

  public static BSchemeHelper getInstance()
  {
    // The outer check skips locking once the helper exists; the inner one stops two threads that
    // both saw null from each creating a helper.
    if (instance == null) {
      synchronized (BSchemeHelper.class) {
        if (instance == null) {
          instance = new BSchemeHelper();
        }
      }
    }
    return instance;
  }

  public boolean isMainlandAuthLoginIntent() {
    // Each of the three checks needs a pending link, a matching host and a non-empty decoded URL;
    // functionName holds one host, so at most one check is true at a time.
    return (this.schemeFlag) && (TextUtils.equals(this.functionName, "accmall")) && (!TextUtils.isEmpty(this.functionUrl));
  }

  public boolean isOpenInnerWebIntent() {
    return (this.schemeFlag) && (TextUtils.equals(this.functionName, "openInnerWebImm")) && (!TextUtils.isEmpty(this.functionUrl));
  }

  public boolean isOpenRoleAuthIntent() {
    return (this.schemeFlag) && (TextUtils.equals(this.functionName, "cnmall")) && (!TextUtils.isEmpty(this.functionUrl));
  }

  public void openInnerWeb(Activity activity, IBrowserCallback callback) {
    // Unlike the role-auth and mainland runners, this path leaves schemeFlag set.
    if (!isOpenInnerWebIntent()) return;

    Browser.openBrowser(activity, this.functionUrl, callback);
  }

  public void putDeepLinkData(Uri uri)
  {
    try {
      Log.d("framelib.BSchemeHelper", "putDeepLinkData: " + uri);
      if (uri != null) {
        // When the host is not one of the three, parseSchemeUri returns false and schemeFlag keeps
        // its earlier value, although functionName has already been replaced.
        uri = parseSchemeUri(uri) ? uri : null;
        if (uri != null) {
          this.schemeFlag = true;
        }
      }
    }
    catch (Throwable localThrowable) {
    }
  }

  public void startRoleAuthSchemeFunction(final Activity activity) {
    // The check runs inside the posted runnable, on the UI thread and at run time rather than call
    // time.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        // Only role-auth links proceed here, using the role held by SdkContext with no chooser
        // dialog.
        if (BSchemeHelper.this.isOpenRoleAuthIntent())
          BSchemeHelper.this.startSchemeWithRole(activity);
      }
    });
  }

  public void startSchemeFunction(final Activity activity) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        // Both checks run, but only one can match the single stored host.
        if (BSchemeHelper.this.isOpenRoleAuthIntent()) {
          BSchemeHelper.this.startCacheScheme(activity);
        }

        if (BSchemeHelper.this.isMainlandAuthLoginIntent())
          BSchemeHelper.this.startMainlandAuthLoginScheme(activity);
      }
    });
  }

  // Uses the role currently known to the SDK instead of asking the user to choose one
  private void startSchemeWithRole(final Activity activity) {
    // Role data is read on a TaskExecutor thread; callFunction moves back to the UI thread to open
    // the page.
    TaskExecutor.getInstance().execute(new Runnable() {
      public void run() {
        try {
          Log.d("framelib.BSchemeHelper", "startScheme: bScheme = " + BSchemeHelper.this.schemeFlag + ", functionUrl = " + BSchemeHelper.this.functionUrl + ", mFunction = " + BSchemeHelper.this.functionName);

          // These early returns leave schemeFlag set, so a later call can still run the link once
          // a role is known.
          if ((!BSchemeHelper.this.schemeFlag) || 
            (TextUtils.isEmpty(BSchemeHelper.this.functionUrl)) || 
            (TextUtils.isEmpty(BSchemeHelper.this.functionName)) || 
            (SdkContext.getInstance().getRoleInfo() == null)) {
            Log.d("framelib.BSchemeHelper", "startSchemeFunction: return");
            return;
          }

          String roleId = SdkContext.getInstance().getRoleInfo().getRoleId();
          String serverId = SdkContext.getInstance().getRoleInfo().getServerId();
          // Both ids must be non-empty because callFunction appends them to the URL.
          if ((TextUtils.isEmpty(roleId)) || (TextUtils.isEmpty(serverId))) {
            Log.d("framelib.BSchemeHelper", "startSchemeFunction0: roleId or serverId is empty, roleId = " + roleId + ", serverId = " + serverId);
            return;
          }

          // Cleared before callFunction so a second trigger finds no pending link.
          BSchemeHelper.this.schemeFlag = false;
          BSchemeHelper.this.callFunction(activity, roleId, serverId);
        }
        catch (Throwable localThrowable) {
        }
      }
    });
  }

  private void showAuthTipDialog(final Activity activity) {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        // Shown with its back and close buttons hidden, as the role chooser is.
        DialogStackManager.showDialog(activity, LoginTipDialog.class, DialogStackManager.newParams().with("key_show_back", Boolean.valueOf(false)).with("key_show_close", Boolean.valueOf(false)));
      }
    });
  }

  /**
   * Runs on the main thread, called from the runnable posted by startSchemeFunction.
   */
  private void startMainlandAuthLoginScheme(Activity activity) {
    try {
      Log.d("framelib.BSchemeHelper", "startMainlandAuthLoginScheme: bScheme = " + this.schemeFlag + ", functionUrl = " + this.functionUrl + ", mFunction = " + this.functionName);

      if ((!this.schemeFlag) || 
        (TextUtils.isEmpty(this.functionUrl)) || 
        (TextUtils.isEmpty(this.functionName))) {
        Log.d("framelib.BSchemeHelper", "startMainlandAuthLoginScheme: return");
        return;
      }

      // Cleared before the SDK call, so the link counts as consumed even if that call throws.
      this.schemeFlag = false;
      Bundle localBundle = new Bundle();
      localBundle.putString("functionUrl", this.functionUrl);
      // The decoded functionUrl is passed unchanged to extended API 27 of the factory's SDK.
      SdkContext.getInstance().getFactoryBase().getSdk().callExtendApiNew(27, activity, this.functionUrl);
    }
    catch (Throwable localThrowable) {
    }
  }

  private void startCacheScheme(final Activity activity) {
    TaskExecutor.getInstance().execute(new Runnable() {
      public void run() {
        try {
          Log.d("framelib.BSchemeHelper", "startCacheScheme: bScheme = " + BSchemeHelper.this.schemeFlag + ", functionUrl = " + BSchemeHelper.this.functionUrl + ", mFunction = " + BSchemeHelper.this.functionName);

          // As in startSchemeWithRole, an early return leaves the flag untouched.
          if ((!BSchemeHelper.this.schemeFlag) || 
            (TextUtils.isEmpty(BSchemeHelper.this.functionUrl)) || 
            (TextUtils.isEmpty(BSchemeHelper.this.functionName))) {
            Log.d("framelib.BSchemeHelper", "startCacheScheme: return");
            return;
          }

          List<RoleInfo> list = RoleCache.getInstance().getRoleList();
          // With no cached roles there is nothing to choose from, so the link is consumed and a
          // login tip is shown instead.
          if ((list == null) || (list.isEmpty())) {
            Log.d("framelib.BSchemeHelper", "showAuthTipDialog: showAuthTip");
            BSchemeHelper.this.schemeFlag = false;
            BSchemeHelper.this.showAuthTipDialog(activity);
            return;
          }

          // showChooseDialog clears the flag on the UI thread, not here.
          BSchemeHelper.this.showChooseDialog(activity, list);
        }
        catch (Throwable localThrowable) {
        }
      }
    });
  }

  private void callFunction(final Activity activity, final String roleId, final String serverId) {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        // Rechecked because the fields can change between the background thread and this runnable.
        if ((TextUtils.isEmpty(BSchemeHelper.this.functionName)) || 
          (TextUtils.isEmpty(BSchemeHelper.this.functionUrl))) return;

        // The existing query is kept and both ids are appended: a functionUrl ending in ?x=1 with
        // roleId r1 and serverId s2 opens ...?x=1&roleId=r1&serverId=s2, with the values encoded
        // by Uri.Builder.
        Uri.Builder uriBuilder = Uri.parse(BSchemeHelper.this.functionUrl).buildUpon();
        uriBuilder.appendQueryParameter("roleId", roleId);
        uriBuilder.appendQueryParameter("serverId", serverId);
        String tempUrl = uriBuilder.build().toString();
        Log.d("framelib.BSchemeHelper", "callFunction: " + tempUrl);
        JumpUtils.openUrl(activity, tempUrl);
      }
    });
  }

  private void showChooseDialog(final Activity activity, final List<RoleInfo> cacheList) {
    Log.d("framelib.BSchemeHelper", "showChooseDialog: cacheList = " + cacheList);
    activity.runOnUiThread(new Runnable() {
      public void run() {
        // Cleared before the dialog appears, so the link is consumed even if the user picks no
        // role.
        BSchemeHelper.this.schemeFlag = false;
        try {
          // Reverses the given list in place, so the dialog lists roles in the opposite order to
          // getRoleList.
          Collections.reverse(cacheList);
          DialogStackManager.showDialog(activity, RoleChooseDialog.class, DialogStackManager.newParams().with("key_show_back", Boolean.valueOf(false)).with("key_show_close", Boolean.valueOf(false)).with("cacheList", cacheList).with("key_type", "auth").with("listener", new IAuthConfirmListener()
          {
            public void confirm(RoleInfo role) {
              // A null role from the dialog opens nothing.
              if (role != null) {
                String roleId = role.getRoleId();
                String serverId = role.getServerId();
                BSchemeHelper.this.callFunction(activity, roleId, serverId);
              }
            }
          }));
        }
        catch (Throwable localThrowable) {
        }
      }
    });
  }

  private boolean parseSchemeUri(Uri paramUri) {
    try {
      Log.d("framelib.BSchemeHelper", "uri = " + paramUri.toString());
      this.functionName = paramUri.getHost();
      Log.d("framelib.BSchemeHelper", "mFunction = " + this.functionName);
      // Returns true for the three hosts even when baseUrl decodes to an empty string; the
      // is...Intent checks reject that later. For example, host cnmall with a valid baseUrl sets
      // functionName to cnmall and functionUrl to the decoded text, so isOpenRoleAuthIntent turns
      // true once the flag is set.
      if (((!TextUtils.isEmpty(this.functionName)) && (this.functionName.equals("cnmall"))) || ((!TextUtils.isEmpty(this.functionName)) && (this.functionName.equals("openInnerWebImm"))) || ((!TextUtils.isEmpty(this.functionName)) && (this.functionName.equals("accmall")))) {
        this.functionUrl = getBaseUrl(paramUri);
        Log.d("framelib.BSchemeHelper", "functionUrl = " + this.functionUrl);
        return true;
      }
      Log.w("framelib.BSchemeHelper", "not pup scheme link");
    } catch (Throwable localThrowable) {
      // Any failure ends as false, so putDeepLinkData leaves schemeFlag unchanged.
      localThrowable.printStackTrace();
    }
    return false;
  }
}
