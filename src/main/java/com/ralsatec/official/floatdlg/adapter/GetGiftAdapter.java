/*
 * Lists gift packages from an array, each row with a name, a percentage bar, a description and an
 * action button. The button takes a view, receive or received look, chosen from status, kind,
 * claim counts, a stored uid check and a time window. handleGiftClick repeats the same decisions,
 * either opening GiftDetailFragment in the activity's fragment container or requesting the gift
 * through HttpApi. After a successful request receiveGift3 opens the detail page, copies the
 * returned code, toasts, starts refreshGifts, notifies the OnGiftRefreshListener and marks the
 * row's button received.
 */
package com.ralsatec.official.floatdlg.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsatec.official.R;
import com.ralsatec.official.data.GiftItem;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.GiftPkgCodeResult;
import com.ralsatec.official.floatdlg.FloatDialog;
import com.ralsatec.official.floatdlg.fragment.GiftDetailFragment;
import com.ralsatec.official.floatui.FloatHelpButton;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.SharedPrefsUtil;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

public class GetGiftAdapter extends BaseAdapter {
  private Context context;
  /**
   * Must be set through setListener before any request succeeds, since the success path calls
   * onRefresh on it directly.
   */
  private OnGiftRefreshListener listener;
  private GiftItem[] gifts;
  
  public interface OnGiftRefreshListener {
    void onRefresh();
  }
  
  public GetGiftAdapter(Context context, GiftItem[] gifts) {
    this.context = context;
    this.gifts = gifts;
  }
  
  public int getCount() {
    return this.gifts.length;
  }
  
  public Object getItem(int position) {
    return this.gifts[position];
  }
  
