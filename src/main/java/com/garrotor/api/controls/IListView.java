/*
 * A ListView that adds pull-to-refresh at the top and a swipe-up trigger at the end of the list,
 * reporting both to an OnIListViewRefreshListener. A header view is measured once and hidden by a
 * negative top padding equal to its height; dragging down reveals it by raising that padding. The
 * scroll callbacks set isFirst and isEnd, and onTouchEvent passes gestures to the top or bottom
 * handler only when the matching flag and switch are on. Both handlers share one mode field that
 * moves through DONE, PULL_DOWN, RELEASE and REFRESHING, and the host must call stopRefresh to
 * leave REFRESHING.
 */
package com.garrotor.api.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrotor.api.R;
import com.garrotor.api.listener.OnIListViewRefreshListener;

public   class IListView extends ListView implements AbsListView.OnScrollListener{
	/**
	 * Finger travel is divided by this before it moves the header, so the header moves half as far
	 * as the finger.
	 */
	private final static int RATIO = 2;
	
	/**
	 * RELEASE means the header has been pulled past its full height, so lifting the finger will
	 * start a top refresh.
	 */
	private final int RELEASE = 0;
	private final int PULL_DOWN = 1;
	private final int PULL_UP = 2;
	private final int REFRESHING = 3;
	private final int DONE = 4;
	private int mode = DONE;
	/**
	 * True once startY holds this gesture's starting point; cleared on ACTION_UP.
	 */
	private boolean isRecored = false;
	private float startY = 0;
	private boolean isFirst;
	private boolean isEnd;
	/**
	 * Set when a drag falls back from RELEASE to PULL_DOWN, so changeHeadView plays the reverse
	 * arrow animation once and then clears it.
	 */
	private boolean isBack;
	private String pull_down_str = "下拉刷新";
	private String pull_down_refresh_str = "释放立即刷新";
	
	private int headContentHeight;
	private int headContentWidth;
	
	private LinearLayout headView;
	
	private ImageView topIV;
	private TextView topTV;
	private ProgressBar topPB;
	
	private Animation iVAnimation;
	private Animation iV_Back_Animation;
	private Animation pBAnimation;
	
	private OnIListViewRefreshListener onIListViewRefreshListener;
	
	private boolean topRefresh;
	private boolean bottomRefresh;
	
	private boolean isTopRefreshing;
	private boolean isBottomRefreshing;
	
	public IListView(Context context) {
		super(context);
		init(context);
	}
	
	public IListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		
		headView = (LinearLayout) inflater.inflate(R.layout.ui_controls_ilist_head, null);
		
		topIV = (ImageView) headView.findViewById(R.id.topIV);
		topIV.setMinimumWidth(50);
		topIV.setMinimumHeight(50);
		topTV = (TextView) headView.findViewById(R.id.topTV);
		topPB = (ProgressBar) headView.findViewById(R.id.topPB);
		
		// The header is measured before it is attached, so its height is known for both the hiding
		// padding and the release threshold.
		measureView(headView);
		headContentWidth = headView.getMeasuredWidth();
		headContentHeight = headView.getMeasuredHeight();
		
		// The negative top padding pushes the header fully above the list while it stays the first
		// list item.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		
	
		addHeaderView(headView);
		
		setOnScrollListener(this);
		
		iVAnimation = AnimationUtils.loadAnimation(context, R.anim.pull_down_iv);
		
		iV_Back_Animation = AnimationUtils.loadAnimation(context, R.anim.pull_down_iv_back);
		
