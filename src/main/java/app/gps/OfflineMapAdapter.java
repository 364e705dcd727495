/*
 * Feeds a list view of offline map cities. Each row shows the city name, the size in megabytes,
 * and either a state label or a download button, chosen from the city's state code. Tapping the
 * button asks the OfflineMapManager to download by city name, and the label changes right away.
 * Rows are recycled through a ViewHolder kept in each view's tag. setCities swaps the list, so the
 * view refreshes only after notifyDataSetChanged is called.
 */
package app.gps;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.lihang.R;

import java.util.ArrayList;
import java.util.List;

public final class OfflineMapAdapter extends BaseAdapter {
  /**
   * Starts as an empty list so getCount works before setCities. setCities stores the caller's list
   * itself rather than a copy.
   */
  public List<OfflineMapCity> cities;
  public Activity activity;
  public OfflineMapManager amapManager;

  public OfflineMapAdapter(OfflineMapManager offlineMapManager, OfflineMapActivity offlineMapActivity) {
    cities = new ArrayList<>();
    this.amapManager = offlineMapManager;
    activity = offlineMapActivity;
  }

  public final void setCities(List<OfflineMapCity> list) {
    cities = list;
  }

  public final int getCount() {
    return cities.size();
  }

  public final Object getItem(int position) {
    return cities.get(position);
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    try {
      OfflineMapCity city = cities.get(position);
      ViewHolder holder;
      // A new row is inflated and its four views are cached in a ViewHolder stored on the view's
      // tag. A reused row takes them back from the tag instead of calling findViewById again.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = ViewUtil.inflate(activity, 2130903042);
        holder.cityName = (TextView) convertView.findViewById(R.id.offline_city_name);
        holder.sizeText = (TextView) convertView.findViewById(R.id.offline_city_size);
        holder.stateText = (TextView) convertView.findViewById(R.id.offline_city_state);
        holder.downloadButton = (ImageView) convertView.findViewById(R.id.offline_city_download);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      final ViewHolder h1 = holder;
      // The listener is replaced on every bind, so a recycled row always downloads the city at its
      // current position.
      holder.downloadButton.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View view) {
          // The row switches to the downloading label before the request. An AMapException shows
          // the failed label and brings the download button back.
          h1.downloadButton.setVisibility(View.GONE);
          h1.stateText.setVisibility(View.VISIBLE);
          h1.stateText.setText("下载中");
          try {
            OfflineMapAdapter.getManager(OfflineMapAdapter.this).downloadByCityName(city.getCity());
            return;
          } catch (AMapException e) {
            e.printStackTrace();
            h1.stateText.setText("下载失败");
            h1.downloadButton.setVisibility(View.VISIBLE);
          }
        }
      });
      // Reset here because a recycled row may have had its label hidden by state 6.
      holder.stateText.setVisibility(View.VISIBLE);
      holder.cityName.setText(city.getCity());
      // Converts bytes to megabytes truncated, not rounded, to two decimals. For example,
      // 5,000,000 bytes is 4.768..., times 100 is 476.8, cast to 476, and shown as 4.76 M.
      double size = (double) (int) (((double) city.getSize()) / 1048576D * 100D) / 100D;
      holder.sizeText.setText(String.valueOf(size) + " M");
      // Failure codes -1 and 101 to 103 hide the button and show the failed label. Code 6 shows
      // only the button with no label, and codes 0 and 1 both show the downloading label.
      switch (city.getState()) {
        case -1:
        case 101:
        case 102:
        case 103:
          holder.downloadButton.setVisibility(View.GONE);
          holder.stateText.setText("下载失败");
          break;
        case 6:
          holder.downloadButton.setVisibility(View.VISIBLE);
          holder.stateText.setVisibility(View.GONE);
          break;
        case 4:
          holder.downloadButton.setVisibility(View.GONE);

          holder.stateText.setText("已下载");
          break;
        case 3:
          holder.downloadButton.setVisibility(View.GONE);

          holder.stateText.setText("暂停中");
          break;
        case 2:
          holder.downloadButton.setVisibility(View.GONE);
          holder.stateText.setText("等待下载");
          break;
        case 0:
        case 1:
          holder.downloadButton.setVisibility(View.GONE);
          holder.stateText.setText("下载中");
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return convertView;
  }

  public final class ViewHolder {
    public TextView cityName;
    public ImageView downloadButton;
    public TextView sizeText;
    public TextView stateText;
  }

  /**
   * Static accessor the anonymous click listener uses to reach its enclosing adapter's manager.
   */
  public static OfflineMapManager getManager(OfflineMapAdapter adapter) {
    return adapter.amapManager;
  }
}
