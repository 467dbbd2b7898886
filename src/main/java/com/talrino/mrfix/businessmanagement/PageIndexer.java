/*
 * Row of clickable dots marking pages. setupDots rebuilds one dot per page and marks the initial
 * one, selectPage moves the mark, and a dot click reports its index through PageClickListener. The
 * selected dot is the one set disabled, and all others stay enabled. Calls to selectPage before
 * setupDots do nothing, because pageCount is still 0 and every index fails the range check.
 */
package com.talrino.mrfix.businessmanagement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrino.mrfix.R;

public class PageIndexer extends LinearLayout implements android.view.View.OnClickListener
{
	private static final String TAG = PageIndexer.class.getSimpleName();

	private int pageCount; 		//页数
	private ImageView[] dotViews;	//圆点
	private int currentPage;		//当前页
	private int initialPage = 0;
	private float density;
	
	private PageClickListener pageClickListener;
	
	private Context context;
	
	
	public PageIndexer(Context context)
    {
        super(context);
        this.context = context;
		density = context.getResources().getDisplayMetrics().density;
    }

    public PageIndexer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
		density = context.getResources().getDisplayMetrics().density;
    }
	
	/**
	 * 更新指示点
	 */
	public final void selectPage(int page) 
	{
		// Out-of-range indices are ignored; with pageCount 4, only 0 to 3 pass.
		if(page  < 0 || page > pageCount - 1)	//检验page的有效
			return;
		
		if(page != currentPage)	//不与当前页相等
		{
			// Re-enables the old dot before disabling the new one, so exactly one dot stays
			// marked.
			dotViews[currentPage].setEnabled(true);
			dotViews[page].setEnabled(false);
			currentPage = page;
		}
	}
	
	/**
	 * 设置圆点
	 */
   public final void setupDots(int cnt, int leftPadding, int rightPadding)
	{
		// A zero or negative count leaves the old dots and state untouched.
		if(cnt <= 0)
			return;
		
		// Each rebuild resets the selection to initialPage, which is 0, dropping the previous
		// current page.
		currentPage = initialPage;
		this.pageCount = cnt;
		
		//清除旧的圆点
		removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);//创建布局控制参数对象
		params.gravity = Gravity.CENTER_VERTICAL;
		//根据图片数量创建ImageView数组并初始化
		dotViews = new ImageView[pageCount];
		for(int i = 0; i < pageCount; i++) 
		{
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.index_round);	//设置圆点图片
			imageView.setPadding(leftPadding, 0, rightPadding, 0);
			imageView.setClickable(true);
			imageView.setEnabled(true);
			// The tag holds the dot's index, which onClick reads back.
			imageView.setTag(i);
			imageView.setOnClickListener(this);
			dotViews[i] = imageView;
			addView(imageView,params);	//将圆点添加到布局中
		}
		
		//将初始页的圆点设为选中状态
		dotViews[currentPage].setEnabled(false);
	}

	@Override
	public void onClick(View v)
	{
		// Unboxes the index stored in setupDots; a click with no listener set is dropped.
		int position = (Integer)v.getTag();
		if (pageClickListener != null)
			pageClickListener.onPageClick(position);
	}

	public void setPageClickListener(PageClickListener l)
	{
		pageClickListener = l;
	}

}