  public long getItemId(int position) {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent) {
    GiftViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new GiftViewHolder();
      
      LayoutInflater mInflater = LayoutInflater.from(this.context);
      convertView = mInflater.inflate(ResourceIdResolver.resolveId(this.context, R.layout.zzsdk_floatview_get_gift_item), null, true);
      
      GiftViewHolder.setTitle(viewHolder, (TextView)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.get_gift_item_title)));
      GiftViewHolder.setProgressBar(viewHolder, (ProgressBar)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.get_gift_item_progress)));
      GiftViewHolder.setRest(viewHolder, (TextView)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.get_gift_item_rest)));
      GiftViewHolder.setDetail(viewHolder, (TextView)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.get_gift_item_detail)));
      GiftViewHolder.setButton(viewHolder, (Button)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.get_gift_item_btn)));
      
      convertView.setTag(viewHolder);
    } else {

      
      viewHolder = (GiftViewHolder)convertView.getTag();
    } 
    final GiftItem gift = this.gifts[position];
    GiftViewHolder.getTitle(viewHolder).setText(gift.name);
    
    // Integer percentage, truncated: progress 3 with goal 7 gives 300 / 7 = 42. goal must be
    // nonzero and progress * 100 must fit in an int.
    int progress = gift.progress * 100 / gift.goal;
    GiftViewHolder.getProgressBar(viewHolder).setProgress(progress);
    // The label repeats the same truncated number the bar shows, after a fixed prefix.
    GiftViewHolder.getRest(viewHolder).setText("剩余" + progress + "%");
    GiftViewHolder.getDetail(viewHolder).setText(gift.content);
    
    // The listener is reattached on every bind, so a recycled row's button acts on the gift now at
    // this position and on this row's holder.
    final GiftViewHolder holder = viewHolder;
    GiftViewHolder.getButton(viewHolder).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) {
            GetGiftAdapter.this.handleGiftClick(gift, holder);
          }
        });
    
    // Status 0 shows received once claimedCount reaches maxCount, otherwise view. For status 1,
    // kinds other than 1 always show receive. Kind 1 shows view unless the stored uid matches the
    // session uid and the last stored time is inside the effective duration; then claim counts
    // pick receive or received. Other status values leave the button as the recycled view last had
    // it.
    switch (gift.status) {
      case 0:
        if (gift.claimedCount >= gift.maxCount) {
          showReceivedState(viewHolder);
        } else {
          showViewState(viewHolder);
        } 
        break;
      case 1:
        if (gift.kind != 1) {
          showReceiveState(viewHolder);
          break;
        } 
        if (!SharedPrefsUtil.checkUid(this.context, SessionManager.getInstance(this.context).getUid())) {
          showViewState(viewHolder);
          break;
        } 
        long vaildTime = Utils.getEffectiveDuration(this.context);
        // Inside the window when elapsed milliseconds are at most vaildTime: with vaildTime 60000
        // and the last time 30000 ms ago, 30000 <= 60000, so the claim counts decide.
        if (System.currentTimeMillis() - SharedPrefsUtil.getLastTime(this.context) <= vaildTime) {
          if (gift.claimedCount < gift.maxCount) {
            showReceiveState(viewHolder);
          } else {
            showReceivedState(viewHolder);
          } 
        } else {
          showViewState(viewHolder);
        } 
        break;
    } 
    
    return convertView;
  }
  
  /**
   * Follows the same branches as getView so a click matches the button shown: view states open the
   * detail page and receive states call receiveGift3. A kind 1 gift inside the window with its
   * claims used up does nothing, matching its disabled received button. The detail page opens only
   * when the context is a FragmentActivity.
   */
  private void handleGiftClick(GiftItem gift, GiftViewHolder holder) {
    switch (gift.status) {
      case 0:
        if (this.context instanceof FragmentActivity)
          ((FragmentActivity)this.context).getSupportFragmentManager().beginTransaction().replace(R.id.tabview_fragment_container, GiftDetailFragment.newInstance(gift)).addToBackStack(null).commit(); 
        break;
      case 1:
        if (gift.kind != 1) {
          receiveGift3(gift, holder);
          break;
        } 
        if (!SharedPrefsUtil.checkUid(this.context, SessionManager.getInstance(this.context).getUid())) {
          if (this.context instanceof FragmentActivity)
            ((FragmentActivity)this.context).getSupportFragmentManager().beginTransaction().replace(R.id.tabview_fragment_container, GiftDetailFragment.newInstance(gift)).addToBackStack(null).commit(); 
          break;
        } 
        long vaildTime = Utils.getEffectiveDuration(this.context);
        if (System.currentTimeMillis() - SharedPrefsUtil.getLastTime(this.context) <= vaildTime) {
          if (gift.claimedCount < gift.maxCount)
            receiveGift3(gift, holder); 
          break;
        } 
        if (this.context instanceof FragmentActivity) {
          ((FragmentActivity)this.context).getSupportFragmentManager().beginTransaction().replace(R.id.tabview_fragment_container, GiftDetailFragment.newInstance(gift)).addToBackStack(null).commit();
        }
        break;
    } 
  }
  
  /**
   * Runs on a new thread the caller does not wait for. It sets Constants.isFirstLaunch to whether
   * ConnectionUtil's record query returned any rows. It then asks a FloatDialog context to refresh
   * its state and updates the floating button's logo.
   */
  private void refreshGifts() {
    (new Thread(new Runnable()
        {
          public void run() {
            Constants.isFirstLaunch = (ConnectionUtil.getInstance(GetGiftAdapter.this.context).queryRecords(GetGiftAdapter.this.context).size() > 0);
            
            if (GetGiftAdapter.this.context instanceof FloatDialog) {
              FloatDialog dialog = (FloatDialog)GetGiftAdapter.this.context;
              dialog.refreshState();
            } 
            
            FloatHelpButton.getInstance().updateLogo();
          }
        })).start();
  }
  
  public void setListener(OnGiftRefreshListener listener) {
    this.listener = listener;
  }
  
  /**
   * The result is posted to the main thread, and success posts once more before touching fragments
   * and views. One try block covers the whole success path. If the detail page cannot be opened,
   * for instance when the context is not a FragmentActivity, the copy, toast, refresh and button
   * change are all skipped silently. A failed result toasts the server's error description.
   */
  private void receiveGift3(final GiftItem gift, final GiftViewHolder holder) {
    HttpApi.getInstance().receiveGift(this.context, gift.giftId, new IBaseResultListener()
        {
          public void onResult(final BaseResult result) {
            GetGiftAdapter.this.runOnMainThread(new Runnable()
                {
                  public void run() {
                    if (result.isSuccess()) {
                      GetGiftAdapter.this.runOnMainThread(new Runnable()
                          {
                            public void run() {
                              // Success results are expected to be GiftPkgCodeResult; any other
                              // type throws here and ends the success path through the catch.
                              GiftPkgCodeResult giftPkgCodeResult = (GiftPkgCodeResult)result;
                              
                              try {
                                ((FragmentActivity)GetGiftAdapter.this.context).getSupportFragmentManager().beginTransaction().replace(R.id.tabview_fragment_container, GiftDetailFragment.newInstance(gift)).addToBackStack(null).commit();
                                // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                                ClipboardManager cm = (ClipboardManager)GetGiftAdapter.this.context.getSystemService("clipboard");
                                cm.setText(giftPkgCodeResult.getGiftPkgCode());
                                
                                Utils.showToast(GetGiftAdapter.this.context.getString(ResourceIdResolver.resolveId(GetGiftAdapter.this.context, R.string.zzsdk_floatview_get_gift_and_code_copy_success)));
                                GetGiftAdapter.this.refreshGifts();
                                GetGiftAdapter.this.listener.onRefresh();
                                
                                // Turns the captured holder's button into the received look and
                                // disables it, without changing its text colour as
                                // showReceivedState would.
                                GetGiftAdapter.this.runOnMainThread(new Runnable()
                                    {
                                      public void run() {
                                        GetGiftAdapter.GiftViewHolder.getButton(holder).setText(ResourceIdResolver.resolveId(GetGiftAdapter.this.context, R.string.zzsdk_floatview_get_gift_item_status_received));
                                        GetGiftAdapter.GiftViewHolder.getButton(holder).setBackgroundResource(ResourceIdResolver.resolveId(GetGiftAdapter.this.context, R.drawable.zzsdk_floatview_gift_received_shape));
                                        GetGiftAdapter.GiftViewHolder.getButton(holder).setEnabled(false);
                                      }
                                    });
                              } catch (Exception exception) {}
                            }
                          });
                    } else {
                      try {
                        Utils.showToast(GetGiftAdapter.this.context.getString(ResourceIdResolver.resolveId(GetGiftAdapter.this.context, R.string.zzsdk_floatview_gift_pick_failed)) + "：" + result.getErrDesc());
                      } catch (Exception exception) {}
                    } 
                  }
                });
          }
        });
  }
  

  
  /**
   * Network callbacks route every UI change through here to Utils.runOnMainThread.
   */
  private void runOnMainThread(Runnable r) {
    Utils.runOnMainThread(r);
  }
  
  /**
   * Each state helper sets text, colour, background and enabled flag together, so a recycled
   * button keeps nothing of an earlier look; only the received state disables the button.
   */
  private void showViewState(GiftViewHolder viewHolder) {
    GiftViewHolder.getButton(viewHolder).setText(ResourceIdResolver.resolveId(this.context, R.string.zzsdk_floatview_get_gift_item_status_view));
    GiftViewHolder.getButton(viewHolder).setTextColor(this.context.getResources().getColor(ResourceIdResolver.resolveId(this.context, R.color.zzsdk_floatview_gift_item_view)));
    GiftViewHolder.getButton(viewHolder).setBackgroundResource(ResourceIdResolver.resolveId(this.context, R.drawable.zzsdk_floatview_gift_view_shape));
    GiftViewHolder.getButton(viewHolder).setEnabled(true);
  }
  
  private void showReceiveState(GiftViewHolder viewHolder) {
    GiftViewHolder.getButton(viewHolder).setText(ResourceIdResolver.resolveId(this.context, R.string.zzsdk_floatview_get_gift_item_status_receive));
    GiftViewHolder.getButton(viewHolder).setTextColor(this.context.getResources().getColor(ResourceIdResolver.resolveId(this.context, R.color.zzsdk_login_no_pwd_bg)));
    GiftViewHolder.getButton(viewHolder).setBackgroundResource(ResourceIdResolver.resolveId(this.context, R.drawable.zzsdk_floatview_gift_receive_shape));
    GiftViewHolder.getButton(viewHolder).setEnabled(true);
  }
  
  private void showReceivedState(GiftViewHolder viewHolder) {
    GiftViewHolder.getButton(viewHolder).setText(ResourceIdResolver.resolveId(this.context, R.string.zzsdk_floatview_get_gift_item_status_received));
    GiftViewHolder.getButton(viewHolder).setTextColor(this.context.getResources().getColor(ResourceIdResolver.resolveId(this.context, R.color.zzsdk_login_no_pwd_bg)));
    GiftViewHolder.getButton(viewHolder).setBackgroundResource(ResourceIdResolver.resolveId(this.context, R.drawable.zzsdk_floatview_gift_received_shape));
    GiftViewHolder.getButton(viewHolder).setEnabled(false);
  }
  
  /**
   * Caches the five row views found at inflation; static accessors take the holder as receiver and
   * each setter returns the view it stored.
   */
  public static class GiftViewHolder {
    private TextView title;
    private ProgressBar progressBar;
    private TextView rest;
    private TextView detail;
    private Button button;
    
    public static Button setButton(GiftViewHolder receiver, Button button) {
      receiver.button = button;
      return button;
    }


    
    public static ProgressBar getProgressBar(GiftViewHolder receiver) {
      return receiver.progressBar;
    }
    
    public static TextView getRest(GiftViewHolder receiver) {
      return receiver.rest;
    }
    
    public static TextView getDetail(GiftViewHolder receiver) {
      return receiver.detail;
    }
    
    public static Button getButton(GiftViewHolder receiver) {
      return receiver.button;
    }


    
    public static ProgressBar setProgressBar(GiftViewHolder receiver, ProgressBar progressBar) {
      receiver.progressBar = progressBar;
      return progressBar;
    }


    
    public static TextView setRest(GiftViewHolder receiver, TextView textView) {
      receiver.rest = textView;
      return textView;
    }


    
    public static TextView setDetail(GiftViewHolder receiver, TextView textView) {
      receiver.detail = textView;
      return textView;
    }
    
    public static TextView getTitle(GiftViewHolder receiver) {
      return receiver.title;
    }


    
    public static TextView setTitle(GiftViewHolder receiver, TextView textView) {
      receiver.title = textView;
      return textView;
    }
  }
}
