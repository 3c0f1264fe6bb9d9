/*
 * Keeps one stack of ManagedDialog per Activity instance in a static map and routes lifecycle
 * events to the topmost entry that does not report isDismissed. showDialogDelayed builds a
 * BaseDialog2 subclass by reflection, closes or later dismisses the current top, shows the new
 * dialog and pushes it; popAndDismiss and closeAllAndFinish take entries off. Dismissed entries
 * are not removed when they are dismissed: the top-down scans drop them as they reach them, and
 * removeDismissed sweeps the whole stack. One static paused flag, set by onPause and cleared by
 * onResume, is shared by all activities and makes newly built dialogs start paused.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * dialog 管理类；按Activity维护dialog栈。
 */
public final class DialogStackManager {
    /**
     * Keyed by Activity instance through HashMap equality; an entry exists from the first
     * pushDialog until closeAllAndFinish removes it.
     */
    private static Map<Activity, Stack<ManagedDialog>> stacksByActivity = new HashMap<Activity, Stack<ManagedDialog>>();
    private static boolean paused = false;
    /**
     * Passed by closeAll, so closeAll also finishes the activity; nothing in this class changes
     * it.
     */
    private static boolean finishOnClose = true;

    /**
     * Example: newParams().with("title", t).with("id", 3) builds the map handed to showDialog in a
     * single expression.
     */
    public static ChainMap<String, Object> newParams() {
        return new ChainMap<String, Object>();
    }

    public static synchronized void closeAll(final Activity activity) {
        closeAllAndFinish(activity, finishOnClose);
    }

