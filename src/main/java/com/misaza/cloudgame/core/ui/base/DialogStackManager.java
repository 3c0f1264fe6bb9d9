/*
 * Tracks, per activity, a stack of ManagedDialog objects in a static map and drives their
 * lifecycle. The start methods build a BaseDialog through its Activity constructor, pause the
 * current top or schedule its dismissal, then show and push the new dialog. The dispatch methods
 * forward activity callbacks to the topmost dialog that is not finishing, discarding finishing
 * entries off the top as they go. The close and remove methods dismiss dialogs (finish, onPause,
 * onDestroy) and mostly end with showTopDialog, which re-shows the new top or, once none is left,
 * backs out of a DialogHostActivity. All state is static and shared by every activity.
 */
package com.misaza.cloudgame.core.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.dialog.DialogHostActivity;
import com.eldetec.game.proguard.dialog.ManagedDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * dialog栈管理器
 */
public final class DialogStackManager {
    /**
     * Keyed by activity instance; in this class an entry is created only by pushDialog and removed
     * only by finishAllDialogs, so the other methods find null for an activity that never had a
     * dialog pushed.
     */
    public static Map<Activity,Stack<ManagedDialog>> activityStacks = new HashMap<>();
    /**
     * Set by dispatchResume and cleared only by dispatchPauseAndReset; while true, startDialogFull
     * calls onResume on each new dialog. One flag serves all activities.
     */
    public static boolean resumed = false;
    /**
     * 权限回调
     */
    public static void dispatchRequestPermissionsResult(Activity activity, int requestCode,
                                                        String[] permissions, int[] grantResults){
        try {
            // Walks down from the top: a finishing top is removed and the next one checked, the
            // first live dialog receives the callback, and a null top ends the walk. The other
            // dispatch methods below use the same walk.
            Stack<ManagedDialog> stack = getStack(activity);
            if(stack==null) return;
            while (!stack.empty()) {
                ManagedDialog top = stack.peek();
                if(top == null) return;
                if (!top.isFinishing()) {
                    top.onRequestPermissionsResult(requestCode,permissions,grantResults);
                    return;
                } else {
                    stack.remove(top);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void dispatchResume(Activity activity){
        try {
            // Raised even when this activity has no stack, so dialogs started later are resumed on
            // creation.
            resumed = true;
            Stack<ManagedDialog> stack = getStack(activity);
            if(stack==null) return;
            while (!stack.empty()) {
                ManagedDialog top = stack.peek();
                if(top == null) return;
                if (!top.isFinishing()) {
                    top.onResume();
                    return;
                } else {
                    stack.remove(top);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void dispatchPause(Activity activity){
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if(stack==null) return;
            while (!stack.empty()) {
                ManagedDialog top = stack.peek();
                if(top == null) return;
                if(!top.isFinishing()){
                    top.onPause();
                    return;
                }else{
                    stack.remove(top);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized void clearStack(Activity activity){
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if(stack==null) return;
            // Empties the stack without dismissing any dialog; the map entry stays.
            stack.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized void removeFromStack(Activity activity, ManagedDialog dialog){
        try {
            Stack<ManagedDialog> stack =getStack(activity);
            if(stack==null) return;
            // Stack.remove removes only the first equal entry; pushDialog keeps duplicates out.
            if(dialog!=null && stack.contains(dialog))
                stack.remove(dialog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized void removeIfSameClass(Iterator<ManagedDialog> its, ManagedDialog dialog, Class<? extends ManagedDialog> cls){
        try{
            // Per element: null and finishing entries are removed, a live dialog whose class name
            // equals cls is dismissed and removed, and any other live dialog is kept. Matching is
            // by exact class name, so subclasses of cls are kept.
            if(dialog!=null){
                if(!dialog.isFinishing()){
                    if(dialog.getClass().getName().equals(cls.getName())){
                        dismissDialog(dialog);
                        its.remove();
                    }
                }else{
                    its.remove();
                }
            }else {
                its.remove();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示栈顶的dialog，或退出Activity
     */
    public static void showTopDialog(Activity activity) {
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if(stack==null) return;
            // For stack [A, B] with B finishing, B is removed and A gets onResume then show; a
            // null top breaks out and falls through to the host check below.
            while (!stack.empty()) {
                ManagedDialog top = stack.peek();
                if (top == null) {
                    break;
                }
                if (!top.isFinishing()) {
                    top.onResume();
                    top.show();
                    return;
                } else {
                    stack.remove(top);
                }
            }
            // Reached when no live dialog was found; a DialogHostActivity is backed out of with
            // its transition animation turned off. A missing stack returned earlier, so then the
            // host stays open.
            if (activity instanceof DialogHostActivity) {
                activity.onBackPressed();
                activity.overridePendingTransition(0,0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void startDialog(Activity activity, Class<? extends BaseDialog> dialogClass) {
        startDialogWithFlag(activity,dialogClass,false);
    }

    public static void startDialogWithParams(Activity activity, Class<? extends BaseDialog> dialogClass,
                                             Map<String,Object> extras){
        startDialogFull(activity,dialogClass,extras,false);
    }


    public static void startDialogFull(final Activity activity, Class<? extends BaseDialog> dialogCls,
                                       Map<String, Object> extras, boolean keepHost){
        try{
            // Nothing is created for a null, finishing or destroyed activity; any failure below,
            // including a dialog class without a public (Activity) constructor, is caught and
            // logged.
            if(activity==null ||
                    activity.isFinishing() ||
                    activity.isDestroyed()) return;
            // Pruning finishing entries first keeps peekDialog below from returning a dialog that
            // is already closing.
            removeFinishedDialogs(activity);
            BaseDialog dialog = dialogCls
                    .getConstructor(Activity.class)
                    .newInstance(activity);
            dialog.setExtras(extras);
            dialog.inflateContent();
            // Dialogs created between dispatchResume and dispatchPauseAndReset start resumed.
            if(resumed){
                dialog.onResume();
            }
            final ManagedDialog top = peekDialog(activity);
            if(top!=null){
                // With keepHost the old top is dismissed 500 ms later through the new dialog's
                // runDelayed; otherwise it only gets onPause and stays beneath the new dialog in
                // the stack.
                if(keepHost) {
                    //关闭老的dialog
                    dialog.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog(top);
                        }
                    },500L);
                }else{
                    top.onPause();
                }
            }
            // Checked again after construction and inflation; if the activity is gone now, the new
            // dialog is neither shown nor pushed, though the old top may already be paused or
            // scheduled for dismissal.
            if(activity.isFinishing()||activity.isDestroyed()) return;
            dialog.show();
            // Pushed only after show, and onShowAfter runs once the dialog is on the stack.
            pushDialog(activity,dialog);
            dialog.onShowAfter();
        }catch (Throwable e){
            LogUtil.logException(e);
            LogUtil.error("start dialog error:" + e.getMessage());
        }
    }

    public static synchronized void pushDialog(Activity activity, ManagedDialog dialog){
        try {
            // The only call that creates a stack; null dialogs and ones already present are
            // ignored.
            Stack<ManagedDialog> stack = getOrCreateStack(activity,true);
            if(stack==null) return;
            if (dialog!=null && !stack.contains(dialog)) {
                stack.push(dialog);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized void finishHostActivity(Activity activity,boolean finishHost){
        try{
            // Does nothing unless finishHost is set, the activity is not finishing and it is a
            // DialogHostActivity.
            if(finishHost && !activity.isFinishing()){
                if(activity instanceof DialogHostActivity) {
                    activity.onBackPressed();
                    activity.overridePendingTransition(0,0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 单实例弹窗
     */
    public static void startDialogSingleTask(Activity activity,
                                             Class<? extends BaseDialog> cls,
                                             Map<String, Object> extras,
                                             boolean keepHost){
        //没有dialog，直接启动
        if(getDialogCount(activity)<=0){
            startDialogFull(activity,cls,extras,keepHost);
            return;
        }
        // getDialogCount above was positive, so this stack exists and is not empty.
        Stack<ManagedDialog> stack = getStack(activity);
        //最顶层式目标，不需要关心
        if(stack.peek().getClass().getName().equals(cls.getName()))
            return;
        //是否包含此目标
        boolean hasIn = false;
        // If no dialog of cls is on the stack, a new one is started and nothing is closed.
        for(ManagedDialog item:stack){
            // Matched by exact class name, as in the top check above.
            if(cls.getName().equals(item.getClass().getName())){
                hasIn = true;
                break;
            }
        }
        if(hasIn){
            //移除到顶层为目标为止
            while(stack.size()!=0){
                if(stack.peek().getClass().getName().equals(cls.getName())){
                    Log.d("startDialogBySingleTask","remove over");
                    Log.d("startDialogBySingleTask","stack size:" + stack.size());
                    //顶层就是目标了，结束
                    showTopDialog(activity);
                    break;
                }else{
                    Log.d("startDialogBySingleTask","remove dialog:" + stack.peek().getClass().getName());
                    popDialog(activity);
                    Log.d("startDialogBySingleTask","stack size:" + stack.size());
                }
            }
        }else{
            startDialogFull(activity,cls,extras,keepHost);
        }
    }
    public static void startDialogWithFlag(Activity activity,
                                           Class<? extends BaseDialog> cls,
                                           boolean keepHost){
        startDialogFull(activity,cls,null,keepHost);
    }

    /**
     * 移除所有执行完销毁的Dialog
     */
    public static void removeFinishedDialogs(Activity activity){
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if (stack == null) return;
            if(stack.empty()) return;
            // Unlike the dispatch walks this scans the whole stack, not only the top; null entries
            // are kept.
            Iterator<ManagedDialog> it =
                    stack.iterator();
            while (it.hasNext ()) {
                ManagedDialog dialog = it.next();
                if (dialog != null && dialog.isFinishing()) {
                    it.remove();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized boolean isDialogShowing(Activity activity, Class<? extends ManagedDialog> cls){
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if(stack==null) return false;
            // Any live dialog of that exact class counts, wherever it sits in the stack.
            for(ManagedDialog dialog:stack){
                if(dialog!=null && !dialog.isFinishing()){
                    if(dialog.getClass().getName().equals(cls.getName())){
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static ParamMap<String,Object> createParams(){
        // Fluent builder for extras: createParams().with("id", 7).with("name", "x") holds two
        // entries, and a repeated key keeps the last value.
        return new ParamMap<>();
    }

    /**
     * 关闭所有弹窗
     */
    public static synchronized void closeAllDialogs(Activity activity) {
        // Same as finishAllDialogs with finishHost set, so a DialogHostActivity is also backed out
        // of.
        finishAllDialogs(activity,true);
    }
    public static synchronized void keepOnlyDialog(Activity activity, ManagedDialog dialog){
        // Passes showTop as true, so the kept dialog is resumed and shown again afterwards.
        retainOnlyDialog(activity,dialog,true);
    }
    public static synchronized void retainOnlyDialog(Activity activity, ManagedDialog dialog,boolean showTop){
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if(stack==null) return;
            Iterator<ManagedDialog> it = stack.iterator();
            // Compared by identity: every other entry is removed, and a still-live one is
            // dismissed first.
            while (it.hasNext()) {
                ManagedDialog item = it.next();
                if(item!=dialog){
                    if(!item.isFinishing()){
                        dismissDialog(item);
                    }
                    it.remove();
                }
            }
            if(showTop)
                showTopDialog(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized void removeDialogsExceptClass(Activity activity,Class<? extends ManagedDialog> dialog){
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if(stack==null) return;
            Iterator<ManagedDialog> its = stack.iterator();
            // Keeps only live dialogs whose class name equals the given class; null, finishing and
            // all other entries are removed, the other live ones after being dismissed.
            while (its.hasNext()) {
                ManagedDialog kdialog = its.next();
                if(kdialog!=null){
                    if(!kdialog.isFinishing()){
                        if(!kdialog.getClass().getName().equals(dialog.getName())){
                            dismissDialog(kdialog);
                            its.remove();
                        }
                    }else{
                        its.remove();
                    }
                }else {
                    its.remove();
                }
            }
            showTopDialog(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized void finishAllDialogs(Activity activity, boolean finishHost) {
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            // With no stack the host is still backed out of when finishHost is set.
            if(stack==null){
                finishHostActivity(activity,finishHost);
                return;
            }
            // A copy: each dismiss takes its dialog off the stack (BaseDialog.dismiss).
            Iterator<ManagedDialog> it = new ArrayList<>(stack).iterator();
            while (it.hasNext()) {
                ManagedDialog dialog = it.next();
                if (dialog != null && !dialog.isFinishing()) {
                    dismissDialog(dialog);
                }
                it.remove();
            }
            // Dropping the map entry discards the stack itself; the iterator above only edited its
            // copy.
            activityStacks.remove(activity);
            finishHostActivity(activity,finishHost);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 移除指定的Dialog
     */
    public static synchronized void removeDialogsOfClass(Activity activity, Class<? extends ManagedDialog> dialog) {
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if(stack==null) return;
            // A copy, as a dismiss comes back here; the stack then drops what was closed.
            Iterator<ManagedDialog> its = new ArrayList<>(stack).iterator();
            while (its.hasNext()) {
                ManagedDialog kdialog = its.next();
                removeIfSameClass(its,kdialog,dialog);
            }
            // Only this pass edits the real stack, since the removals inside removeIfSameClass hit
            // the copy; null entries go as well.
            stack.removeIf(d -> d == null || d.isFinishing());
            showTopDialog(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static synchronized void removeOtherDialogsOfClass(Activity activity, Class<? extends ManagedDialog> dialog, ManagedDialog except){
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if(stack==null) return;
            Iterator<ManagedDialog> its = stack.iterator();
            while (its.hasNext()) {
                ManagedDialog kdialog = its.next();
                // The except dialog is skipped by identity, so it survives even when of the class;
                // unlike removeDialogsOfClass this iterates the live stack.
                if(kdialog != except){
                    removeIfSameClass(its,kdialog,dialog);
                }
            }
            showTopDialog(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void dismissDialog(ManagedDialog dialog) {
        try {
            // Touches no stack itself; callers remove the entry or rely on later pruning of
            // finishing dialogs.
            dialog.finish();
            dialog.onPause();
            dialog.onDestroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void popDialog(Activity activity) {
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if (stack == null) return;
            while (!stack.empty()) {
                // Pops from the top: finishing entries are discarded, the first live one is
                // dismissed and the walk stops, and a popped null also stops it. The next dialog
                // is not shown; popAndShowTop adds that.
                ManagedDialog item = stack.pop();
                if (item == null) return;
                if (!item.isFinishing()) {
                    dismissDialog(item);
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void closeDialogAndShowTop(Activity activity,ManagedDialog dialog){
        try {
            // The dialog is not removed here; showTopDialog drops finishing entries as it walks
            // down from the top.
            dismissDialog(dialog);
            showTopDialog(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static ManagedDialog peekDialog(Activity activity) {
        try {
            Stack<ManagedDialog> stack =  getStack(activity);
            if(stack==null) return null;
            if(stack.empty()) return null;
            // The raw top, which may be finishing or null.
            return stack.peek();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    public static Stack<ManagedDialog> getStack(Activity activity){
        return getOrCreateStack(activity,false);
    }
    public static Stack<ManagedDialog> getOrCreateStack(Activity activity,boolean create){
        try {
            // create is true only from pushDialog; getStack passes false and never adds to the
            // map.
            Stack<ManagedDialog> out = activityStacks.get(activity);
            if(out==null && create){
                out = new Stack<>();
                activityStacks.put(activity,out);
            }
            return out;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static int getDialogCount(Activity activity){
       try {
           Stack<ManagedDialog> stack =  getStack(activity);
           if(stack == null) return 0;
           // Counts every entry, finishing ones included.
           return stack.size();
       }catch (Exception e){
           e.printStackTrace();
           return 0;
       }
    }
    /**
     * 代理Activity的回调
     *
     * onActivityResult
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        try {
            // Same top-down walk as dispatchRequestPermissionsResult, delivering onActivityResult.
            Stack<ManagedDialog> stack = getStack(activity);
            if (stack == null) return;
            while (!stack.empty()) {
                ManagedDialog top = stack.peek();
                if (top == null) return;
                if (!top.isFinishing()) {
                    top.onActivityResult(requestCode, resultCode, data);
                    return;
                } else {
                    stack.remove(top);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void popAndShowTop(Activity activity){
        try {
            popDialog(activity);
            showTopDialog(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     *  配置改变
     */
    public static void dispatchConfigurationChanged(Activity activity,Configuration configuration){
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if (stack == null) return;
            while (!stack.empty()) {
                ManagedDialog top = stack.peek();
                if (top == null) return;
                if (!top.isFinishing()) {
                    top.onConfigurationChanged(configuration);
                    return;
                } else {
                    stack.remove(top);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearStackIfPresent(Activity activity){
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            // Returns early without a stack, so unlike closeAllDialogs it never backs out of the
            // host for such an activity.
            if (stack == null) return;
            closeAllDialogs(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void dispatchNewIntent(Activity activity,Intent intent){
        try {
            Stack<ManagedDialog> stack = getStack(activity);
            if (stack == null) return;
            while (!stack.empty()) {
                ManagedDialog top = stack.peek();
                if (top == null) return;
                if (!top.isFinishing()) {
                    top.onNewIntent(intent);
                    return;
                } else {
                    stack.remove(top);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void dispatchPauseAndReset(Activity activity){
        // Cleared before the pause is dispatched, so dialogs started from now until the next
        // dispatchResume are not resumed at creation.
        resumed = false;
        dispatchPause(activity);
    }

    /**
     * 参数构建器
     */
    public static class ParamMap<K,V> extends HashMap<K,V>{
        /**
         * Puts the pair and returns this map so calls can be chained.
         */
        public ParamMap<K,V> with(K key,V value){
            super.put(key,value);
            return this;
        }
    }
}
