/*
 * Turns a floor-plan image into tappable regions and routes taps to the next screen. It works in
 * one of two modes set by getData's flag: floor mode loads building stories, and area polygons
 * come from "x,y;x,y" coordinate strings; seat mode loads one area's seats, builds a 20-pixel
 * square around each, and can paint seat-status icons onto the plan in the background. After the
 * image is shown, matrix changes keep the displayed rectangle current, and each tap is mapped back
 * into bitmap pixels and tested against the polygon list in order. The polygon list, the displayed
 * rectangle and the bitmap size are shared by the loading, tap and compositing paths, so a
 * polygon's index must match its area's or seat's index in the loaded data.
 */
package com.calvibex.wodaole.presenter.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.ypy.eventbus.EventBus;
import com.calvibex.wodaole.activity.index.captureReserver.SeatInformationActivity;
import com.calvibex.wodaole.activity.index.commonReserver.AreaSeatOrderActivity;
import com.calvibex.wodaole.activity.index.commonReserver.OrderSeatActivity;
import com.calvibex.wodaole.model.INetCallBack;
import com.calvibex.wodaole.model.OrderSeatModel;
import com.calvibex.wodaole.model.SeatOrderModel;
import com.calvibex.wodaole.model.ShowSeatInfoModel;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaole.view.custom.photoView.PhotoViewAttacher;
import com.calvibex.wodaole.view.custom.widget.MyAlertDialog;
import com.calvibex.wodaoleUtils.GlobalContext;
import com.calvibex.wodaoleUtils.NetInterface;
import com.calvibex.wodaoleUtils.model.OrderPic.AreaList;
import com.calvibex.wodaoleUtils.model.OrderPic.BuildingAndStory;
import com.calvibex.wodaoleUtils.model.OrderPic.selectArea.SeatList;
import com.calvibex.wodaoleUtils.model.OrderPic.selectArea.SelectArea;
import com.calvibex.wodaoleUtils.model.SeatOrderInfo;
import com.calvibex.wodaoleUtils.model.enums.SeatStatusEnum;
import com.calvibex.wodaoleUtils.util.AsyncTaskUtils;
import com.calvibex.wodaoleUtils.util.IAsyncTask;
import com.calvibex.wodaoleUtils.util.StringUtils;
import com.calvibex.wodaoleUtils.util.ToastUtils;
import com.calvibex.wodaoleUtils.util.UIUtils;
import com.calvibex.wodaoleUtils.util.polygon.OrderCorrelationUtils;
import com.calvibex.wodaoleUtils.util.polygon.Point;
import com.calvibex.wodaoleUtils.util.polygon.PolygonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 动态生成点集合并进行位置点击
 * 
 */
public class OrderPre {
    
	/**
	 * Debug output covers coordinate parsing, the image URL, the chosen region and the seat
	 * request parameters.
	 */
	private static final Logger logger = Logger.getLogger(OrderPre.class);

	/**
	 * Scratch list for the polygon being built; each area or seat gets a new list that is then
	 * added to areaPointAllList.
	 */
	private List<Point> areaPointList;
	
	/**
	 * One polygon per area or seat, in data order; a tap's matching index is passed to
	 * gotoActivity, and the compositing loop reads each seat's first corner from it.
	 */
	private List<List<Point>> areaPointAllList = new ArrayList<List<Point>>();
	
	    //Attacher实例对象
	    private PhotoViewAttacher mAttacher;
	    
	    static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %% ID: %d"; 

		/**
		 * Bounds of the displayed image in view coordinates, updated on each matrix change and
		 * used to turn tap coordinates back into bitmap pixels.
		 */
		private float left, right, top, bottom;
		
		//图片原始宽高
		private float bitmapWidth, bitmapHeight;
		
	    private OrderSeatActivity orderSeatActivity;
	    private AreaSeatOrderActivity areaSeatOrderActivity;
	    private Context context;
	    
	    //是否停止合成座位状态图
	    private boolean isStopped;
	    
	    //楼层Id
	    private String buildingId;
	    //楼层所属区域Id
	    private String areaId;
	    //即将查看的段
	    private String period;
	    //即将查看的时间
	    private String orderDate;
	    