    /**
     * With createNew false this is a plain lookup that may return null; pushDialog is the only
     * caller that asks for creation.
     */
    private static Stack<ManagedDialog> getOrCreateStack(Activity activity, boolean createNew) {
        try {
            Stack<ManagedDialog> stackPointer = stacksByActivity.get(activity);
            if (stackPointer == null && createNew) {
                stackPointer = new Stack<ManagedDialog>();
                stacksByActivity.put(activity, stackPointer);
            }

            return stackPointer;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 获取顶层的dialog
    public static ManagedDialog topDialog(Activity activity) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return null;
            }

            if (stackPointer.empty()) {
                return null;
            }

            // Returns the raw top even if it reports isDismissed; showDialogDelayed runs
            // removeDismissed first, so the top it reads was not dismissed at that moment.
            return stackPointer.peek();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Stack<ManagedDialog> getStack(Activity activity) {
        return getOrCreateStack(activity, false);
    }

    // 栈中dialog数量
    public static int countDialogs(Activity activity) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return 0;
            }
            // Counts every entry, including dismissed ones that have not been pruned yet.
            return stackPointer.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    // 隐藏顶部的dialog
    public static void dismissTop(Activity activity) {
        try {
            popAndDismiss(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike closeAll, this returns early when the activity has no stack, so it never finishes an
     * activity that has no stack.
     */
    public static void closeIfStacked(Activity activity) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return;
            }
            closeAll(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared flag, then re-shows the topmost live dialog of this activity through
     * showTop.
     */
    public static void onResume(Activity activity) {
        paused = false;
        showTop(activity);
    }

    /**
     * The flag is set first so dialogs built from now on start paused. The scan removes dismissed
     * entries from the top and pauses only the first live one. A null entry on top ends the scan
     * and stays in place.
     */
    public static void onPause(Activity activity) {
        try {
            paused = true;
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return;
            }
            while (!stackPointer.empty()) {
                ManagedDialog dialog = stackPointer.peek();
                if (dialog == null) {
                    return;
                }

                if (dialog.isDismissed()) {
                    stackPointer.remove(dialog);
                    continue;
                }

                dialog.pause();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the topmost live dialog but leaves it on the stack.
     */
    private static void hideTop(Activity activity) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return;
            }
            while (!stackPointer.empty()) {
                ManagedDialog dialog = stackPointer.peek();
                if (dialog == null) {
                    return;
                }

                if (dialog.isDismissed()) {
                    stackPointer.remove(dialog);
                    continue;
                }

                dialog.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示顶部的dialog
    public static void showTop(Activity activity) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return;
            }
            while (!stackPointer.empty()) {
                ManagedDialog dialog = stackPointer.peek();
                if (dialog == null) {
                    return;
                }

                if (dialog.isDismissed()) {
                    stackPointer.remove(dialog);
                    continue;
                }

                // pause is called before show on the topmost live entry; dialogs lower in the
                // stack are not touched.
                dialog.pause();
                dialog.show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 移除 isDismissed 的dialog
    public static void removeDismissed(Activity activity) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return;
            }

            if (stackPointer.empty()) {
                return;
            }

            // Removal goes through the iterator so the stack can shrink during the loop; null
            // entries are skipped and stay in the stack.
            Iterator<ManagedDialog> dialogIterator = stackPointer.iterator();
            while (dialogIterator.hasNext()) {
                ManagedDialog dialog = dialogIterator.next();
                if (dialog == null) {
                    continue;
                }

                if (dialog.isDismissed()) {
                    dialogIterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Absent dialogs return quietly; Stack.remove drops the first entry equal to dialog.
     */
    public static synchronized void removeDialog(Activity activity, ManagedDialog dialog) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return;
            }

            if (dialog == null) {
                return;
            }

            if (!stackPointer.contains(dialog)) {
                return;
            }

            stackPointer.remove(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // pop top dialog and dismiss.
    public static void popAndDismiss(Activity activity) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return;
            }
            // Pops entries until it finds one that is not dismissed, then fully dismisses it;
            // dismissed entries popped on the way are discarded. The dialog beneath is not shown
            // again here; showTop does that.
            while (!stackPointer.empty()) {
                ManagedDialog dialog = stackPointer.pop();
                if (dialog == null) {
                    return;
                }

                if (dialog.isDismissed()) {
                    continue;
                }

                dismissDialog(dialog);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分发onActivityResult到顶部的dialog
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return;
            }
            while (!stackPointer.empty()) {
                ManagedDialog dialog = stackPointer.peek();
                if (dialog == null) {
                    return;
                }

                if (dialog.isDismissed()) {
                    stackPointer.remove(dialog);
                    continue;
                }

                // Only the topmost live dialog receives the result, after any dismissed entries
                // above it have been dropped.
                dialog.onActivityResult(requestCode, resultCode, intent);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stack iterates from the bottom, so live dialogs are dismissed bottom-up, and each entry is
     * removed through the iterator. The map entry is then dropped, so the Activity key is no
     * longer held. finishActivity runs whether or not a stack existed.
     */
    public static synchronized void closeAllAndFinish(final Activity activity, boolean finish) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);

            if (stackPointer == null) {
                finishActivity(activity, finish);
                return;
            }

            Iterator<ManagedDialog> dialogs = stackPointer.iterator();
            while (dialogs.hasNext()) {
                ManagedDialog dialog = dialogs.next();
                if (dialog != null && !dialog.isDismissed()) {
                    dismissDialog(dialog);
                }

                dialogs.remove();
            }
            stacksByActivity.remove(activity);

            finishActivity(activity, finish);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        try {
            Stack<ManagedDialog> stackPointer = getStack(activity);
            if (stackPointer == null) {
                return;
            }
            while (!stackPointer.empty()) {
                ManagedDialog dialog = stackPointer.peek();
                if (dialog == null) {
                    return;
                }

                if (dialog.isDismissed()) {
                    stackPointer.remove(dialog);
                    continue;
                }

                // Like onActivityResult, only the topmost live dialog gets the intent.
                dialog.onNewIntent(intent);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 主动推入dialog
    public static synchronized void pushDialog(Activity activity, ManagedDialog dialog) {
        try {
            Stack<ManagedDialog> stackPointer = getOrCreateStack(activity, true);
            if (stackPointer == null) {
                return;
            }

            if (dialog == null) {
                return;
            }

            // Null dialogs and dialogs already present by equals are ignored, so a dialog is
            // stacked at most once.
            if (stackPointer.contains(dialog)) {
                return;
            }

            stackPointer.push(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示新的dialog
    public static void showDialog(final Activity activity, final Class<? extends BaseDialog2> clazz, Map<String, Object> params) {
        // The previous top is closed at once and stays on the stack under the new dialog.
        showDialogDelayed(activity, clazz, params, false);
    }

    /**
     * clazz needs a public constructor taking Activity; if getConstructor fails, the exception is
     * printed and nothing is shown. With delayHide true the previous top is fully dismissed 500 ms
     * later through the new dialog's postDelayed, but its entry stays in the stack until a later
     * scan drops it.
     */
    public static void showDialogDelayed(final Activity activity, final Class<? extends BaseDialog2> clazz, Map<String, Object> params, boolean delayHide) {
        try {
            // Clean up the dismissed dialogs first
            removeDismissed(activity);

            BaseDialog2 dialog = clazz.getConstructor(Activity.class).newInstance(activity);

            dialog.setParams(params);

            dialog.buildView();
            // While the shared flag is set, the dialog is paused before it is shown.
            if (paused) {
                dialog.pause();
            }

            final ManagedDialog top = topDialog(activity);

            if (top != null) {
                if (delayHide) {
                    dialog.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog(top);
                        }
                    }, 500L);
                } else {
                    top.close();
                }
            }

            // show runs before the push, so topDialog still returns the previous top during show;
            // onShown runs once the dialog is on the stack.
            dialog.show();

            pushDialog(activity, dialog);

            dialog.onShown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 可链式put的HashMap
    public static class ChainMap<K, V> extends HashMap<K, V> {

        /**
         * Returns this so calls can chain; a repeated key replaces the earlier value, as with put.
         */
        public ChainMap<K, V> with(K key, V value) {
            super.put(key, value);
            return this;
        }
    }

    /**
     * Finishes by simulating Back instead of calling finish(); overridePendingTransition(0, 0)
     * then suppresses the exit animation. Nothing happens if finish is false or the activity is
     * already finishing.
     */
    public static synchronized void finishActivity(final Activity activity, boolean finish) {
        try {
            if (finish && !activity.isFinishing()) {
                activity.onBackPressed();
                activity.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls detach, close and destroy in that order. No stack is changed here: callers pop or
     * remove the entry themselves, or leave it for scans that drop it once isDismissed reports
     * true.
     */
    public static void dismissDialog(ManagedDialog dialog) {
        try {
            dialog.detach();
            dialog.close();
            dialog.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the entry the iterator just returned. Null and already dismissed entries are
     * removed. Live entries whose class name differs from clazz are kept. Live entries of exactly
     * clazz (subclasses do not match) are dismissed and then removed.
     */
    private static synchronized void removeIfSameClass(Iterator<ManagedDialog> iterator, ManagedDialog dialog, Class<? extends ManagedDialog> clazz) {
        try {
            if (dialog != null) {
                if (!dialog.isDismissed()) {
                    if (!dialog.getClass().getName().equals(clazz.getName())) {
                        return;
                    }

                    dismissDialog(dialog);
                }
            }

            iterator.remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
