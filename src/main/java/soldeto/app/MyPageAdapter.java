/*
 * Supplies ViewPager pages built from a list of ImageBean. Each page is inflated once per position
 * and cached in map. Its image is downloaded asynchronously and found again through the URL tag,
 * and tapping the image opens ActivitysDetails with the slide's data. setListViews must run before
 * the pager asks for pages, and it also resets the cache and the count.
 */
package soldeto.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import soldeto.app.huodong.ActivitysDetails;

public class MyPageAdapter extends PagerAdapter {
	private ArrayList<ImageBean> listViews;
	private TextView viewText;
	private TextView summary;
	private TextView content_name;
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, View> map = new HashMap<Integer, View>();
	private Context mContext;
	private String url;
	private int size;
	private ImageDownloader imageDownloader;
	private ViewPager mpager ;
	private Bundle bundle ;
	/**
	 * The slide's value is appended to this base as the contentId parameter.
	 */
	private String post_Url=BuildConfig.CMS_SERVER + "infocms/csi_custom.jspx?tpl=getContentData&contentId=";

	public MyPageAdapter(Context mContext,ViewPager mpager) {
		super();
		this.mContext = mContext;
		this.imageDownloader = new ImageDownloader();
		this.mpager=mpager;
	}

	public void setListViews(ArrayList<ImageBean> listViews) {
		this.listViews = listViews;
		map.clear();
		// A null list yields zero pages instead of failing.
		this.size = listViews == null ? 0 : listViews.size();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity check works because instantiateItem returns the page view itself.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every item as gone makes notifyDataSetChanged rebuild all pages after the list
		// changes.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// A cached view is added back here, which relies on destroyItem having removed it from the
		// container first.
		View view = getView(position);
		view.setTag("" + position);
		container.addView(view);
		return view;
	}

	private View getView(final int position) {
		View view;
		if (!map.containsKey(position) && map.get(position) == null) {

			view = LayoutInflater.from(this.mContext).inflate(
					R.layout.page_item, null);

			viewText = (TextView) view.findViewById(R.id.textView1);
			summary=(TextView) view.findViewById(R.id.textView2);
			content_name=(TextView) view.findViewById(R.id.textView3);
			viewText.setTextColor(0xFFFFFFFF);

			ImageView viewImage = (ImageView) view.findViewById(R.id.imageView1);
			viewImage.setScaleType(ImageView.ScaleType.FIT_XY);

			viewText.setText(this.listViews.get(position).getValue());
			summary.setText(this.listViews.get(position).getSummary());
			content_name.setText(this.listViews.get(position).getContent_name());
			url = this.listViews.get(position).getUrl();
			// Tagging the image with its URL lets the callback find the right ImageView in the
			// pager later; if no view carries that tag any more, the bitmap is dropped.
			viewImage.setTag(url);
			if (imageDownloader != null) {
				imageDownloader.imageDownload(url, viewImage, "imagefile",
						(Activity) mContext, new OnImageDownload() {

							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView imageView) {
									ImageView image = (ImageView)mpager.findViewWithTag(c_url);
									if(image != null && bitmap != null){
										image.setImageBitmap(bitmap);
									}
							}
						});
			}

			viewImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_ActivitysDetails0 = new Intent(mContext,ActivitysDetails.class);
					bundle = new Bundle();
					// Passes the content URL plus the raw fields, so the details screen can load
					// the page and show the slide text.
					bundle.putString("webview", post_Url+ listViews.get(position).getValue());
					bundle.putString("summary", listViews.get(position).getSummary());
					bundle.putString("content_name", listViews.get(position).getContent_name());
					bundle.putString("url", listViews.get(position).getUrl());
					intent_ActivitysDetails0.putExtras(bundle);
					mContext.startActivity(intent_ActivitysDetails0);
				}
			});

			view.setTag(position);
			map.put(position, view);
		} else {
			view = map.get(position);
		}
		return view;
	}
}