		pBAnimation = AnimationUtils.loadAnimation(context, R.anim.pull_down_pb);
	}
	
     
	public void removeLines(){
		setFooterDividersEnabled(false);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
        // Both handlers see the same event if isFirst and isEnd are both true, and the event is
        // always passed on to ListView afterwards, so normal scrolling continues.
        if(isFirst && topRefresh){
        	controlTopTouch(event);
        }
        if(isEnd && bottomRefresh){
        	controlBottomTouch(event);
        }
        
		return super.onTouchEvent(event);
	}
	
	

	public OnIListViewRefreshListener getOnIListViewRefreshListener() {
		return onIListViewRefreshListener;
	}



	public void setOnIListViewRefreshListener(
			OnIListViewRefreshListener onIListViewRefreshListener) {
		this.onIListViewRefreshListener = onIListViewRefreshListener;
	}



	public void setTopRefresh(boolean topRefresh){
		this.topRefresh = topRefresh;
	}
	
	public boolean getTopRefresh(){
		return topRefresh;
	}
	
	
	public void setBottomRefresh(boolean bottomRefresh){
		this.bottomRefresh = bottomRefresh;
	}
	
	public boolean getBottomRefresh(){
		return bottomRefresh;
	}
	
	public void setPull_down_str(String pull_down_str) {
		this.pull_down_str = pull_down_str;
		// The new text shows at once, unlike setPull_down_refresh_str, whose text appears only at
		// the next switch to RELEASE.
		topTV.setText(this.pull_down_str);
	}



	public void setPull_down_refresh_str(String pull_down_refresh_str) {
		this.pull_down_refresh_str = pull_down_refresh_str;
	}



	/**
	 * 下拉刷新
	 * */
	private void controlTopTouch(MotionEvent event){
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(isFirst &&  !isRecored){
					startY = event.getY();
					isRecored = true;
				}
				break;
				case MotionEvent.ACTION_UP:
					if(!isVerticalScrollBarEnabled())
					   setVerticalScrollBarEnabled(true);
					if(mode != REFRESHING){
						if(mode == DONE){
							
						}
						// On lift, a pull that never passed the threshold collapses back to DONE,
						// while RELEASE becomes REFRESHING and fires onTopRefresh; lifting during
						// REFRESHING changes nothing.
						if(mode == PULL_DOWN){
							mode = DONE;
							Log.i("onTouchEvent", "\u7531\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\u5230\u5237\u65b0\u5b8c\u6210\u72b6\ufffd?\ufffd\ufffd?");
							changeHeadView();
						}
						if(mode == RELEASE){
							mode = REFRESHING;
							Log.i("onTouchEvent", "\u7531\u677e\ufffd?\u5237\u65b0\u72b6\ufffd?\ufffd\uff0c\u5230\u6b63\u5728\u5237\u65b0\u72b6\ufffd?");
							changeHeadView();
							topRefresh();
						}
					}
					isRecored = false;
					isBack = false;
					break;
				case MotionEvent.ACTION_MOVE:
				float tempY = event.getY();
					// If no ACTION_DOWN was recorded, for example because the list reached the top
					// mid-gesture, the first move becomes the start point.
					if(isFirst && !isRecored){
						isRecored = true;
						startY = tempY;
					}
					if(mode != REFRESHING && isRecored){
						if(mode == DONE){
							if(tempY - startY > 0){
								mode = PULL_DOWN;
								changeHeadView();
							}else if(tempY - startY < 0){
								mode = DONE;
								changeHeadView();
								if(!isVerticalScrollBarEnabled())
								   setVerticalScrollBarEnabled(true);
							}
						}
						if(mode == PULL_DOWN){
						// With a header height of 100, a 250px drag gives 125 > 100 and switches
						// to RELEASE; a 150px drag gives 75 and stays in PULL_DOWN.
						if((tempY - startY)/RATIO > headContentHeight){
							mode = RELEASE;
							changeHeadView();
						}else if(tempY - startY <= 0){
							mode = DONE;
							changeHeadView();
						}
					}
				    if (mode==RELEASE) {
					// Only a drag that is still downward but back under the threshold returns to
					// PULL_DOWN; a drag at or above the start point leaves RELEASE unchanged.
					if((tempY - startY)/RATIO < headContentHeight && (tempY - startY) >0){
						isBack = true;
						mode = PULL_DOWN;
						changeHeadView();
						Log.i("onTouchEvent", "\u7531\u677e\ufffd?\u5237\u65b0\u72b6\ufffd?\ufffd\u8f6c\u53d8\u5230\u4e0b\u62c9\u5237\u65b0\u72b6\ufffd?\ufffd\ufffd?");
					}
				}
				if(mode == PULL_DOWN){
					// Padding is minus the height plus drag/RATIO: with a height of 100 and a
					// 120px drag it is -40, showing 60px of header.
					headView.setPadding(0, -1 * headContentHeight + (int) (tempY - startY)/RATIO, 0, 0);
					
				}
				if(mode == RELEASE){
					// Past the threshold the same formula gives a positive padding, so the header
					// is drawn lower than its natural height.
					headView.setPadding(0, (int) (tempY - startY)/RATIO - headContentHeight, 0, 0);
				}
				}
				break;
				default:
					break;
		}
	}
	
	private void controlBottomTouch(MotionEvent event){
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(isEnd && !isRecored){
					startY = event.getY();
					isRecored = true;
				}
				break;
				case MotionEvent.ACTION_UP:
                     if(!isVerticalScrollBarEnabled())
 					    setVerticalScrollBarEnabled(true);
					// Bottom refresh fires during the move, so the lift only ends the recorded
					// gesture.
					if(mode != REFRESHING){
						if(mode == DONE){
							
						}
					}
					isRecored = false;
					break;
				case MotionEvent.ACTION_MOVE:
				    float tempY = event.getY();
					if(isEnd && !isRecored){
						startY = tempY;
						isRecored = true;
					}
					if(mode != REFRESHING && isRecored){
						if(isEnd){
						if(mode == DONE ){
						    // Any upward movement while in DONE at the list end sets REFRESHING
						    // and calls onBottomRefresh once; later moves are ignored until
						    // stopRefresh returns mode to DONE.
						    if(startY - tempY > 0){
							mode = REFRESHING;
							bottomRefresh();	
						    }
						}
						}
					}
					break;
				default:
					break;
		}
		Log.e("--isRecode--", "--isRecode--" + isRecored);
	}
	
	private void topRefresh(){
		// With no listener set, reaching REFRESHING calls nothing, and mode stays REFRESHING until
		// stopRefresh.
		if(onIListViewRefreshListener != null){
			onIListViewRefreshListener.onTopRefresh();
		}
	}
	
	private void bottomRefresh(){
		if(onIListViewRefreshListener != null){
			
			onIListViewRefreshListener.onBottomRefresh();
		}
	}
	
	/**
	 * Redraws the header to match the current mode; each mode change above calls this right after
	 * setting mode.
	 */
	private void changeHeadView(){
		switch(mode){
		/**
		 * 转为松开刷新状态
		 * */ 
		case RELEASE:
			topPB.setVisibility(View.GONE);
			topPB.clearAnimation();
			topIV.setVisibility(View.VISIBLE);
			topIV.clearAnimation();
			topIV.startAnimation(iVAnimation);
			topTV.setText(pull_down_refresh_str);
			break;
		/**
		 * 转为下拉状态
		 * */
		case PULL_DOWN:
			topPB.setVisibility(View.GONE);
			topPB.clearAnimation();
			topIV.setVisibility(View.VISIBLE);
			if(isBack == true){
				isBack = false;
				topIV.clearAnimation();
				topIV.startAnimation(iV_Back_Animation);
			}
			topTV.setText(pull_down_str);
			
			break;
		/**
		 * 转为正在刷新状态
		 * */
		case REFRESHING:
			// Zero padding pins the header at its natural height while refreshing, and
			// isTopRefreshing tells stopRefresh to collapse it later.
			headView.setPadding(0, 0, 0, 0);
			headView.invalidate();
			
			topPB.setVisibility(View.VISIBLE);
			topPB.clearAnimation();
			topPB.startAnimation(pBAnimation);
			
			topIV.setVisibility(View.GONE);
			topIV.clearAnimation();
			
			topTV.setText("正在刷新...");
			
			isTopRefreshing = true;
			break;
		/**
		 * 转为刷新完成状态，隐藏头部
		 * */
		case DONE:
		
			// The padding goes back to minus the height, hiding the header as it was after init.
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			headView.invalidate();
			
			topPB.setVisibility(View.GONE);
			topPB.clearAnimation();
			
			topIV.setVisibility(View.GONE);
			topIV.clearAnimation();
			
			isTopRefreshing = false;
			break;
		}
	}
	
	/**
	 * 刷新 停止
	 * */
	public void stopRefresh(){
		   // Mode is reset for both directions, but the header is redrawn only if a top refresh
		   // was showing.
		   mode = DONE;
		   if(isTopRefreshing){
			   isTopRefreshing = false;
			   changeHeadView();
		   }
		   if(isBottomRefreshing){
			   isBottomRefreshing = false;
		   }
	}
	
	

	
	
	private void measureView(View child){
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if(p == null){
			// A view inflated with a null parent has no layout params, so width FILL_PARENT and
			// height WRAP_CONTENT are assumed.
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; otherwise UNSPECIFIED lets the header take
		// its full content height.
		if(lpHeight > 0){
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}else{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// isEnd is true only when the last item is visible and there are more than 15 items,
		// headers counted; a shorter list never allows a bottom refresh.
		if((firstVisibleItem + visibleItemCount) == totalItemCount){
		    if(totalItemCount > 15){
                isEnd = true;
		    }else{
		    isEnd = false;
		    }
			
		}else{
			
			isEnd = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll state 0 is idle. isFirst is set only here, when scrolling stops, and here isEnd
		// uses a count threshold of 10 rather than 15.
		if(scrollState == 0){
			if(getLastVisiblePosition() == (getCount() - 1)){
			    if(getCount() > 10){
                isEnd = true;
			    }else{
			    	isEnd = false;
			    }
			}else{
				isEnd = false;
			}
			
			if(getFirstVisiblePosition() == 0){
				isFirst = true;
			}else{
				isFirst = false;
			}
		}
	}

}
