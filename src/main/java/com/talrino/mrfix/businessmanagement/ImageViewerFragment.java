/*
 * Full-screen image viewer. onCreateView inflates the layout, wires the title bar and collects the
 * non-empty image URLs and a start position from the arguments. onActivityCreated then sizes a
 * page indicator and an ImageViewerAdapter to the same count, connects pager and indicator through
 * listeners, and jumps to the start page. The fragment is the shared state: the adapter and
 * listeners are given this fragment, and the adapter reads imageUrls from it.
 */
package com.talrino.mrfix.businessmanagement;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrino.mrfix.R;
import com.talrino.mrfix.app.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 特价商品需要查看大图的界面
 * 
 *
 */
public class ImageViewerFragment extends BaseDialogFragment implements android.view.View.OnClickListener
{
	/**
	 * Filled in onCreateView with only the non-empty URLs. ImageViewerAdapter reads it for each
	 * page.
	 */
	List<String> imageUrls;
	ViewPager viewPager;
	
	/**
	 * Taken from EXTRA_INIT_POSITION. It is not checked against the list size here.
	 */
	private int initialPosition;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// This runs after onCreateView, so imageUrls and viewPager are already set.
		super.onActivityCreated(savedInstanceState);
		
		int imageSize = imageUrls.size();
		System.out.println("Image size is " + imageSize);
		PageIndexer indexer = (PageIndexer) getView().findViewById(R.id.page_indexer);
		// 12dp converted to pixels and rounded. At density 2.0 this gives 24.5, which becomes 24;
		// at 1.5 it gives 18.5, which becomes 18.
		int leftRightPadding = (int) (getResources().getDisplayMetrics().density * 12 + 0.5f);
		// With no URLs the size is 0, setupDots returns early, and no dots are shown.
		indexer.setupDots(imageSize, leftRightPadding, leftRightPadding);
		
		ImageAdapter imageAdapter = new ImageViewerAdapter(this, getActivity());
		// The dots and the adapter get the same count, so dot i always stands for page i.
		imageAdapter.setCount(imageSize);
		imageAdapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
		viewPager.setAdapter(imageAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this, indexer));
		indexer.setPageClickListener(new IndicatorClickListener(this));
		// false jumps without the scroll animation, so the viewer opens directly on the chosen
		// image.
		viewPager.setCurrentItem(initialPosition, false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The title bar back button finishes the whole activity, not just this fragment.
			case R.id.detail_page_title_bar_back:
					finishActivity();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment's container adds the returned view itself.
		View contentView = inflater.inflate(R.layout.business_management_special_goods_detail_img, container, false);
		viewPager = (ViewPager)contentView.findViewById(R.id.viewPager);
		TextView back = (TextView)contentView.findViewById(R.id.detail_page_title_bar_back);
		back.setText("返回");
		back.setOnClickListener(this);
		TextView title = (TextView)contentView.findViewById(R.id.detail_page_title_bar_title);
		// Every argument read in this method assumes getArguments is non-null.
		title.setText(getArguments().getString("EXTRA_NAME"));
		// The title bar's option view is hidden.
		contentView.findViewById(R.id.detail_page_title_bar_opt).setVisibility(View.GONE);
		
		// A new list is built on each onCreateView, so a recreated view rebuilds it from the
		// arguments.
		imageUrls = new ArrayList<String>();
		// The URL array takes precedence, and the list is read only when no array was passed.
		// Empty URLs are dropped, so positions index the filtered list.
		String[] imageUrlArray = getArguments().getStringArray("EXTRA_URL_ARRAY");
		if (imageUrlArray != null)
		{
			for (String url : imageUrlArray) 
			{
				if (!TextUtils.isEmpty(url))
					imageUrls.add(url);
			}
		}
		else
		{
			// With neither extra present, the list stays empty and the viewer shows no pages.
			ArrayList<String> imageUrlList = getArguments().getStringArrayList("EXTRA_URL_ARRAY_LIST");
			if (imageUrlList != null)
			{
				for (String url : imageUrlList) 
				{
					if (!TextUtils.isEmpty(url))
						imageUrls.add(url);
				}
			}
		}
		// Defaults to the first image when no position was passed.
		initialPosition = getArguments().getInt("EXTRA_INIT_POSITION", 0);
		
		return contentView;
	}
}
