/*
 * Binds an array of RoleInfo2 records to list rows, one row per element, each showing the record's
 * phone, server name and role name. A row layout is inflated only when no recycled view is passed
 * in. Its three TextViews are then looked up once and kept in a FriendGameRecordViewHolder stored
 * as the view's tag. Later binds read that holder back from the tag instead of searching the view
 * tree again.
 */
package com.ralsatec.official.floatdlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.RoleInfo2;
import com.ralsatec.official.util.ResourceIdResolver;

public class FriendGameRecordAdapter
        extends BaseAdapter {
  private Context context;
  
  
  /**
   * Kept as given and indexed directly by count, lookup and binding, so an out-of-range position
   * throws.
   */
  private RoleInfo2[] records;
  
  public FriendGameRecordAdapter(Context context, RoleInfo2[] records) {
    this.context = context;
    this.records = records;
  }
  
  public int getCount() {
    return this.records.length;
  }
  
  public Object getItem(int index) {
    return this.records[index];
  }
  
  public long getItemId(int index) {
    return index;
  }
  
  public View getView(int position, View convertView, ViewGroup parent) {
    FriendGameRecordViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new FriendGameRecordViewHolder();
      
      LayoutInflater mInflater = LayoutInflater.from(this.context);
      // With a null parent the attach flag has no effect, and the layout root's own layout
      // parameters are not applied at inflate time.
      convertView = mInflater.inflate(ResourceIdResolver.resolveId(this.context, R.layout.zzsdk_floatview_friend_game_record_item), null, true);
      
      FriendGameRecordViewHolder.setPhone(viewHolder, (TextView)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.fgr_item_phone)));
      FriendGameRecordViewHolder.setServer(viewHolder, (TextView)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.fgr_item_server)));
      FriendGameRecordViewHolder.setFriendName(viewHolder, (TextView)convertView.findViewById(ResourceIdResolver.resolveId(this.context, R.id.fgr_item_friend_name)));
      
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (FriendGameRecordViewHolder)convertView.getTag();
    }
    // Binding runs for fresh and recycled rows alike, so all three texts are overwritten and
    // nothing from a previous position remains.
    RoleInfo2 data = this.records[position];
    FriendGameRecordViewHolder.getPhone(viewHolder).setText(data.tel);
    FriendGameRecordViewHolder.getServer(viewHolder).setText(data.serverName);
    FriendGameRecordViewHolder.getFriendName(viewHolder).setText(data.roleName);
    return convertView;
  }
  
  /**
   * Caches the three row views; the static accessors take the holder as an explicit receiver, and
   * each setter returns the view it stored.
   */
  public static class FriendGameRecordViewHolder {
    private TextView friendName;
    private TextView server;
    private TextView phone;
    
    public static TextView getPhone(FriendGameRecordViewHolder receiver) {
      return receiver.phone;
    }
    
    public static TextView getServer(FriendGameRecordViewHolder receiver) {
      return receiver.server;
    }
    
    public static TextView getFriendName(FriendGameRecordViewHolder receiver) {
      return receiver.friendName;
    }


    
    public static TextView setPhone(FriendGameRecordViewHolder receiver, TextView textView) {
      receiver.phone = textView;
      return textView;
    }


    
    public static TextView setServer(FriendGameRecordViewHolder receiver, TextView textView) {
      receiver.server = textView;
      return textView;
    }


    
    public static TextView setFriendName(FriendGameRecordViewHolder receiver, TextView textView) {
      receiver.friendName = textView;
      return textView;
    }
  }
}