	    /**
	     * Index into the story list for the shown floor; -1 means no area polygons are built when
	     * the image is set.
	     */
	    private int floorNum;
	    
	    //获取楼层等数据
	    private ShowSeatInfoModel showSeatInfoModel;
	    //楼层、区域对象
	    private BuildingAndStory buildingAndStory;
	    //区域对象
	    private AreaList areaList;
	    //区域对象
	    private SelectArea selectArea;
	    
	    /**
	     * Kept so a refresh after a seat screen returns can redraw into the same view.
	     */
	    private ImageView iv_reserve_photo;
	    
	    /**
	     * Must be set before an image finishes loading, because setIvData calls it without a null
	     * check.
	     */
	    private CallBack callBack;
	    
	    private AsyncTaskUtils asyncTaskUtils;
	    
	    //刷新是用到的时间
	    private String defaultPeriod;
	    
	    //true为楼层区域选择，false为区域座位选择
	    private boolean flag = true;
	    //是否发生网络连接异常或者期间错误
	    private boolean coordinateClick;
	    
	    /**
	     * Floor-mode constructor; only this one creates showSeatInfoModel, which getData(true)
	     * uses, and only orderSeatActivity is set here.
	     */
	    public OrderPre(OrderSeatActivity context) {
	    	this.context = context;
	    	orderSeatActivity = context;
	    	showSeatInfoModel = new ShowSeatInfoModel(context);
		}
	    
	    /**
	     * Seat-mode constructor; only areaSeatOrderActivity is set, and the seat-mode callbacks,
	     * dialogs and startActivityForResult use it.
	     */
	    public OrderPre(AreaSeatOrderActivity context) {
	    	areaSeatOrderActivity = context;
	    	this.context = context;
		}

		//设置默认刷新的时间
		public void setDefaultPeriod(String defaultPeriod) {
			this.defaultPeriod = defaultPeriod;
		}
		
		/**
		 * The callback fires once each time a plan image, plain or composited, has been placed in
		 * the view.
		 */
		public void setCallBack(CallBack callBack) {
			this.callBack = callBack;
		}
		
		/**
		 * 通过楼层数据和当前楼层数
		 * 点集合动态生成
		 * @param floorNum
		 * @param buildingAndStory
		 */
		private void getPointForAreaOrder(BuildingAndStory buildingAndStory, int floorNum) {
			// Appends one polygon per area of the given floor, in list order, without clearing
			// first, so polygon i matches area i only when the list held nothing before.
			for(int i = 0; i < buildingAndStory.getStoryList().get(floorNum).getAreaList().size(); i++) {
				// The coordinate string is split on ";" into vertices, then each vertex on ","
				// into x and y, so "10,20;30,20;30,40" gives a triangle of three points.
				String[] coordinate_line = buildingAndStory.getStoryList().get(floorNum).getAreaList().get(i).getCoordinate().split(";");
				areaPointList = new ArrayList<Point>();
				for(int j = 0; j < coordinate_line.length; j++) {
						logger.debug("\nfff->"+ coordinate_line[j]);
						String[] coordinate_point = coordinate_line[j].split(",");
						// A malformed number throws NumberFormatException, and a vertex with no
						// comma throws ArrayIndexOutOfBoundsException; neither is caught here.
						areaPointList.add(new Point(Double.valueOf(coordinate_point[0]), Double.valueOf(coordinate_point[1])));
				}
						areaPointAllList.add(areaPointList);
			}
		}
		
