/*
 * Binds a list of ProfileInfo entries to rows holding a text label that shows profileId and a
 * button that shows profileName. Each bind attaches a new click handler capturing the row's
 * position and forwards clicks to the optional ItemClickListener. Row views are cached in a
 * HelpCenterViewHolder kept in the view tag.
 */
package com.ralsatec.official.floatdlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.ProfileInfo;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.List;

public class HelpCenterAdapter extends BaseAdapter {
  private final Context context;
  private final List<ProfileInfo> items;
  /**
   * Optional; while null, clicks are dropped. The handler reads this field at click time, so
   * setting it after rows are bound still takes effect.
   */
  private ItemClickListener listener;
  
  public interface ItemClickListener {
    void onItemClick(int position);
  }
  
  public HelpCenterAdapter(Context context, List<ProfileInfo> items) {
    this.context = context;
    this.items = items;
  }
  
  public int getCount() {
    return this.items.size();
  }
  
  public Object getItem(int position) {
    return this.items.get(position);
  }
  
  public long getItemId(int position) {
    return position;
  }
  
  /**
   * position is final so the click handler can capture it; a recycled row gets a fresh handler, so
   * the reported index follows the item now shown.
   */
  public View getView(final int position, View convertView, ViewGroup parent) {
    HelpCenterViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new HelpCenterViewHolder();
      
      LayoutInflater mInflater = LayoutInflater.from(this.context);
      convertView = mInflater.inflate(ResourceIdResolver.resolveId(this.context, R.layout.zzsdk_floatview_help_center_item), null, true);
      
      HelpCenterViewHolder.setTitle(viewHolder, (TextView)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.help_center_item_text)));
      HelpCenterViewHolder.setButton(viewHolder, (Button)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.help_center_item_btn)));
      
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (HelpCenterViewHolder)convertView.getTag();
    } 
    ProfileInfo info = this.items.get(position);
    HelpCenterViewHolder.getTitle(viewHolder).setText(info.profileId);
    HelpCenterViewHolder.getButton(viewHolder).setText(info.profileName);
    
    HelpCenterViewHolder.getButton(viewHolder).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) {
            if (HelpCenterAdapter.this.listener != null) {
              HelpCenterAdapter.this.listener.onItemClick(position);
            }
          }
        });
    
    return convertView;
  }
  
  public void setListener(ItemClickListener listener) {
    this.listener = listener;
  }
  
  /**
   * Caches the two row views looked up at inflation; static accessors take the holder explicitly
   * and setters return the view they stored.
   */
  public static class HelpCenterViewHolder {
    private TextView title;
    private Button button;
    
    public static Button setButton(HelpCenterViewHolder receiver, Button button) {
      receiver.button = button;
      return button;
    }


    
    public static Button getButton(HelpCenterViewHolder receiver) {
      return receiver.button;
    }
    
    public static TextView getTitle(HelpCenterViewHolder receiver) {
      return receiver.title;
    }


    
    public static TextView setTitle(HelpCenterViewHolder receiver, TextView textView) {
      receiver.title = textView;
      return textView;
    }
  }
}
