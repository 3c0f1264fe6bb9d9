/*
 * Shows a fragment's gift list with each row's name, content and a copy button, collapsed to its
 * first two entries unless the fragment reports show-all. The button is enabled only for a status
 * 1 gift whose stored uid matches the session uid, whose last stored time is inside the effective
 * duration and whose claims are below maxCount. Every other case shows a disabled button labelled
 * receive or received. A click requests the gift through HttpApi; on success copyToClipboard, on
 * the main thread, copies the code, toasts, refreshes the fragment and opens GiftDetailFragment.
 */
package com.ralsatec.official.floatdlg.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsatec.official.R;
import com.ralsatec.official.data.GiftItem;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.GiftPkgCodeResult;
import com.ralsatec.official.floatdlg.fragment.GiftDetailFragment;
import com.ralsatec.official.floatdlg.fragment.GiftRecordFragment;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.SharedPrefsUtil;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

import java.util.List;

public class GiftRecordAdapter extends BaseAdapter {
  private Context context;
  private List<GiftItem> gifts;
  private GiftRecordFragment fragment;
  /**
   * Number of rows shown while the fragment is not in show-all mode.
   */
  private int maxVisibleCount = 2;
  
  public GiftRecordAdapter(GiftRecordFragment fragment, List<GiftItem> gifts) {
    this.fragment = fragment;
    // Read once here, so the adapter keeps whatever activity the fragment had at construction,
    // possibly null.
    this.context = fragment.getActivity();
    this.gifts = gifts;
  }
  
  public int getCount() {
    // With 5 gifts and show-all off this returns 2; with 1 gift it returns 1 either way, because
    // the cap applies only once the list reaches it.
    if (this.gifts.size() >= this.maxVisibleCount && !this.fragment.isShowAll()) {
      return this.maxVisibleCount;
    }
    return this.gifts.size();
  }
  
  public Object getItem(int index) {
    return this.gifts.get(index);
  }
  
  public long getItemId(int index) {
    return index;
  }
  