		/**
		 * 区域预定	动态生成
		 * 方形设置
		 * @param selectArea
		 */
		private void getPointForSeatOrder(SelectArea selectArea) {
			// 每次刷新座位都重新生成，旧的方块不留在前面
			areaPointAllList.clear();
			// Each seat becomes an axis-aligned square of side 20 centred on its truncated
			// position; for x "105.7" and y "40", the corners are (95,30), (115,30), (115,50) and
			// (95,50).
			List<SeatList> seatList = selectArea.getSeatList();
			for(int i = 0; i < seatList.size(); i++) {
				areaPointList = new ArrayList<Point>();
				int x = (int)Double.parseDouble(seatList.get(i).getX());
				int y = (int)Double.parseDouble(seatList.get(i).getY());
				// The first corner is the top-left one, which the compositing loop uses as the
				// draw position for the seat icon.
				areaPointList.add(new Point(x - 10, y - 10));
				areaPointList.add(new Point(x + 10, y - 10));
				areaPointList.add(new Point(x + 10, y + 10));
				areaPointList.add(new Point(x - 10, y + 10));
				areaPointAllList.add(areaPointList);
			}
		}
	    
	    
	    /**
	     * 记录图片当前的显示区域
	     */
		private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
	    			
	    			/**
	    			 * The stored edges stay valid until the next zoom, pan or fling changes the
	    			 * matrix.
	    			 */
	    			@Override
	    			public void onMatrixChanged(RectF rect) {
	    				left = rect.left;
	    				right = rect.right;
	    				top = rect.top;
	    				bottom = rect.bottom;
	    			}
	    		}

		/**
		 * 判断点击了哪个点
		 */
		private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				
				// The tap is offset from the displayed rectangle's top-left corner, divided by its
				// int-truncated size and scaled to bitmap pixels. With left 0, right 1080 and a
				// 2000-pixel-wide bitmap, x 540 maps to 1000.
				float xPercentage = x - left;
				float yPercentage = y - top;
				
				int width_img = (int)right - (int)left;
				int length = (int)bottom - (int)top;
					
				float xpx = 0;
				float ypx = 0;
				
				// This is float division, so a zero-width or zero-height rectangle gives infinity
				// or NaN rather than throwing.
				xpx = (xPercentage / width_img) * bitmapWidth;
			    ypx = (yPercentage / length) * bitmapHeight;
						
						 
			     // Polygons are tested in list order, and only the first hit navigates, so
			     // overlapping regions resolve to the lower index.
			     for(int i = 0; i < areaPointAllList.size(); i++) {
			    	 if(PolygonUtils.InPolygon(areaPointAllList.get(i), new Point(xpx,ypx))) {
			    		 logger.debug("您选择的是"+ i + "区");
			    		 gotoActivity(i);
			    		 break;
			    	 }
			     }
			}
		}
		
		/**
		 * Clears the polygons so no stale regions remain, and closes the shared global thread
		 * pool.
		 */
		public void onDestroy() {
			if(mAttacher != null) {
				mAttacher.cleanup();
			}
			areaPointAllList.clear();
			GlobalContext.closeThreadPool();
		}
    
	    /**
	     * 跳转到区域预定页面或座位信息页面
	     */
	    	    private void gotoActivity(final int position) {
	    	    	
	    			// flag is the mode last passed to getData, so a tap opens either the area
	    			// screen for the tapped area or the seat-detail request.
	    			if(flag) {
	    				Intent intent = new Intent(context, AreaSeatOrderActivity.class);
	    	    		// Uses floorNum from the last getPicData call to pick the floor, and
	    	    		// position as the area index on it.
	    	    		intent.putExtra("areaList", buildingAndStory.getStoryList().get(floorNum).getAreaList().get(position));
	    	    		context.startActivity(intent);
	    			}else {
	    				// Loads the seat's detail for the stored orderDate and period before
	    				// opening the detail screen; failures are ignored, so nothing opens.
	    				SelectPickerDialog.startLoad(context);
	    				SeatOrderModel seatOrderModel = new SeatOrderModel(context);
	    				seatOrderModel.setData(orderDate, period, selectArea.getSeatList().get(position).getId());
	    				seatOrderModel.setNetRequest(context, NetInterface.VIEW_SEAT, false);
	    				seatOrderModel.setNetCallBack(new INetCallBack() {
							
							@Override
							public void onSuccess(Object object) {
			    				SeatOrderInfo seatOrderInfo = (SeatOrderInfo)object;
		    					Intent intent = new Intent(context, SeatInformationActivity.class);
		    					// The seat's status string is matched against five enum values; if
		    					// none match, no "SeatStatusEnum" extra is added.
		    					if(selectArea.getSeatList().get(position).getStatus().equals(SeatStatusEnum.ENABLE.getValue())) {
		    						intent.putExtra("SeatStatusEnum", SeatStatusEnum.ENABLE);
		    					}else if(selectArea.getSeatList().get(position).getStatus().equals(SeatStatusEnum.DISABLE_USING.getValue())) {
		    						intent.putExtra("SeatStatusEnum", SeatStatusEnum.DISABLE_USING);
		    					}else if(selectArea.getSeatList().get(position).getStatus().equals(SeatStatusEnum.DISABLE_LEAVE.getValue())) {
		    						intent.putExtra("SeatStatusEnum", SeatStatusEnum.DISABLE_LEAVE);
		    					}else if(selectArea.getSeatList().get(position).getStatus().equals(SeatStatusEnum.DISABLE_APPOINTMENT.getValue())) {
		    						intent.putExtra("SeatStatusEnum", SeatStatusEnum.DISABLE_APPOINTMENT);
		    					}else if(selectArea.getSeatList().get(position).getStatus().equals(SeatStatusEnum.GRAB.getValue())) {
		    						intent.putExtra("SeatStatusEnum", SeatStatusEnum.GRAB);
		    					}
		    					intent.putExtra("SeatOrderInfo", seatOrderInfo);
		    					intent.putExtra("isScan", false);
		    					intent.putExtra("seatId", selectArea.getSeatList().get(position).getId());
		    					intent.putExtra("period", period);
		    					intent.putExtra("orderDate", orderDate);

		    					logger.debug("orderDate----"+ "->"+ orderDate +":"+"seatId"+"->"+ selectArea.getSeatList().get(position).getId()+ ":"+ "period"+"->"+ period);
		    					
		    					// An empty or missing "userId" in the "USER_INFO_NAME_SP"
		    					// preferences counts as logged out, and only a dialog is shown.
		    					if(!StringUtils.isEmpty(context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("userId", ""))) {
		    						// Request code 4404 pairs with onActivityResult, which
		    						// refreshes the seats only when the result code is 4408.
		    						areaSeatOrderActivity.startActivityForResult(intent, 4404);
		    					} else {
		    						new MyAlertDialog(context).builder().setTitle("提示").setMsg("请登录后再进行操作").
		    						setPositiveButton("确定", new View.OnClickListener() {
		    							
		    							@Override
		    							public void onClick(View v) {
		    							}
		    						}).show();
		    					}
							}
							
							@Override
							public void onFailure(HttpException e, String s) {
								
							}
	    				});
	    				
	    			}
	    	    }
		    
		    //传入楼层所属区域Id
			public void setFloorData(String buildingId) {
				this.buildingId = buildingId;
			}
			
			/**
			 * The defaultPeriod argument becomes the current period; the fallback used after a
			 * failed seat fetch comes only from setDefaultPeriod.
			 */
			public void setAreaData(AreaList areaList, String areaId, String defaultPeriod, String orderDate, String orderFloorId) {
				this.areaList = areaList;
				this.areaId = areaId;
				this.period = defaultPeriod;
				this.orderDate = orderDate;
			}
			
			/**
			 * The flag is stored first because gotoActivity, the image-load callbacks and the
			 * compositing guard all read it later.
			 */
			public void getData(boolean flag) {
				this.flag = flag;
				if(flag) {
					SelectPickerDialog.startLoad(context);
					showSeatInfoModel.setData(buildingId);
					showSeatInfoModel.isHideDialog(false);
					showSeatInfoModel.setNetRequest(context, NetInterface.STORY_BRIEF_BUILDING, false);
					showSeatInfoModel.setNetCallBack(new INetCallBack() {
						
						@Override
						public void onSuccess(Object object) {
							buildingAndStory = (BuildingAndStory)object;
			    			// Only ret code "0000" counts as success; the stories are then
			    			// delivered through EventBus, and the plan is loaded elsewhere.
			    			if(buildingAndStory.getRetCode().equals("0000")){
			    				
			    				EventBus.getDefault().post(buildingAndStory);
	    			        	
			    			} else {
			    				// On any other code, the dialog's button finishes the activity,
			    				// and the retry view replaces the progress bar.
			    				new MyAlertDialog(context).builder().setTitle("提示").setMsg(buildingAndStory.getMsg()).
								setPositiveButton("", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										orderSeatActivity.finish();
									}
								}).show();
			    				orderSeatActivity.getTv_areaSeat_again().setVisibility(View.VISIBLE);
			    				orderSeatActivity.getPb_Order_loading().setVisibility(View.GONE);
			    			}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							orderSeatActivity.getTv_areaSeat_again().setVisibility(View.VISIBLE);
		    				orderSeatActivity.getPb_Order_loading().setVisibility(View.GONE);
						}
					});
				} else {
					SelectPickerDialog.startLoad(context);
					OrderSeatModel orderSeatModel = new OrderSeatModel(context);
					orderSeatModel.setData(areaId, period, orderDate);
					orderSeatModel.isHideDialog(false);
					orderSeatModel.setNetRequest(context, NetInterface.SELECT_AREA, false);
					orderSeatModel.setNetCallBack(new INetCallBack() {
						
						@Override
						public void onSuccess(Object object) {
							SelectArea selectArea = (SelectArea)object;
			    			// On success, coordinateClick is cleared and the seat squares are
			    			// rebuilt before the activity hears of the result.
			    			if(selectArea.getRetCode().equals("0000")){
			    				areaSeatOrderActivity.getTv_areaSeatOrder_again().setVisibility(View.GONE);
			    				coordinateClick = false;
			    				getPointForSeatOrder(selectArea);
			    			}else {
			    				// coordinateClick stays true until a later fetch succeeds, and
			    				// while it is true, getPicData shows the plain plan without seat
			    				// icons.
			    				coordinateClick = true;
			    				new MyAlertDialog(context).builder().setTitle("提示").setMsg(selectArea.getMsg()).setBackKeyCancel(false).setCancelable(false).
								setPositiveButton("确定", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Confirming resets period to the default, shows it and
										// fetches again, so each new error gives another dialog
										// and another retry.
										period = defaultPeriod;
										areaSeatOrderActivity.getTv_areaSeat_time().setText(defaultPeriod);
										getData(false);
									}
								}).show();
			    				areaSeatOrderActivity.getTv_areaSeatOrder_again().setVisibility(View.VISIBLE);
			    			}
			    			// The activity is told in both cases and gets the error flag with the
			    			// data.
			    			areaSeatOrderActivity.onEventMainThread(selectArea, coordinateClick);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							areaSeatOrderActivity.getTv_areaSeatOrder_again().setVisibility(View.VISIBLE);
							areaSeatOrderActivity.getPb_areaSeatOrder_loading().setVisibility(View.GONE);
						}
					});
				}
			}   
			
			/**
			 * 加载楼层平面布局图
			 */
			public void getPicData(final int floorNum, String imgUrl, final ImageView iv_reserve_photo, final SelectArea selectArea) {
				// These are stored for later taps and refreshes: floorNum for setIvData and
				// gotoActivity, and selectArea for the seat-detail lookup.
				this.floorNum = floorNum;
				this.iv_reserve_photo = iv_reserve_photo;
				this.selectArea = selectArea;
				
				//然后创建bitmap工具类对象
        		final BitmapUtils bitmapUtils = new BitmapUtils(context);
				//配置图片设置
				bitmapUtils.configDefaultShowOriginal(true);
				
        		// Disk and memory caching are switched off, and every cache is cleared, before the
        		// display call.
        		bitmapUtils.configDiskCacheEnabled(false);
				bitmapUtils.configMemoryCacheEnabled(false);

        		bitmapUtils.clearCache();
        		bitmapUtils.clearDiskCache();
        		bitmapUtils.clearMemoryCache();
        		bitmapUtils.closeCache();
        		bitmapUtils.flushCache();
				
        		logger.debug("楼层图片地址：" + NetInterface.HEAD_INFO + imgUrl);
        		// The full URL is NetInterface.HEAD_INFO followed by the given relative path.
        		bitmapUtils.display(iv_reserve_photo, NetInterface.HEAD_INFO + imgUrl,
				        		new BitmapLoadCallBack<ImageView>() {
									
									@Override
									public void onLoadCompleted(final ImageView container, String uri, final Bitmap bitmap,
											BitmapDisplayConfig config, BitmapLoadFrom from) {
										// The size is recorded before compositing, because the
										// icon scale is worked out from bitmapWidth against the
										// screen width.
										bitmapWidth = bitmap.getWidth();
										bitmapHeight = bitmap.getHeight();
										/**
										 * 		区域座位模式且有座位数据时
										 * 		异步合成座位状态图
										 */
										if(flag || coordinateClick || selectArea == null || selectArea.getSeatList() == null || selectArea.getSeatList().size() == 0) {
											setIvData(container, bitmap, floorNum);
											return;
										}
										
										// Compositing runs off the callback through
										// AsyncTaskUtils; startExec builds the merged bitmap, and
										// endExec shows it.
										asyncTaskUtils = AsyncTaskUtils.getInstances();
										asyncTaskUtils.setOnExecListener(new IAsyncTask() {
											
											@Override
											public Message startExec() {
												
												List<SeatList> selectAreaList = selectArea.getSeatList();
												logger.debug("selectArea--->" + selectAreaList.size());
												Bitmap mergeBitmap = null;
												int i = 0;
												try {
								                // mergeBitmap starts as the loaded plan. After
								                // onBackPre sets isStopped, which nothing sets back
								                // to false, the loop runs zero times and the plain
								                // plan is returned.
								                for(i = 0, mergeBitmap = bitmap; i < selectAreaList.size() && !isStopped; i++) {
								                	// Seats whose status equals ENABLE get the
								                	// ENABLE.png asset, and every other status gets
								                	// DISABLE_USING.png.
								                	if(selectAreaList.get(i).getStatus().equals(SeatStatusEnum.ENABLE.getValue())) {
								                		 InputStream seat = context.getAssets().open("ENABLE.png");
								                		 // Seat i is drawn at polygon i's top-left corner, so
								                		 // areaPointAllList must already hold the squares
								                		 // built from this same seat list. A non-numeric
								                		 // angle throws NumberFormatException, which is not
								                		 // caught here.
								                		 mergeBitmap = OrderCorrelationUtils.compositeImages(mergeBitmap, BitmapFactory.decodeStream(seat),OrderCorrelationUtils.getImageScale(bitmapWidth, UIUtils.getScreenWidth((Activity)context)),
								               					  Integer.valueOf(selectAreaList.get(i).getAngle()), (float)areaPointAllList.get(i).get(0).x, (float)areaPointAllList.get(i).get(0).y);
								                		 seat.close();
								                	}else {
								                		 InputStream seat = context.getAssets().open("DISABLE_USING.png");
								                		 mergeBitmap = OrderCorrelationUtils.compositeImages(mergeBitmap, BitmapFactory.decodeStream(seat),
								                				 OrderCorrelationUtils.getImageScale(bitmapWidth, UIUtils.getScreenWidth((Activity)context)),
								               					 Integer.valueOf(selectAreaList.get(i).getAngle()), (float)areaPointAllList.get(i).get(0).x, (float)areaPointAllList.get(i).get(0).y);
								                		 seat.close();
								                	}
								                }
							            	} catch (IOException e) {
							            		// An asset IOException ends the loop early; the
							            		// bitmap merged so far is still returned and shown.
							            		logger.error("合成图异常："+ e);
							            	}
											             						
												Message msg = Message.obtain();
												msg.obj = mergeBitmap;
												return msg;
											}
											
											@Override
											public void endExec(Message msg) {
												Bitmap mergeBitmap = (Bitmap) msg.obj;
												// The view is updated only when a bitmap came back.
												if(mergeBitmap != null) {
													setIvData(container, mergeBitmap, floorNum);
												}
											}
										});

									}
									
									@Override
									public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
										// The mode flag picks which activity shows its retry view
										// and hides its progress bar.
										if(flag) {
											orderSeatActivity.getTv_areaSeat_again().setVisibility(View.VISIBLE);
											orderSeatActivity.getPb_Order_loading().setVisibility(View.GONE);
										} else {
											areaSeatOrderActivity.getTv_areaSeatOrder_again().setVisibility(View.VISIBLE);
											areaSeatOrderActivity.getPb_areaSeatOrder_loading().setVisibility(View.GONE);
										}
									}
						});
			}
			
			private void setIvData(ImageView container, Bitmap bitmap, int floorNum) {
				// Passing -1, as the refresh does, skips building area polygons; the seat squares
				// were already rebuilt by the caller.
				if(floorNum != -1) {
					getPointForAreaOrder(buildingAndStory, floorNum);
				}
				container.setImageBitmap(bitmap);
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				// A new attacher is created on each image set, and its listeners write the shared
				// bounds and read areaPointAllList.
				mAttacher = new PhotoViewAttacher(container);
				
				mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
				mAttacher.setOnPhotoTapListener(new PhotoTapListener());

				// Closes the loading dialog opened by getData, gotoActivity or the refresh before
				// telling the caller.
				SelectPickerDialog.endLoad();
				callBack.callBack();
			}
					
			/**
			 * 区域预定	请求码为4404，结果码为4408
			 * @param requestCode
			 * @param resultCode
			 * @param data
			 */
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Other request or result codes are ignored, so the plan is redrawn only after the
				// seat screen returns 4408.
				if(requestCode == 4404 && resultCode == 4408) {
					areaSeatOrderActivity.getTv_areaSeatOrder_again().setVisibility(View.GONE);
					SelectPickerDialog.startLoad(context);
					logger.debug("刷新座位状态图");
					OrderSeatModel orderSeatModel = new OrderSeatModel(context);
					orderSeatModel.setData(areaId, period, orderDate);
					orderSeatModel.isHideDialog(false);
					orderSeatModel.setNetRequest(context, NetInterface.SELECT_AREA, false);
					orderSeatModel.setNetCallBack(new INetCallBack() {
						
						@Override
						public void onSuccess(Object object) {
							SelectArea selectArea = (SelectArea)object;
			    			if(selectArea.getRetCode().equals("0000")){
			    				// An empty available-seat count is shown as "0".
			    				if(StringUtils.isNotEmpty(selectArea.getAvailableSeatNum())) {
			    					areaSeatOrderActivity.getTv_areaSeat_hide().setText(selectArea.getAvailableSeatNum());
			    				}else {
			    					areaSeatOrderActivity.getTv_areaSeat_hide().setText("0");
			    				}	
			    				coordinateClick = false;
			    				getPointForSeatOrder(selectArea);
			    				// Rebuilds the squares, then reloads the area image with floorNum
			    				// -1; this requires setAreaData to have supplied areaList earlier.
			    				getPicData(-1, areaList.getImgUrl(), iv_reserve_photo, selectArea);
			    			}else {
								// On an error code, the flag is set so a later load skips
								// compositing, and only a toast and the retry view are shown.
								coordinateClick = true;
								ToastUtils.show(context, selectArea.getMsg());
			    				areaSeatOrderActivity.getTv_areaSeatOrder_again().setVisibility(View.VISIBLE);
			    			}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							areaSeatOrderActivity.getTv_areaSeatOrder_again().setVisibility(View.VISIBLE);
							areaSeatOrderActivity.getPb_areaSeatOrder_loading().setVisibility(View.GONE);
						}
					});
				}
			}
			
			/**
			 * 停止座位状态图的异步合成
			 */
			public void onBackPre() {
				// The task is cancelled, and the flag also stops the running loop at its next seat
				// check.
				if(asyncTaskUtils != null) {
					asyncTaskUtils.cancel(true);
				}
				isStopped = true;
			}
			
			  /**
			   * Implemented by the caller to learn when the plan image has been displayed.
			   */
			  public interface CallBack{
				  	void callBack();
			  }
			  
}