  public View getView(int position, View convertView, ViewGroup parent) {
    // With no activity captured there is nothing to inflate with, so every row gets null.
    if (this.context == null) {
      return null;
    }
    GiftRecordViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new GiftRecordViewHolder();
      
      LayoutInflater mInflater = LayoutInflater.from(this.context);
      convertView = mInflater.inflate(ResourceIdResolver.resolveId(this.context, R.layout.zzsdk_floatview_friend_game_record_gift_item), null, true);
      
      GiftRecordViewHolder.setName(viewHolder, (TextView)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.friend_game_record_gift_item_name)));
      GiftRecordViewHolder.setContent(viewHolder, (TextView)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.friend_game_record_gift_item_content)));
      GiftRecordViewHolder.setCopyButton(viewHolder, (Button)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.friend_game_record_item_copy_btn)));
      
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (GiftRecordViewHolder)convertView.getTag();
    } 
    final GiftItem gift = this.gifts.get(position);
    GiftRecordViewHolder.getName(viewHolder).setText(gift.name);
    GiftRecordViewHolder.getContent(viewHolder).setText(gift.content);
    
    // Status 1 splits on uid match, time window and claim counts. Other statuses disable the
    // button, labelled receive while claims remain and received once they are used up. All
    // disabled cases share the received background.
    if (gift.status == 1) {
      if (!SharedPrefsUtil.checkUid(this.context, SessionManager.getInstance(this.context).getUid())) {
        GiftRecordViewHolder.getCopyButton(viewHolder).setText(this.context.getString(ResourceIdResolver.resolveId(this.context, R.string.zzsdk_floatview_get_gift_item_status_receive)));
        GiftRecordViewHolder.getCopyButton(viewHolder).setBackgroundResource(ResourceIdResolver.resolveId(this.context, R.drawable.zzsdk_floatview_gift_received_shape));
        GiftRecordViewHolder.getCopyButton(viewHolder).setEnabled(false);
      } else {
        long vaildTime = Utils.getEffectiveDuration(this.context);
        // Example: vaildTime 3600000 with the last time 4000000 ms ago fails the <= test, so the
        // button is disabled despite the receive label.
        if (System.currentTimeMillis() - SharedPrefsUtil.getLastTime(this.context) <= vaildTime) {
          if (gift.claimedCount < gift.maxCount) {
            GiftRecordViewHolder.getCopyButton(viewHolder).setText(this.context.getString(ResourceIdResolver.resolveId(this.context, R.string.zzsdk_floatview_get_gift_item_status_receive)));
            GiftRecordViewHolder.getCopyButton(viewHolder).setBackgroundResource(ResourceIdResolver.resolveId(this.context, R.drawable.zzsdk_floatview_gift_receive_shape));
            GiftRecordViewHolder.getCopyButton(viewHolder).setEnabled(true);
          } else {
            GiftRecordViewHolder.getCopyButton(viewHolder).setText(this.context.getString(ResourceIdResolver.resolveId(this.context, R.string.zzsdk_floatview_get_gift_item_status_received)));
            GiftRecordViewHolder.getCopyButton(viewHolder).setBackgroundResource(ResourceIdResolver.resolveId(this.context, R.drawable.zzsdk_floatview_gift_received_shape));
            GiftRecordViewHolder.getCopyButton(viewHolder).setEnabled(false);
          } 
        } else {
          GiftRecordViewHolder.getCopyButton(viewHolder).setText(this.context.getString(ResourceIdResolver.resolveId(this.context, R.string.zzsdk_floatview_get_gift_item_status_receive)));
          GiftRecordViewHolder.getCopyButton(viewHolder).setBackgroundResource(ResourceIdResolver.resolveId(this.context, R.drawable.zzsdk_floatview_gift_received_shape));
          GiftRecordViewHolder.getCopyButton(viewHolder).setEnabled(false);
        }
      }
    
    } else if (gift.claimedCount < gift.maxCount) {
      GiftRecordViewHolder.getCopyButton(viewHolder).setText(this.context.getString(ResourceIdResolver.resolveId(this.context, R.string.zzsdk_floatview_get_gift_item_status_receive)));
      GiftRecordViewHolder.getCopyButton(viewHolder).setBackgroundResource(ResourceIdResolver.resolveId(this.context, R.drawable.zzsdk_floatview_gift_received_shape));
      GiftRecordViewHolder.getCopyButton(viewHolder).setEnabled(false);
    } else {
      GiftRecordViewHolder.getCopyButton(viewHolder).setText(this.context.getString(ResourceIdResolver.resolveId(this.context, R.string.zzsdk_floatview_get_gift_item_status_received)));
      GiftRecordViewHolder.getCopyButton(viewHolder).setBackgroundResource(ResourceIdResolver.resolveId(this.context, R.drawable.zzsdk_floatview_gift_received_shape));
      GiftRecordViewHolder.getCopyButton(viewHolder).setEnabled(false);
    } 
    
    // Attached even to disabled buttons; a disabled view delivers no clicks, so only the enabled
    // case reaches receiveGift2.
    GiftRecordViewHolder.getCopyButton(viewHolder).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) {
            GiftRecordAdapter.this.receiveGift2(gift);
          }
        });
    
    return convertView;
  }
  
  /**
   * The try covers only starting the request. Server outcomes arrive in onResult: success passes
   * the code to copyToClipboard, and failure toasts the gift name with the error description.
   */
  private void receiveGift2(final GiftItem gift) {
    try {
      HttpApi.getInstance().receiveGift(this.context, gift.giftId, new IBaseResultListener()
          {
            public void onResult(BaseResult result) {
              if (result.isSuccess()) {
                GiftPkgCodeResult giftPkgCodeResult = (GiftPkgCodeResult)result;
                GiftRecordAdapter.this.copyToClipboard(giftPkgCodeResult.getGiftPkgCode(), gift);
              } else {
                Utils.showToast(gift.name + "领取失败：" + result.getErrDesc());
              } 
            }
          });
    } catch (Exception exception) {}
  }

  
  /**
   * Inside the try the copy, toast and fragment.refresh all run before the detail page is opened.
   * A context that is not a FragmentActivity therefore throws only at that last step, after the
   * code is already copied, and is swallowed.
   */
  private void copyToClipboard(String text, final GiftItem gift) {
    Utils.runOnMainThread(new Runnable()
        {
          public void run() {
            try {
              ClipboardManager cm = (ClipboardManager)GiftRecordAdapter.this.context.getSystemService("clipboard");
              cm.setText(text);
              
              Utils.showToast(GiftRecordAdapter.this.context.getString(ResourceIdResolver.resolveId(GiftRecordAdapter.this.context, R.string.zzsdk_floatview_get_gift_and_code_copy_success)));
              GiftRecordAdapter.this.fragment.refresh();
              ((FragmentActivity)GiftRecordAdapter.this.context).getSupportFragmentManager().beginTransaction().replace(R.id.tabview_fragment_container, GiftDetailFragment.newInstance(gift)).addToBackStack(null).commit();
            } catch (Exception exception) {}
          }
        });
  }
  
  /**
   * Caches the three row views found at inflation; static accessors take the holder as receiver
   * and setters return the view they stored.
   */
  public static class GiftRecordViewHolder {
    private TextView name;
    private TextView content;
    private Button copyButton;
    
    public static Button setCopyButton(GiftRecordViewHolder receiver, Button button) {
      receiver.copyButton = button;
      return button;
    }


    
    public static TextView getContent(GiftRecordViewHolder receiver) {
      return receiver.content;
    }
    
    public static Button getCopyButton(GiftRecordViewHolder receiver) {
      return receiver.copyButton;
    }
    
    public static TextView getName(GiftRecordViewHolder receiver) {
      return receiver.name;
    }


    
    public static TextView setContent(GiftRecordViewHolder receiver, TextView textView) {
      receiver.content = textView;
      return textView;
    }


    
    public static TextView setName(GiftRecordViewHolder receiver, TextView textView) {
      receiver.name = textView;
      return textView;
    }
  }
}
