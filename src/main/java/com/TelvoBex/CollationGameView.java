/*
 * A full-screen Android view that runs a timed multi-frame capture: it configures the camera,
 * pushes preview frames into a native frame store, and lets background work combine them before a
 * colour-tuning and save screen. The camera callback thread adds frames through AddtoMem, and the
 * loop in run reads the native factory and consumer indices to start ConsumerThread workers and
 * call ConsumerMix until the two indices meet. The integer field state is the shared state machine
 * that the camera callback, the run loop and the UI handlers all read and change. Only one overlay
 * group is visible at a time, chosen through selectGroup. openCamera must set the camera field
 * before initCamera, which sizes the native memory and the preview bitmap and then sets state to 0
 * so frames are accepted.
 */
package com.TelvoBex;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.zalnoren.ImageButtonView;
import com.zalnoren.CpuCounter;
import com.zalnoren.ImageFilters;
import com.zalnoren.FpsCounter;
import com.zalnoren.SliderView;
import com.zalnoren.ValueListener;
import com.zalnoren.MemoryInfoUtil;
import com.zalnoren.SelectionListener;
import com.zalnoren.AnimationListener;
import com.zalnoren.OverlayGroup;
import com.zalnoren.ToggleImageButton;
import com.zalnoren.ThumbnailView;
import com.zalnoren.LabeledImage;
import com.zalnoren.ImageOverlay;
import com.zalnoren.FocusMarker;
import com.zalnoren.ProgressOverlay;
import com.zalnoren.ShutterAnimationView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * One object receives autofocus results, menu selections, shutter animation open and close events,
 * slider changes and preview frames. It is also the Runnable whose run method drives the state
 * machine.
 */
public class CollationGameView extends View implements Camera.AutoFocusCallback,SelectionListener,AnimationListener,ValueListener,Camera.PreviewCallback,Runnable 
{
	/**
	 * The native methods below are bound to the library loaded in the static block. If that
	 * library cannot be loaded, class initialisation fails and no view can be built.
	 */
	public native void ConsumerMix();
	public native byte[] OC();
	public native void IIS(byte[] b, int Len); 
	public native void IL(byte[] b, int Len);
	public native void IB(byte[] b, int Len);
	public native void IM(byte[] b, int Len);	
	
	/**
	 * GetLock gates features: a value of 1 allows the full-size save and hides the buy button, and
	 * a value of 0 makes initCamera ask the activity to restore purchases.
	 */
	public native int GetLock();
	/**
	 * InitBuffer and ReSizeBuffer take the frame width and height in pixels. InitMem and ReDimMem
	 * take a frame count and a per-frame byte size, computed as width*height*1.5.
	 */
	public native int InitBuffer(int sW, int sH);
	public native int ReSizeBuffer(int sW, int sH);
	public native void Dec2BufferYUV444(byte[] b_dec); 
	public native int AddtoMem(byte[] b_lp_buffer);
	public native int InitMem(int ici_Count, int ici_VideoSize);
	public native void ReDimMem(int ici_Count, int ici_VideoSize);
	/**
	 * The factory and consumer indices are positions in the native frame store. While recording,
	 * equal indices right after AddtoMem mean the store is full. While draining in state 2, equal
	 * indices mean every frame has been consumed.
	 */
	public native int GetFactoryIndex();
	public native void SetFactoryIndex(int ici_Index);
	public native int GetConsumerIndex();
	public native void SetConsumerIndex(int ici_Index);		
	
		
	/**
	 * Both calls fill a caller-allocated int array of picW*picH ARGB pixels, which is then copied
	 * into previewBitmap with setPixels.
	 */
	public native void PreviceBufferToRGB(int[] pic);
	public native void BufferToRGB(int[] pic);		
	public native void FreeAll();
	public native void SaveFull(); 
	public native void SaveSmall(); 
	
	
	/**
	 * Called once with 0 in run, just before the first consumer threads start.
	 */
	public native void ConsunerDecToBase(int b_Index); 
		
	static
	{
		System.loadLibrary("akingjni");
	}

	
		Paint txP = new Paint(); 
		/**
		 * ra_FactoryFPS ticks for frames taken while previewing (state 0 or 7), and ra_ConsumerFPS
		 * ticks for frames taken while recording (state 1). Both are shown only in the debug
		 * overlay.
		 */
		FpsCounter ra_FactoryFPS = new FpsCounter();
		FpsCounter ra_ConsumerFPS = new FpsCounter();	
		boolean useDefaultResolution = false;//是否使用默认分辨率
		TelvoBexActivity activity;  
		
		/**
		 * The constructor sets this to -1, and it stays there until initCamera ends. No branch in
		 * onPreviewFrame or run handles -1, so until then frames are handed straight back to the
		 * camera and the loop only sleeps.
		 */
		int state = 0;
		/*
		0:真机
		1:拍摄中
		2:结束拍摄
		3:显示保存
		4:定时拍摄
		5:处理等待
		6:超高速录像处理等待
		7:预览设置的分辨率
		8:颜色微调
		9:广告保存
		*/
		
		public int picW=0;
		/**
		 * picW and picH are the preview frame size, restored from the CameraW and CameraH
		 * preferences or taken from the largest supported size. They are used as divisors and
		 * array sizes, so they must be set before any save or tuning screen runs.
		 */
		public int picH=0;
		Camera camera;
	
		/**
		 * Both values are recomputed from memoryBudget in initCamera and whenever the resolution
		 * changes. While recording, run calls ConsumerMix once fewer than picHalfCount slots are
		 * free.
		 */
		int picMaxCount=120;//缓冲最大张数
		int picHalfCount=60;
		/**
		 * startCountdown and resetCamera set this to false. The first run pass that finds pending
		 * frames sets it to true and starts the worker threads, so the workers are started once
		 * per recording.
		 */
		boolean consumerStarted = false;//消费线程是否开始 	
		/**
		 * These are snapshots of the native indices, used only to compute remainingCounter.
		 */
		int i_GetConsumerIndex=0;
		int i_GetFactoryIndex=0;
		/**
		 * One ConsumerThread always runs during a recording, and another coreCount-1 are added
		 * when the device reports more than one core.
		 */
		int consumerCoreCount = 1; //处理中心数量
		/**
		 * The run loop checks this flag at the top of each pass; setting it to false ends the loop
		 * after the current pass.
		 */
		boolean running = true;//是否运行
		
		
		OverlayGroup mainGroup = new OverlayGroup();//根菜单	
		public OverlayGroup menuGroup = new OverlayGroup();//顶级菜单
		OverlayGroup resGroup = new OverlayGroup();//分辨率菜单
		OverlayGroup evGroup = new OverlayGroup();//曝光量菜单
		OverlayGroup whiteBalanceGroup = new OverlayGroup();//白平衡菜单	
		OverlayGroup spareGroup = new OverlayGroup();//备用菜单
		OverlayGroup effectGroup = new OverlayGroup();//效果
		OverlayGroup delayGroup = new OverlayGroup();//延时
		OverlayGroup shootTimeGroup = new OverlayGroup();//曝光时间
		OverlayGroup shootingGroup= new OverlayGroup();//连拍中的等待中
		OverlayGroup progressGroup = new OverlayGroup();//进度条
		OverlayGroup pleaseWaitGroup = new OverlayGroup();//请等待
		OverlayGroup saveGroup = new OverlayGroup();//保存
		OverlayGroup trackGroup = new OverlayGroup();//录像控制条
		/**
		 * The ranges are set in initCamera: hue runs from -180 to 180, saturation from 0 to 2 and
		 * value from -1 to 1. Their identity settings are 0, 1 and 0.
		 */
		public SliderView hueSlider = new SliderView();//色调滑块
		public SliderView saturationSlider = new SliderView();//饱和滑块
		public SliderView valueSlider = new SliderView();//亮度滑块
		OverlayGroup colorTuningGroup = new OverlayGroup();//颜色微调
		/**
		 * The footer labels set in initCamera are placeholders. showSavedPreview replaces them
		 * with the actual output sizes.
		 */
		ImageButtonView saveSmallButton =new ImageButtonView();//保存小图	
		ImageButtonView saveHighButton =new ImageButtonView();//保存大图	
		OverlayGroup shareGroup = new OverlayGroup();//分享设置	
		OverlayGroup preSolGroup  = new OverlayGroup();//分辨率预览		
		/**
		 * selectGroup, onTouch and onDraw all walk this array in order, so later groups are drawn
		 * on top of earlier ones. A group that is not listed here is never shown, touched or drawn
		 * by this view.
		 */
		OverlayGroup[] groups = {mainGroup,menuGroup,resGroup,evGroup,whiteBalanceGroup,effectGroup,delayGroup,shootTimeGroup,shootingGroup,progressGroup,pleaseWaitGroup,saveGroup,preSolGroup,colorTuningGroup,shareGroup,trackGroup};
		ImageButtonView spareButton = new ImageButtonView();//备用按钮
			
		
		
		ImageButtonView focusButton=new ImageButtonView();//对焦按钮
		SliderView evSlider = new SliderView();//曝光量滑动条
		LabeledImage evLabel = new LabeledImage();//曝光量标签
		SliderView zoomSlider = new SliderView();//焦距滑动条
		LabeledImage zoomLabel = new LabeledImage();//焦距标签
		SliderView shootTimeSlider = new SliderView();//拍摄时长滑动条
		LabeledImage shootTimeLabel = new LabeledImage();//拍摄时长标签
		/**
		 * Shows the free slots of the frame store as a fraction, for example 80/100 when 20 frames
		 * are waiting. It is visible only in debug mode.
		 */
		ProgressOverlay countdownBar = new ProgressOverlay();//拍摄进度条
		public ProgressOverlay sliderBar = new ProgressOverlay();//录像时间
		/**
		 * Its visibility and startTime suppress new autofocus requests for 2000 ms after the last
		 * one.
		 */
		FocusMarker autoFocusIndicator = new FocusMarker();//对焦指示器	
		ShutterAnimationView shutterAnimation=new ShutterAnimationView();
		
		public ImageButtonView buyButton = new ImageButtonView();//购买按钮
		LabeledImage shootCountLabel= new LabeledImage();//拍摄张数
		LabeledImage countdownLabel= new LabeledImage();//倒计时张数
		
		/**
		 * Bytes the native frame store may use. When total memory is known, the value is clamped
		 * to between 32 and 200 MiB.
		 */
		long memoryBudget=0;//内存预算
		
		
		/**
		 * Every overlay position and size is computed from these two values, so layouts scale with
		 * the screen.
		 */
		public int viewWidth=0;
		public int viewHeight=0;		
		/**
		 * When true, onDraw prints frame rates, memory and lock figures, and initCamera shows the
		 * countdown bar.
		 */
		public boolean DebugBackstage=false;
		/**
		 * Has the same size as the frames (picW by picH). It is recycled and recreated when the
		 * resolution changes, and onDraw shows it in states 3, 7 and 9.
		 */
		Bitmap previewBitmap;//预览位图
		Bitmap scrollBackBitmap;//滚动背景位图
		Bitmap scrollButtonBitmap;//滚动按钮位图
		Bitmap textBackBitmap;//文本背景位图
		Bitmap buttonBitmap;//按钮位图
		Bitmap cameraBitmap;//相机位图
		Bitmap focusBitmap;//聚焦位图
		Bitmap gearBitmap;//齿轮位图
		Bitmap resolutionBitmap;//分辨率位图
		Bitmap evIconBitmap;//EV图标位图
		Bitmap whiteBalanceIconBitmap;//白平衡图标	
		Bitmap effectIconBitmap;//效果图标
		Bitmap buyBitmap;//购买图标
		Bitmap hueIconBitmap;//色调图标
		Bitmap saturationIconBitmap;//饱和图标
		Bitmap valueIconBitmap;//亮度图标
		Bitmap waitBitmap;//等待图片
		/**
		 * Each array is filled by splitHsv with one entry per pixel of the tuning thumbnail.
		 */
		float[] hueArray;
		float[] saturationArray;
		float[] valueArray;
		
		/**
		 * Length of a recording in seconds. -1 selects bulb mode, where run never stops the
		 * recording on time and only a touch in onTouch ends it.
		 */
		public long shutterSeconds = 10;  //快门秒速
		public boolean ready = true;

		
		ImageButtonView shutterButton = new ImageButtonView();//快门按钮
		/**
		 * Read from the preferences and passed to IL in initCamera. saveSettings writes the bytes
		 * returned by OC back under the same key.
		 */
		public String licenseKey = "";
		/**
		 * These instances exist only until the first recording: run replaces both with new ones
		 * each time consumerStarted goes from false to true.
		 */
		ConsumerThread consumerTask = new ConsumerThread(this);//消费任务
		Thread consumerThread = new Thread(consumerTask);//消费线程
		/**
		 * It starts empty, so stopRecord has no extra workers to signal until run has started
		 * them.
		 */
		ConsumerThread[] consumerTasks = {};//消费任务
		Thread[] consumerThreads;	//消费线程
		ThumbnailView watchButton = new ThumbnailView();//查看按钮
		/**
		 * Stores the view size and computes memoryBudget. Example: with 1024 MiB total and 400 MiB
		 * available, used memory is 624 MiB and the budget is 768-624=144 MiB, which is inside the
		 * 32 to 200 MiB clamp. With 512 total and 100 available, 384-412 is negative, so the
		 * fallback is available memory minus the threshold minus 32 MiB, and that result is then
		 * raised to at least 32 MiB.
		 */
		public CollationGameView(TelvoBexActivity context,int width,int height)//进入 
	    {
	        super(context); 
	    	state =-1;
	        txP.setTextSize(30);//字体大小  
	        
			activity=context;//入口
			
			
	        viewWidth=width;			
		    viewHeight=height;
			
			// Each gc call is only a request to the runtime, so the memory figures read next may
			// still include garbage.
			System.gc();//释放内存 
			System.gc();
			System.gc();
	        
			long totalMemory = MemoryInfoUtil.readTotalMemory();			
			long availableMemory = MemoryInfoUtil.getAvailableMemory(activity); 
			long usedMemory=totalMemory-availableMemory;
			// A total of zero means the total could not be read. The budget then becomes 64 MiB
			// plus the threshold, and no clamp is applied.
			if(totalMemory==0)
			{
				memoryBudget=64*1024*1024+MemoryInfoUtil.getMemoryThreshold(activity);
			}
			else
			{
				memoryBudget=totalMemory*3/4-usedMemory;//预留1/4空间给手机 
				if(memoryBudget<0)
				{
					memoryBudget=availableMemory-(MemoryInfoUtil.getMemoryThreshold(activity)+32*1024*1024);
				}					
				if(memoryBudget<32*1024*1024)
				{
					memoryBudget=32*1024*1024;
				}
				if(memoryBudget>200*1024*1024)
				{
					memoryBudget=200*1024*1024;
				}
			}				     
			
	        // A small placeholder, so outputBitmap is never null before savePoweredPreview or
	        // prepareColorTuning replaces it.
	        outputBitmap=Bitmap.createBitmap(10,10, Bitmap.Config.ARGB_8888);
	        
	        // The core count decides how many extra ConsumerThread workers run starts.
	        consumerCoreCount  = CpuCounter.getCoreCount();
	    }
	    
	    /**
	     * onDraw sets the colour before every use. The default FILL style paints a rectangle 5 px
	     * larger than the image behind it, which shows as a 5-pixel frame.
	     */
	    Paint outlinePaint = new Paint(Color.WHITE);//外边线画笔
	    /**
	     * Shared layout rectangles. layoutPreview, showSavedPreview and prepareColorTuning each
	     * overwrite them, and onDraw uses whichever values were written last, so state 8 relies on
	     * the values set by prepareColorTuning.
	     */
	    Rect srcRect = new Rect();
	    Rect dstRect = new Rect();
	    /**
	     * Paces redraws in run: states 0, 6, 7 and 8 redraw on every pass, while states 1 to 4 and
	     * 9 redraw every 50th pass.
	     */
	    int frameCounter = 0;
	    int consumerCounter=0;    
	    /**
	     * Free slots in the frame store: picMaxCount minus the frames produced but not yet
	     * consumed.
	     */
	    int remainingCounter=0;
	    /**
	     * Grid slot for the next button added by addImageButton or addTextButton. It is reset to 0
	     * before the delay menu is built.
	     */
	    int iconCounter=0;
	    /**
	     * Path of the last written picture, or null when saveBitmapToSd found no mounted storage.
	     * The Share action uses it.
	     */
	    String lastName="";
	    
	    /**
	     * Set in startPreview and cleared in releaseCamera.
	     */
	    public boolean previewing = false;
	    public String Sign = "";//签名
	    public String deb = "";
	    		

	    
		//保存预览
		private void savePreview()
		{
			// saveBitmapToSd may return null, and that value is passed on to the toast unchanged.
			lastName=saveBitmapToSd(previewBitmap);
			showToast(lastName);
		}
		
		
		
		//保存加了广告的预览
		private void savePoweredPreview()
		{
			// Scales the preview to 400 pixels wide at the same aspect ratio, for example from
			// 1280x720 to 400x225. Unless GetLock returns 1 it draws a text line onto it, then
			// scales the result back over previewBitmap so the preview shows the same text, and
			// finally writes the 400-pixel copy to storage.
			System.gc();
			Paint p = new Paint();
			p.setAntiAlias(true);		
			outputBitmap = Bitmap.createBitmap(400, picH*400/picW, Bitmap.Config.ARGB_8888);	
			Canvas canvas = new Canvas(outputBitmap);	
	    	Canvas PCanvas = new Canvas(previewBitmap);
			canvas.drawBitmap(previewBitmap, 
					new Rect(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight()),
					new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight()), p);	
			p.setTextSize(picH/2*12/320);
			p.setColor(Color.WHITE);
			if(GetLock()!=1)
			{
				canvas.drawText("Powered by NORTHLIGHT",picW/2*10/320, picH/2-picH/2*10/320, p);	
			}		
			
			PCanvas.drawBitmap(outputBitmap,new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight()),
					new Rect(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight()), p);
			lastName=saveBitmapToSd(outputBitmap);
			
			showToast(lastName);
		}
		
		
		//保存Bitmap到SD卡
		private  String saveBitmapToSd(Bitmap bitmap)
		{
			String path = null;
			
			String sdStatus = Environment.getExternalStorageState();//取得当前状态
			 //检测sd是否可用
			if(!sdStatus.equals(Environment.MEDIA_MOUNTED) && !sdStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
			{
				showToast("Not find SD Card.");
				return path;
			}
						
			
			// Runs for the target folder before the file is opened. The method continues whatever
			// this call returns.
			FileUtil.isExternalDirWritable("DCIM/longExpsureCamera");			
			Time t=new Time();
			t.setToNow(); // 取得系统时间。
			int year = t.year;
			// Time.month counts from 0, so 1 is added to give the calendar month.
			int month = t.month+1;			 
			int date = t.monthDay;
			int hour = t.hour;
			int minute = t.minute ;
			int second = t.second;
			String dateString="Pic"+"_"+String.valueOf(year)+"_"+String.valueOf(month)+"_"+String.valueOf(date)+"_"+String.valueOf(hour)+"_"+String.valueOf(minute)+"_"+String.valueOf(second)+".jpg";                		
            String filePath="DCIM/longExpsureCamera/"+dateString;	
            
                		
	        File file = new File(Environment.getExternalStorageDirectory(),filePath);  
	        try {  
	            // If opening or writing fails, the exception is printed and the path below is
	            // still returned, even though the file may be missing or incomplete.
	            FileOutputStream out = new FileOutputStream(file);  
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);//100为最高质量
	            out.flush();  
	            out.close();  
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        } 			
			
			// Built from the same folder and name as the file above, so it names the file that was
			// just written.
			path = Environment.getExternalStorageDirectory()+"/DCIM/longExpsureCamera/"+dateString;
			
			return path;
		}		
		
		  /**
		   * Parses the bytes as an X.509 certificate and returns the toString of its public key.
		   * It returns null when the certificate cannot be parsed.
		   */
		  private static String extractPublicKey(byte[] rawCertBytes)//取得签名字符串 
		  {			  
			  	String s_; 
			  	CertificateFactory certificateFactory;
				try {
					certificateFactory = CertificateFactory.getInstance("X.509");  
					X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(  
					    new ByteArrayInputStream(rawCertBytes));//特征码 			
					s_ = cert.getPublicKey().toString();
				} catch (CertificateException e) {
					e.printStackTrace();
					s_ = null;
				}				
				return s_;
		  }
		
	    
	    //选择一个菜单,关闭其他菜单
	    private void selectGroup(OverlayGroup g)
	    {
			for (int i = 0; i < groups.length; i++)
			{
				if(g==groups[i])
				{
					groups[i].visible = true;
				}
				else
				{
					groups[i].visible = false;
				}
			}
	    }
	    
	    
	    
	   
	    //添加一个图标按钮
	    private void addImageButton(OverlayGroup pmenuGroup,int buttonCounter,Bitmap iconBitmap,String payload,int buttonWidth,int buttonHeight)
	    {
	    	ToggleImageButton button = new ToggleImageButton();	    	    		
			int x= viewWidth/2-buttonWidth*2+buttonCounter%4*buttonWidth;
			int y= viewHeight/2-buttonHeight*2+buttonCounter/4*buttonHeight;
			button.configure(payload, x, y, buttonWidth, buttonHeight, buttonBitmap, iconBitmap, buttonWidth/2, buttonWidth/2);
	    	button.listener = this;
	    	pmenuGroup.children.add(button);  	    	
	    }
	    
	    
	    //添加一个文本按钮
	    private void addTextButton(OverlayGroup pmenuGroup,int buttonCounter,String payload,String title,int buttonWidth,int buttonHeight )
	    {
	    	ImageButtonView textButton = new ImageButtonView();	    	    		
			int x=viewWidth/2-buttonWidth*2+buttonCounter%4*buttonWidth;
			int y=viewHeight/2-buttonHeight*2+buttonCounter/4*buttonHeight;
	    	textButton.configure(title, buttonHeight*5/8,payload, x, y, buttonWidth,buttonHeight, buttonBitmap);
	    	textButton.listener = this;
	    	pmenuGroup.children.add(textButton);  	    	
	    }
		
		
		
	    /**
	     * Scratch bitmap replaced by savePoweredPreview and by prepareColorTuning.
	     * applyColorFilter draws into whichever bitmap is current.
	     */
	    Bitmap outputBitmap;
	    
	    
	    /**
	     * Fits picW by picH into the view using the smaller of the two scale factors, centred
	     * horizontally and aligned to the top. Example: a 1280x720 picture on an 800x480 view
	     * gives s1=0.625 and s2=0.667, so it is drawn at 800x450 from x=0. Setting state 3 makes
	     * onDraw show previewBitmap through these rectangles.
	     */
	    private void showSavedPreview()
	    {
			selectGroup(saveGroup);
			saveSmallButton.setLabels("SAVE", String.valueOf(400), String.valueOf(picH*400/picW));//保存小图按钮标签
			saveHighButton.setLabels("SAVE", String.valueOf(picW), String.valueOf(picH));//保存高画质按钮标签
			if(GetLock()==1)
			{
				buyButton.visible = false;
			}
			int high=picH;
			int width=picW;
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = previewBitmap.getWidth();
			srcRect.bottom = previewBitmap.getHeight();
			float s1 = (float) viewWidth/width;//高分辨率处理
			float s2 = (float) viewHeight/high;
			if(s1<s2)
			{
				width = (int) (width*s1);
				high = (int) (high*s1);
				dstRect.left = viewWidth/2 - width/2;
				dstRect.right = dstRect.left + width;
				dstRect.top =  0;
				dstRect.bottom = 0 + high;	
				
			}
			else
			{
				width = (int) (width*s2);
				high = (int) (high*s2);
				dstRect.left = viewWidth/2 - width/2;
				dstRect.right = dstRect.left + width;
				dstRect.top =  0;
				dstRect.bottom = 0 + high;		
			}        
			
			state = 3;//显示保存		
			
	    }
	    
	    
	    /**
	     * Resets the sliders to their identity values, copies the finished native buffer into
	     * previewBitmap and makes a thumbnail 200 pixels wide. Example: for 1280x720 the thumbnail
	     * is 200x112, and on an 800x480 view it is drawn at twice its size (400x224) at (5,5),
	     * since s1=2 is smaller than s2=2.14. Setting state 8 makes onDraw draw the thumbnail over
	     * the groups and makes run redraw it on every pass.
	     */
	    private void prepareColorTuning()//准备颜色调试
	    {						
			selectGroup(colorTuningGroup);
			hueSlider.setValue(0);
			saturationSlider.setValue(1);//饱和
			valueSlider.setValue(0);//亮度
			int[] pic=new int[picW*picH];
			BufferToRGB(pic);
			previewBitmap.setPixels(pic, 0, picW, 0, 0, picW, picH);		    				
			Paint p = new Paint();
			p.setAntiAlias(true);
			int preW=200;		
			int preH=picH*preW/picW;	
			
			
			outputBitmap = Bitmap.createBitmap(preW, preH, Bitmap.Config.ARGB_8888);	
			int width = outputBitmap.getWidth();
			int high = outputBitmap.getHeight();
			
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = outputBitmap.getWidth();
			srcRect.bottom = outputBitmap.getHeight();
			float s1 = (float) (viewWidth/2)/width;//高分辨率处理
			float s2 = (float) (viewHeight/2)/high;
			if(s1<s2)
			{
				width = (int) (width*s1);
				high = (int) (high*s1);
				
			}
			else
			{
				width = (int) (width*s2);
				high = (int) (high*s2);
		 		
			} 
			
		    dstRect.left = 5;
		    dstRect.right = 5 + width;
			dstRect.top =  5;
			dstRect.bottom = 5 + high;
			Canvas canvas = new Canvas(outputBitmap);
			canvas.drawBitmap(previewBitmap, new Rect(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight()),new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight()), p);
		    				
			int idata[]=new int[preW*preH];			
			outputBitmap.getPixels(idata, 0, preW, 0, 0, preW,preH);
			
			hueArray = new float[idata.length];
			saturationArray = new float[idata.length];
			valueArray =new float[idata.length];		
			splitHsv(idata,hueArray,saturationArray,valueArray);			
			state = 8;	
			
			System.gc();  		
			p.setAntiAlias(false);
	    }
	    
	    
	    
	    //拆分hsv
	    private  static void splitHsv(int array[],float harray[],float sarray[],float varray[]) 
	    { 
	    	float[] hsv = new float[3];	    	
		    for(int i=0;i<array.length;i++)
		    {
				Color.colorToHSV(array[i], hsv);
				harray[i]=hsv[0];
				sarray[i]=hsv[1];
				varray[i]=hsv[2];
		    }
	    }
	    
	    
	    
	    /**
	     * Rebuilds the thumbnail from the full preview on every slider change. The value slider is
	     * scaled by 255, so it passes -255 to 255. Because postConcat appends each matrix, the
	     * brightness step runs first, then the matrix built from the saturation value, then the
	     * hue matrix.
	     */
	    private void  applyColorFilter()//应用颜色过滤器
	    {
			Paint p = new Paint();
			ColorMatrix cm = ImageFilters.brightnessMatrix(valueSlider.value*255);//调整亮度 
			ColorMatrix cm2 =ImageFilters.sepiaMatrix(saturationSlider.value);//饱和度	
			ColorMatrix cm3 =ImageFilters.hueMatrix(hueSlider.value);//色调
			cm.postConcat(cm2);
			cm.postConcat(cm3);		
			p.setColorFilter(new ColorMatrixColorFilter(cm));
			p.setAntiAlias(true);	
			Canvas canvas = new Canvas(outputBitmap);
			canvas.drawBitmap(previewBitmap, new Rect(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight()),new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight()), p);
	    }
	    
	    
	    
	    
	    //计算需要保存的图像张数
	    private int calculate_NeedPicCount(int picW,int picH)
	    {
	    	int i_MaxPicCount=(int) (memoryBudget/(picW*picH*3/2));
	    	return i_MaxPicCount;
	    }
	    
	    
		//显示购买对话框
		private void showPurchaseDialog()
		{
			AlertDialog.Builder nextDialog = new AlertDialog.Builder(activity);
			nextDialog.setTitle("Paid Full version");
			nextDialog.setMessage("You need to purchase full version before saving it."+"Would you like to purchase it?");
			nextDialog.setPositiveButton("Paid", new PaidClickListener(this));
			nextDialog.setNegativeButton("Not now",new CancelClickListener(this));
			nextDialog.show();
		} 
		
		
		/**
		 * Called when the shutter animation finishes opening. Only state 6, set by stopRecord,
		 * reacts: it shows the please-wait group and moves to state 2, so run drains the remaining
		 * frames.
		 */
		@Override
		public final void onOpened() 
		{ 
			if(state==6)
			{
				selectGroup(pleaseWaitGroup);  
				state=2;	
			}			
		}
		
		/**
		 * The callback buffer is sized for the largest supported preview, so it fits whatever size
		 * was set. With a single buffer the camera can deliver a new frame only after
		 * onPreviewFrame hands the buffer back, and frames that arrive in between are dropped.
		 */
		public final void startPreview(int width, int height) 
		{
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(width, height);
			camera.setParameters(parameters); 
			/*画预览位图使用 */
			Rect sr=getPreviewSize();		//得到最大的预览大小
			int previewSize = sr.width() * sr.height() * 3 / 2; 
			byte[] buf1 = new byte[previewSize]; 
			camera.setPreviewCallbackWithBuffer(this);
			camera.addCallbackBuffer(buf1);
			camera.startPreview();
			previewing = true;			
		}
		
		
		//打开相机
		  public final void openCamera(SurfaceHolder surfaceHolder) 
		  {		
				try 
				{
					camera = Camera.open();
					camera.setPreviewDisplay(surfaceHolder);					
				} 
				catch (IOException e) 
				{
					camera.release();
					camera = null;
				} 	  
		  }   
		
		/**
		 * Payloads have the form menu,action[,arguments], split on commas and compared without
		 * regard to case. For example, Res,1280,720 picks a resolution. Spellings such as Memu and
		 * WhiteBlance must match the payloads registered in initCamera exactly.
		 */
		@Override
		public final void onSelect(String selection)
		{	
			String[] sa = selection.split(",");
			if(sa[0].equalsIgnoreCase("Shoot"))//相机
			{				
				if(sa[1].equalsIgnoreCase("Shoot"))//拍摄
				{	
					// With no delay the recording starts at once. Otherwise state 4 makes run
					// count down from shootStartTime. delayMillis holds seconds, because run
					// multiplies it by 1000.
					if (delayMillis == 0) 
					{						
						startCountdown();	
					} 
					else 
					{
						shootStartTime = System.currentTimeMillis();
						state = 4;
						selectGroup(shootingGroup);    
					}							
				} 
				else if (sa[1].equalsIgnoreCase("Memu")) //菜单 			
				{
					selectGroup(menuGroup);
				} 
				else if (sa[1].equalsIgnoreCase("Delay")) //延迟
				{ 
					selectGroup(delayGroup);
				}
				else if (sa[1].equalsIgnoreCase("ShootTime")) //快门时间
				{ 
					selectGroup(shootTimeGroup);
				}	
				else if (sa[1].equalsIgnoreCase("Focus")) //对焦 	
				{ 			
					// Taps are ignored while the indicator is visible and less than 2000 ms have
					// passed since it started.
					if (autoFocusIndicator.visible == false || System.currentTimeMillis() - autoFocusIndicator.startTime > 2000) 
					{
						camera.autoFocus(this);
						autoFocusIndicator.reset();
					}
				} 		
				else if (sa[1].equalsIgnoreCase("Watch")) //浏览图片
				{
					activity.setState(TelvoBexActivity.PICTURE_FORM);
				} 
			}
			else if(sa[0].equalsIgnoreCase("Memu"))//顶级菜单 
			{  						
				if(sa[1].equalsIgnoreCase("Res"))//分辨率 
				{
					selectGroup(resGroup);
				}
				else if(sa[1].equalsIgnoreCase("EV"))//曝光
				{
					selectGroup(evGroup);
				}
				else if(sa[1].equalsIgnoreCase("WhiteBlance"))//白平衡
				{
					selectGroup(whiteBalanceGroup);
				}
				else if(sa[1].equalsIgnoreCase("Effect"))//效果	
				{
					selectGroup(effectGroup);
				}
				else if(sa[1].equalsIgnoreCase("Delay"))//延时	
				{
					selectGroup(delayGroup);
				}	
			} 
			else if(sa[0].equalsIgnoreCase("Res"))//设置分辨率
			{   				
			    // The order matters here: preview stops, the size and frame count are recomputed,
			    // native memory and buffer are resized, picW and picH are updated, the parameters
			    // are applied, the bitmap is recreated and laid out, and only then does the
			    // preview restart. Example: Res,640,480 gives a frame size of 460800 bytes. State
			    // 7 then shows the live preview until the user confirms or changes it.
			    int width=Integer.parseInt(sa[1]);
				int high=Integer.parseInt(sa[2]);							
				try 
				{
					Thread.sleep(100);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}  				
				camera.stopPreview();
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewSize(width, high);
				picMaxCount=calculate_NeedPicCount(width, high);//计算内存可用分配的张数
				picHalfCount=picMaxCount/2;
				int i_VideoSize=(int) (width*high*1.5);
				ReDimMem(picMaxCount,i_VideoSize);
				ReSizeBuffer(width,high);
				picW=width;
				picH=high;     				
				camera.setParameters(parameters);	
				// The old bitmap is recycled before the new one is created, so nothing may draw it
				// after this point.
				previewBitmap.recycle();
				System.gc();
				previewBitmap=Bitmap.createBitmap(picW,picH, Bitmap.Config.ARGB_8888);				
				layoutPreview(picW,picH);				
				camera.startPreview();				
				activity.resizeSurface(width,high);
				
				selectGroup(preSolGroup);				
				state=7;
			}
			else if(sa[0].equalsIgnoreCase("EV"))
			{
			    if(sa[1].equalsIgnoreCase("Default"))	
			    {
			    	evSlider.reset();
			    }
			    else if(sa[1].equalsIgnoreCase("OK"))
			    {
			    	selectGroup(mainGroup);
			    }
			} 
			else if(sa[0].equalsIgnoreCase("WB"))//白平衡 
			{  
				if(sa[1].equalsIgnoreCase("OK"))	
				{
					selectGroup(mainGroup);
				}
				else 
				{   
					Camera.Parameters parameters = camera.getParameters();
					parameters.setWhiteBalance(sa[1]);
					camera.setParameters(parameters);
				}
			}			
			else if(sa[0].equalsIgnoreCase("EF"))//效果
			{    
				if(sa[1].equalsIgnoreCase("OK"))	
				{
					selectGroup(mainGroup);
				}
				else 
				{  
					Camera.Parameters parameters = camera.getParameters(); 
					parameters.setColorEffect(sa[1]);
					camera.setParameters(parameters);		
				}
			}
			else if(sa[0].equalsIgnoreCase("Delay"))//开启延迟 
			{
				// The number after the comma is the delay in seconds, for example 10 for Delay,10.
				delayMillis = Integer.parseInt(sa[1]);
				selectGroup(mainGroup);
			}
			else if(sa[0].equalsIgnoreCase("ShootTime"))//快门时间
			{
				if(sa[1].equalsIgnoreCase("OK"))
				{
					// The slider value from 1 to 120 is truncated to whole seconds, and the button
					// then reads, for example, 30S.
					shutterSeconds=(long) shootTimeSlider.value;
					shutterButton.title=shutterSeconds+"S";
					selectGroup(mainGroup);
				}
				else if(sa[1].equalsIgnoreCase("B"))
				{
					// Bulb mode: run never stops this recording on time.
					shutterSeconds=-1;
					shutterButton.title="B";
					selectGroup(mainGroup);
				}
			}
			else if(sa[0].equalsIgnoreCase("Show"))//显示
			{
				if(sa[1].equalsIgnoreCase("SaveLow"))	//保存低画质
				{
					// Saves the small version through the native call and returns to the live
					// preview.
					SaveSmall();		
					resetCamera();
				}
				else if(sa[1].equalsIgnoreCase("SaveHigh"))	//保存高画质
				{
					// Saving at full size requires GetLock to return 1; otherwise the purchase
					// dialog appears and the save screen stays open. The Buy action below follows
					// the same rule.
					if(GetLock()==1)
					{
						SaveFull();	
						resetCamera();
					}
					else
					{
						showPurchaseDialog();	
					}
				}
				else if(sa[1].equalsIgnoreCase("Buy"))	//购买
				{
					if(GetLock()==1)
					{
						SaveFull();	
						resetCamera();
					}
					else
					{
						showPurchaseDialog();
					}
				}
				else if(sa[1].equalsIgnoreCase("Share"))	//分享图片
				{
					// Sharing is skipped when lastName is null, but the camera is reset either
					// way.
					if(lastName!=null)
					{
						activity.sharePicture(lastName);						
					}
					resetCamera();
				}
				
				else if(sa[1].equalsIgnoreCase("NG"))	//不保存
				{
					resetCamera();
				}
			}
			else if(sa[0].equalsIgnoreCase("PreSol"))//预览设置
			{
				if(sa[1].equalsIgnoreCase("OK"))	//确定分辨率
				{
					// Persists the chosen resolution and the license bytes before returning to the
					// main screen, so initCamera restores this size on the next start.
					saveSettings();
					resetCamera();
				}
				else if(sa[1].equalsIgnoreCase("NG"))	//选择分辨率
				{
					// Goes back to state 0 and reopens the resolution menu to pick another size.
					state =0;		        
					selectGroup(resGroup);
				}
			}
			else if(sa[0].equalsIgnoreCase("ColorTuning"))//颜色微调 
			{
				
				if(sa[1].equalsIgnoreCase("OK"))	//确定颜色微调
				{
					// Applies the three slider values to the full-size previewBitmap, not just the
					// thumbnail, before the save screen displays it. The HB, SB and VB payloads
					// from the icon buttons reach no branch and do nothing.
					ImageFilters.drawFilteredTiles(previewBitmap, outputBitmap, hueSlider.value, saturationSlider.value, valueSlider.value);
					showSavedPreview();
				}
				else if(sa[1].equalsIgnoreCase("NG"))	//不保存
				{
					resetCamera();
				}					
			}
		}
	   

		/**
		 * Every group receives the event, whether or not it is visible. A touch-down while
		 * recording stops it, which is the only way to end a bulb recording. Always returns true,
		 * so the event counts as handled.
		 */
		public final boolean onTouch( MotionEvent event ) 
	    {           	
	    	for(int i=0; i<groups.length; i++)
			{
				groups[i].onTouchEvent(event);
			}
	    	int x = (int) event.getX();
	    	int y = (int) event.getY();
	    	
	    	if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				if(state ==1)
				{
					stopRecord();					
				}				
			}
	    	
	        return true;
	    }
		        
		@Override
		public final void onClosed()
		{
			shutterAnimation.visible = false;
		}

		/**
		 * Each branch handles the change of one slider, named as in its init call. ZOOM and EV
		 * apply the value to the camera at once, ShootTime only updates its label (the value is
		 * read when OK is pressed), and the three colour sliders re-filter the thumbnail.
		 */
		@Override
		public final void onValueChanged(String valueName) 
		{
			if(valueName == "ZOOM")//变焦
			{ 
				Camera.Parameters p = camera.getParameters();
				p.setZoom((int) zoomSlider.value);
				camera.setParameters(p);
				zoomLabel.title = zoomSlider.label;
			}
			else if(valueName == "EV")//曝光
			{
				Camera.Parameters p = camera.getParameters();
				p.setExposureCompensation((int) evSlider.value);
				camera.setParameters(p);
				evLabel.title = evSlider.label;
			}
			else if(valueName == "ISO")//ISO模式
			{   
				
			}
			else if(valueName == "ShootTime")//快门时间
			{  
				shootTimeLabel.title = shootTimeSlider.label;
			}
			else if(valueName == "ColorH")//色调
			{
				applyColorFilter();
			}
			else if(valueName == "ColorS")//饱和度
			{
				applyColorFilter();
			}
			else if(valueName == "ColorI")//亮度
			{
				applyColorFilter();
			}
		}
	   

		
		
		/**
		 * Requires openCamera to have set camera. It passes identity and license data to the
		 * native side, picks the frame size (the largest supported preview on first use), starts
		 * the preview, builds every overlay from the camera's reported capabilities, sizes the
		 * native memory and preview bitmap, and finally sets state 0. The resolution menu is shown
		 * first when no size was saved, otherwise the main screen.
		 */
		public final void initCamera()
		{		
			byte[] b=getSignature().getBytes();
			Sign=getSignature();
			IIS(b,Sign.length());
			
		    String packageName=activity.getDeviceId2();
			IM(packageName.getBytes(),packageName.length());
			
			// Mode 0 is the private mode. A missing CameraW key marks the first run.
			SharedPreferences settings2 = activity.getSharedPreferences("Setting.pref", 0);
			if(settings2.contains("CameraW")==false)//是否已经保存分辨率设置
			{
				useDefaultResolution=true;//默认设置
			}
			else
			{
				useDefaultResolution=false;
				picW = settings2.getInt("CameraW",320);
				picH = settings2.getInt("CameraH",240);
				licenseKey = settings2.getString("license", "AAAAAAAAAAAAAAAAAAAAAAAAAAAA");		
			}
			
			IL(licenseKey.getBytes(),licenseKey.length());
				
			int lock=GetLock();
			// A lock value of 0 asks the activity to restore purchases; any other value skips
			// this.
			if(lock==0)
			{
				activity.restorePurchases();
			}			
			if(useDefaultResolution==true)
			{
				Rect sr=getPreviewSize();//获取最大预览尺寸
				picW=sr.right;
				picH = sr.bottom;					
			}				
			
			
			// The preview starts before the native memory is sized further down. This is harmless
			// because state is still -1, so onPreviewFrame stores nothing yet.
			startPreview(picW,picH);	
			
			
			
			Camera.Parameters parameters = camera.getParameters();
			scrollBackBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.scollback);
			scrollButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.scollbutton);
			textBackBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.textback);
			buttonBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.button);
			cameraBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.camera);
			focusBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.focus);
			gearBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gear);
			resolutionBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.resoluation);
			
		    evIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.evico);  	 
			effectIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.magic);
			whiteBalanceIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wbico);
			hueIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hico);
			saturationIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sico);
			valueIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.vico);		
			buyBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.buy);
			waitBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wait);
			
			// Layout units: a grid cell is a tenth of the width by an eighth of the height.
			final int buttonWidth = viewWidth/10;
			final int buttonHeight = viewHeight/8;
			int butH = viewHeight/10;	
			
			autoFocusIndicator.setupAt(buttonWidth/2, viewWidth/2, viewHeight/2);
			autoFocusIndicator.visible = false;		
			
			ImageButtonView gearButton = new ImageButtonView();
			gearButton.configure("", 30, "Shoot,Memu", 20, 20, buttonHeight, buttonHeight, gearBitmap);
			gearButton.listener = this;
			mainGroup.children.add(gearButton);
			
			
			
			shutterButton.configure(String.valueOf(shutterSeconds)+"s", buttonHeight*5/10,"Shoot,ShootTime", 20+buttonWidth+0, 20, buttonWidth*3/2, buttonHeight,buttonBitmap);
			shutterButton.listener = this;
			mainGroup.children.add(shutterButton);	
			
			
			ImageButtonView shootButton =  new ImageButtonView(); 
			
			
			shootButton.configure("", 30, "Shoot,Shoot",viewWidth-buttonHeight*2-10, viewHeight/2-buttonHeight, buttonHeight*2, buttonHeight*2, cameraBitmap);
			shootButton.listener = this;
			mainGroup.children.add(shootButton);	
			
			watchButton.setup("Shoot,Watch", viewWidth-buttonHeight+buttonWidth/2-10, viewHeight-10, buttonWidth);
			watchButton.listener = this;
			mainGroup.children.add(watchButton);
			watchButton.renderThumbnail();	
			
			PackageManager pm = activity.getPackageManager(); 
			// The focus button is added only on devices that report autofocus, so the Focus action
			// cannot arise elsewhere.
			if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS))
			{
				focusButton.configure("", 30, "Shoot,Focus",viewWidth-buttonHeight*2-10, viewHeight/2-buttonHeight*3-10, buttonHeight*2, buttonHeight*2, focusBitmap);
				focusButton.listener = this;
				mainGroup.children.add(focusButton);
			}
			// shutterAnimation is added to several groups, and twice to mainGroup. It is one shared
			// object, so its visibility and animation state apply to all of them.
			mainGroup.children.add(shutterAnimation);
			mainGroup.children.add(autoFocusIndicator);
			shutterAnimation.setSize(viewWidth, viewHeight);
			shutterAnimation.expand();
			shutterAnimation.listener = this;
			mainGroup.children.add(shutterAnimation);
			
			
			if(parameters.isZoomSupported())//是否支持调焦
			{  					
				// The zoom ratios are in hundredths, so 150 becomes the label 1.5x. The slider
				// values are the zoom indices 0 to getMaxZoom, which pair up with these labels.
				List<Integer> allZm = parameters.getZoomRatios();
				List<String> zoomLabels = new ArrayList<String>();
			
				for (int i=0; i<allZm.size(); i++)
				{
					String s = (float)allZm.get(i)/100+"x";
					zoomLabels.add(s);
				}
				List<Float> zoomValues = new ArrayList<Float>();
		
				for(int z = 0; z <= parameters.getMaxZoom() ; z++)
				{
					zoomValues.add((float)z);
				}
		
				zoomSlider.setValues(zoomValues, zoomLabels);
				zoomSlider.init("ZOOM", viewWidth*1/8, viewHeight-60, viewWidth*4/8, scrollBackBitmap,scrollButtonBitmap, 0, parameters.getMaxZoom());
				zoomSlider.listener = this;
				mainGroup.children.add(zoomSlider);
				LabeledImage l = new LabeledImage();
				l.configure("ZOOM", 20, 10, viewHeight-60, viewWidth*1/8-10,40,textBackBitmap);
				zoomLabel.configure("1x", 20, viewWidth*5/8, viewHeight-60, viewWidth*1/8-10,40,textBackBitmap);
				mainGroup.children.add(l);
				mainGroup.children.add(zoomLabel);
				// The zoom slider and its labels are added hidden.
				zoomSlider.visible = false;
				zoomLabel.visible = false;
				l.visible = false;
			}				
			
			//创建菜单项目
			addImageButton(menuGroup,iconCounter,resolutionBitmap,"Memu,Res",buttonWidth,buttonHeight);
			iconCounter++;			
					
			addImageButton(menuGroup,iconCounter,evIconBitmap,"Memu,EV",buttonWidth,buttonHeight);
			iconCounter++;
			
			addImageButton(menuGroup,iconCounter,whiteBalanceIconBitmap,"Memu,WhiteBlance",buttonWidth,buttonHeight);
			iconCounter++;
			
			addImageButton(menuGroup,iconCounter,effectIconBitmap,"Memu,Effect",buttonWidth,buttonHeight);
			iconCounter++;	
			
			addImageButton(menuGroup,iconCounter,waitBitmap,"Memu,Delay",buttonWidth,buttonHeight);
			iconCounter++;
			
			List<Camera.Size> previewSizes=parameters.getSupportedPreviewSizes();
			// At most 16 sizes are shown, filling the 4x4 grid. Each payload carries the width and
			// height that onSelect parses.
			for (int i = 0; i < previewSizes.size()&&i<16; i++)
			{
				ImageButtonView resolutionButton = new ImageButtonView();	
				int x=viewWidth/2-buttonWidth*2+i%4*buttonWidth;
				int y=viewHeight/2-buttonHeight*2+i/4*buttonHeight;
				resolutionButton.configureWithSubtitle(String.valueOf(previewSizes.get(i).width), String.valueOf(previewSizes.get(i).height), buttonHeight*4/10,"Res,"+String.valueOf(previewSizes.get(i).width)+","+String.valueOf(previewSizes.get(i).height) , x, y,buttonWidth, buttonHeight, buttonBitmap);
				resolutionButton.listener = this;
				resGroup.children.add(resolutionButton);
			}
			
			// One slider step for each exposure index from min to max. Because i is a float, the
			// labels read like Ev-2.0 and Ev+0.0; for example, min -2 and max 2 give five steps.
			int maxEv = parameters.getMaxExposureCompensation();
			int minEv = parameters.getMinExposureCompensation();  
			List<String> evStrings = new ArrayList<String>();
			List<Float> evValues = new ArrayList<Float>();
			for (float i=minEv; i<=maxEv; i++)
			{
				evValues.add(i);
				if(i>=0)
					evStrings.add("Ev+"+String.valueOf(i));
				else
					evStrings.add("Ev"+String.valueOf(i));
			}
			evSlider.setValues(evValues, evStrings);
			evSlider.init("EV",viewWidth*2/8, viewHeight-120, viewWidth*4/8, scrollBackBitmap, scrollButtonBitmap, minEv, maxEv) ;
			evSlider.listener = this;
			evSlider.setValue(parameters.getExposureCompensation());
			LabeledImage el = new LabeledImage();
			el.configure("Exposure", 30, 10, viewHeight-120, viewWidth*2/8-10,40,textBackBitmap);
			evLabel.configure("Ev+0", 30, viewWidth*6/8, viewHeight-120, viewWidth*2/8-10,40,textBackBitmap);
			
			ImageButtonView defaultEvButton = new ImageButtonView();
			defaultEvButton.configure("Defaulf",30, "EV,Default", viewWidth*4/8,viewHeight-60, viewWidth*2/8,40, buttonBitmap);
			defaultEvButton.listener = this;
			ImageButtonView okEvButton =new ImageButtonView();
			okEvButton.configure("OK",30, "EV,OK", viewWidth*6/8,viewHeight-60, viewWidth*2/8,40, buttonBitmap);
			okEvButton.listener = this;
			
			evGroup.children.add(evSlider);
			evGroup.children.add(el);
			evGroup.children.add(evLabel);
			evGroup.children.add(defaultEvButton);
			evGroup.children.add(okEvButton);
			
			List<String> whiteBalances = parameters.getSupportedWhiteBalance();//白平衡设置			
			// A camera that returns no white-balance list gets no buttons in this menu, not even
			// OK. The buttons stack vertically, one butH per entry.
			if(whiteBalances !=null)
			{
				for (int i = 0; i < whiteBalances.size() ; i++)
				{
					ImageButtonView whiteBalanceButton = new ImageButtonView();				
					whiteBalanceButton.configure(whiteBalances.get(i), butH*8/10,"WB,"+whiteBalances.get(i), 0, butH*i, viewWidth*4/8, butH, buttonBitmap); 
					whiteBalanceButton.listener = this;
					whiteBalanceGroup.children.add(whiteBalanceButton);  //白平衡组
				}	
				ImageButtonView okButton = new ImageButtonView();		
				okButton.configure("OK", buttonHeight*8/10,"WB,OK",viewWidth*6/8, viewHeight-60, viewWidth*2/8, buttonHeight, buttonBitmap);
				okButton.listener = this;
				whiteBalanceGroup.children.add(okButton);  	
			}
			
			List<String> effects = parameters.getSupportedColorEffects();//效果设置
			// The effects menu follows the same rule: with no list there are no buttons at all.
			if(effects !=null) 
			{
				for (int i = 0; i < effects.size() ; i++)
				{
					ImageButtonView effectButton = new ImageButtonView();
					effectButton.configure(effects.get(i), butH*8/10,"EF,"+effects.get(i), 0, butH*i, viewWidth*3/8, butH, buttonBitmap);
					effectButton.listener = this;
					effectGroup.children.add(effectButton);    
				}
				ImageButtonView okButton = new ImageButtonView();		
				okButton.configure("OK", buttonHeight*8/10, "EF,OK",viewWidth*6/8, viewHeight-60, viewWidth*2/8, buttonHeight, buttonBitmap);
				okButton.listener = this;
				effectGroup.children.add(okButton);  	
			}
			
			
			// Reset so the delay buttons start again at grid slot 0. The payloads carry the delay
			// in seconds: 0, 1, 2 and 10.
			iconCounter=0;			
			//创建延迟组合
			addTextButton(delayGroup,iconCounter,"Delay," + 0,"None",buttonWidth,buttonHeight);			
			iconCounter++;
			addTextButton(delayGroup,iconCounter,"Delay," + 1,"1s",buttonWidth,buttonHeight);				
			iconCounter++;
			addTextButton(delayGroup,iconCounter,"Delay," + 2,"2s",buttonWidth,buttonHeight);				
			iconCounter++;
			addTextButton(delayGroup,iconCounter,"Delay," + 10,"10s",buttonWidth,buttonHeight);	
			
			
			// Exposure-time slider from 1 to 120 seconds, starting at the current shutterSeconds.
			List<String> shootTimeLabels = new ArrayList<String>();
			List<Float> shootTimeValues = new ArrayList<Float>();			
			for (int i=1; i <= 120; i++)
			{
			 	shootTimeValues.add((float)i);
				shootTimeLabels.add(String.valueOf(i)+"s");				
			}			
			shootTimeSlider.setValues(shootTimeValues, shootTimeLabels);
			shootTimeSlider.init("ShootTime", viewWidth*2/8, viewHeight/2-80, viewWidth*4/8, scrollBackBitmap, scrollButtonBitmap, 1, 120) ;
			shootTimeSlider.setValue(shutterSeconds);
			shootTimeSlider.listener = this;
			shootTimeGroup.children.add(shootTimeSlider);
			LabeledImage shootTimeLabeledImage = new LabeledImage();
			shootTimeLabeledImage.configure("Expsure Time", 30, 10, viewHeight/2-80, viewWidth*2/8-10,40,textBackBitmap);
			shootTimeLabel.configure("10s", 30, viewWidth*6/8, viewHeight/2-80, viewWidth*2/8-10,40,textBackBitmap);
			shootTimeGroup.children.add(shootTimeLabeledImage);
			shootTimeGroup.children.add(shootTimeLabel);
			
			
			
			ImageButtonView bulbButton = new ImageButtonView();
			bulbButton.configure("B", buttonHeight*8/10,"ShootTime,B", viewWidth*3/8, viewHeight/2, viewWidth*2/8, buttonHeight, buttonBitmap);
			bulbButton.listener = this;
			shootTimeGroup.children.add(bulbButton);
			
			
			ImageButtonView okShootTimeButton = new ImageButtonView();
			okShootTimeButton.configure("OK", buttonHeight*8/10,"ShootTime,OK", viewWidth*6/8, viewHeight-60, viewWidth*2/8, buttonHeight, buttonBitmap);
			okShootTimeButton.listener = this;
			shootTimeGroup.children.add(okShootTimeButton);
			
			
			ImageOverlay shootingImage = new ImageOverlay();
			// Shown during the start delay (state 4), together with shootCountLabel, which run
			// updates with the remaining seconds.
			shootingImage.setImage(20*viewWidth/320, 180*viewHeight/240, buttonWidth, buttonWidth, waitBitmap);
			shootingGroup.children.add(shootingImage); 
			shootCountLabel.configure("10", 50, viewWidth/2-50, 180*viewHeight/240, 100, 60, textBackBitmap);
			shootingGroup.children.add(shootCountLabel);
			
			
		
			LabeledImage shootingLabel = new LabeledImage();
			shootingLabel.configure("Shooting.", 30, 10, viewHeight-120, viewWidth*2/8-10,40,textBackBitmap);
			
			// During a recording, run sets this label to the elapsed seconds.
			countdownLabel.configure("10", 50, viewWidth/2-50, viewWidth/2-50, 100, 60, textBackBitmap);			
			countdownBar.configure(buttonHeight*5/10, viewWidth*10/320, 20, viewWidth*100/320, buttonHeight);
			progressGroup.children.add(countdownBar);	
			countdownBar.visible = false;
			if(DebugBackstage)
			{
				countdownBar.visible = true;
			}
			progressGroup.children.add(countdownLabel);
			progressGroup.children.add(shootingLabel);
			progressGroup.children.add(shutterAnimation);
			
			
			pleaseWaitGroup.children.add(shutterAnimation);			
			LabeledImage pleaseWaitLabel = new LabeledImage();
			pleaseWaitLabel.configure("Please Wait...", 30, 10, viewHeight-120, viewWidth*4/8,40,textBackBitmap);
			pleaseWaitGroup.children.add(pleaseWaitLabel);
			
			ImageButtonView ngButton = new ImageButtonView();
			ngButton.configure("NG", buttonHeight*6/10,"Show,NG", viewWidth*2/8, viewHeight-buttonHeight, viewWidth*2/8, buttonHeight, buttonBitmap);
			ngButton.listener = this;
			saveGroup.children.add(ngButton); 
			
			// Placeholder footers; showSavedPreview overwrites them with the real sizes.
			String sa="SAVE";
			String x="320";
			String y="240";
			saveSmallButton.configureWithFooter(sa, x, y, buttonHeight*5/10,"Show,SaveLow", viewWidth*4/8, viewHeight-buttonHeight, viewWidth*2/8, buttonHeight, buttonBitmap);
			saveSmallButton.listener = this;			
			saveGroup.children.add(saveSmallButton); 
			
			y="600";
			x="800";
			
			saveHighButton.configureWithFooter(sa, x, y, buttonHeight*5/10,"Show,SaveHigh", viewWidth*6/8, viewHeight-buttonHeight, viewWidth*2/8, buttonHeight, buttonBitmap);
			saveHighButton.listener = this;
			saveGroup.children.add(saveHighButton);			
		
			buyButton.configure("",30, "Show,Buy",  viewWidth*7/8-buttonHeight/2, viewHeight-buttonHeight*2, buttonHeight, buttonHeight, buyBitmap);				
			buyButton.listener = this;
			saveGroup.children.add(buyButton);		
			
			
			ImageButtonView shareButton = new ImageButtonView();
			shareButton.configure("Share", buttonHeight*6/10,"Show,Share", viewWidth*4/8, viewHeight-buttonHeight, viewWidth*2/8, buttonHeight, buttonBitmap);
			shareButton.listener = this;
			shareGroup.children.add(shareButton); 
			
			ImageButtonView bkButton = new ImageButtonView();
			bkButton.configure("Camera", buttonHeight*6/10,"Show,NG", viewWidth*6/8, viewHeight-buttonHeight, viewWidth*2/8, buttonHeight, buttonBitmap);
			bkButton.listener = this;
			shareGroup.children.add(bkButton); 
			
			
			ImageButtonView solOkButton = new ImageButtonView();
			solOkButton.configure("OK", buttonHeight*6/10,"PreSol,OK", viewWidth*6/8, viewHeight-buttonHeight, viewWidth*2/8, buttonHeight, buttonBitmap);
			solOkButton.listener = this;
			preSolGroup.children.add(solOkButton); 
			
			ImageButtonView solNgButton = new ImageButtonView();
			solNgButton.configure("Change", buttonHeight*6/10,"PreSol,NG", viewWidth*4/8, viewHeight-buttonHeight, viewWidth*2/8, buttonHeight, buttonBitmap);
			solNgButton.listener = this;
			preSolGroup.children.add(solNgButton);  
			
			
			//色调调节
			colorTuningGroup.children.add(shutterAnimation);
			List<String> hueLabels = new ArrayList<String>();
			List<Float> hueValues = new ArrayList<Float>();			
			// 361 integer steps from -180 to 180.
			for (int i=-180; i <= 180; i++)
			{
				hueLabels.add(String.valueOf(i));
				hueValues.add((float)i);
			}		
			hueSlider.setValues(hueValues, hueLabels);
			hueSlider.init("ColorH", viewWidth*40/320,viewHeight*130/240,viewWidth*240/320, scrollBackBitmap, scrollButtonBitmap, -180, 180);
			hueSlider.setValue(0);
		    hueSlider.listener = this;
		    colorTuningGroup.children.add(hueSlider);
		    ImageButtonView hueButton = new ImageButtonView();
		    hueButton.configure("",30, "ColorTuning,HB", viewWidth*40/320-40,viewHeight*130/240, 40, 40, hueIconBitmap);
		    hueButton.listener = this;
		    colorTuningGroup.children.add(hueButton);
			
			//饱和度调节
			List<String> saturationLabels = new ArrayList<String>();
			List<Float> saturationValues = new ArrayList<Float>();
			// Steps of 0.01 from 0.
			for (float i=0.0F; i <= 2.0F; i=i+0.01F)
			{
				saturationLabels.add(String.valueOf(i));
				saturationValues.add(i);
			}
			saturationSlider.setValues(saturationValues, saturationLabels);
			saturationSlider.init("ColorS",viewWidth*40/320,viewHeight*170/240,viewWidth*240/320,scrollBackBitmap,scrollButtonBitmap,0,2);
			saturationSlider.setValue(1);
		    saturationSlider.listener = this;
		    colorTuningGroup.children.add(saturationSlider);
		    ImageButtonView saturationButton = new ImageButtonView();
		    saturationButton.configure("",30, "ColorTuning,SB",viewWidth*40/320-40,viewHeight*170/240, 40, 40, saturationIconBitmap);
		    saturationButton.listener = this;
		    colorTuningGroup.children.add(saturationButton);
			
		    //亮度调节
			List<String> valueLabels = new ArrayList<String>();
			List<Float> valueValues = new ArrayList<Float>();
			// Steps of 0.01 from -1.
			for (float i=-1.0F; i <= 1.0F; i=i+0.01F)
			{
				valueLabels.add(String.valueOf(i));
				valueValues.add(i);
			}
			valueSlider.setValues(valueValues, valueLabels);
			valueSlider.init("ColorI",viewWidth*40/320,viewHeight*210/240,viewWidth*240/320,scrollBackBitmap,scrollButtonBitmap,-1,1);																				
		    valueSlider.setValue(0);
			valueSlider.listener = this;
			colorTuningGroup.children.add(valueSlider);
			ImageButtonView valueButton = new ImageButtonView();
			valueButton.configure("",30, "ColorTuning,VB",viewWidth*40/320-40,viewHeight*210/240, 40, 40, valueIconBitmap);
			valueButton.listener = this;
			colorTuningGroup.children.add(valueButton);
			
			ImageButtonView okColorButton = new ImageButtonView();
			okColorButton.configure("OK", buttonHeight*6/10,"ColorTuning,OK", viewWidth*180/320, viewHeight*20/240, viewWidth*120/320, buttonHeight, buttonBitmap);
			okColorButton .listener = this;
			colorTuningGroup.children.add(okColorButton); 
			
			ImageButtonView ngColorButton = new ImageButtonView();
			ngColorButton.configure("NG", buttonHeight*6/10,"ColorTuning,NG", viewWidth*180/320, viewHeight*60/240, viewWidth*120/320, buttonHeight, buttonBitmap);
			ngColorButton.listener = this;
			colorTuningGroup.children.add(ngColorButton); 			
			
			///录像			
			trackGroup.children.add(shutterAnimation);	
			// sliderBar is public and is only laid out here; nothing in this view sets its
			// progress.
			sliderBar.configure(buttonHeight*5/10, viewWidth*40/320,viewHeight*3/4-buttonHeight/2, viewWidth*240/320, buttonHeight/2);
			trackGroup.children.add(sliderBar);	
					
			
			int i_PicWidth=picW;
			int i_PicHeight=picH;		
			// Native memory is sized for the final picW and picH only after every menu exists,
			// just before state 0 allows frames to be stored.
			picMaxCount=calculate_NeedPicCount(i_PicWidth, i_PicHeight);//计算内存可用分配的张数
			picHalfCount=picMaxCount/2;
			int i_VideoSize=(int) (i_PicWidth*i_PicHeight*1.5);
			InitMem(picMaxCount,i_VideoSize);					
			
			InitBuffer(i_PicWidth,i_PicHeight);	//初始化图片缓冲区		
			previewBitmap=Bitmap.createBitmap(i_PicWidth,i_PicHeight, Bitmap.Config.ARGB_8888);
			layoutPreview(i_PicWidth,i_PicHeight);			
			activity.resizeSurface(picW,picH);			
			
			
			// State 0 lets onPreviewFrame store frames and lets run redraw on every pass.
			state = 0;//默认状态 
			if(useDefaultResolution==true)
			{
				selectGroup(resGroup);	//默认分辨率菜单
			}
			else
			{
				selectGroup(mainGroup);	//默认主菜单
			}
						
			shutterAnimation.collapse();
			shutterAnimation.visible = true;
		}
		
		public final void showToast(String show)
		{
			 Toast toast = Toast.makeText(activity, show, Toast.LENGTH_SHORT); 
			 toast.show(); 			
		}			
		
		public final void saveSettings()
		{
			// Stores the frame size and the license bytes from OC, decoded with the default
			// charset. commit writes synchronously before returning.
			SharedPreferences settings = activity.getSharedPreferences("Setting.pref", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("CameraW", picW);	editor.putInt("CameraH", picH);		
			byte[] ba=OC();
			editor.putString("license", new String(ba));	
			editor.commit();
		}			
		
		//停止预览并释放相机
		public final void releaseCamera()
		{
			// Blocks the calling thread for 2000 ms between stopping the preview and releasing the
			// camera.
			if(camera!=null)
			{
				camera.stopPreview();
				previewing = false;
				try 
				{
					Thread.sleep(2000);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				camera.release();
			}
		}
		
		private void resetCamera()
		{
			// Returns to the live preview. Clearing consumerStarted makes the next recording start
			// fresh worker threads.
			state=0;
			selectGroup(mainGroup);
			shutterAnimation.collapse();
			shutterAnimation.visible = true;
			consumerStarted = false;
			watchButton.renderThumbnail();
		}
	
	
		//开始录像前的铺设管道
		private void startCountdown()
		{
			// Both native indices go back to 0 and the bar starts full, for example 109/109.
			// Recording begins when state becomes 1, and the elapsed time is measured from
			// stateStartTime.
			countdownLabel.title="0";
			countdownBar.setFractionAndText(1, String.valueOf(picMaxCount)+"/"+String.valueOf(picMaxCount));
			postInvalidate();				
			SetFactoryIndex(0);
			SetConsumerIndex(0);
			consumerStarted = false;
			stateStartTime = System.currentTimeMillis();			
			state = 1;
			selectGroup(progressGroup);
			shutterAnimation.visible = false;//等待消耗完才显示				
		}
		
		//停止录像前的铺设管道
		private void stopRecord()
		{								
			// Signals the main worker and every extra worker to stop. Any frames still queued are
			// drained by ConsumerMix calls in run once onOpened moves the state from 6 to 2.
			consumerTask.running = false;
			for(int i=0;i<consumerTasks.length;i++)
			{
				consumerTasks[i].running=false; 
			}
			state = 6;					
			shutterAnimation.expand();
			shutterAnimation.visible = true;	 					 					
		}
			    		  
		@Override
		public void onAutoFocus(boolean success, Camera camera) 
		{
			 autoFocusIndicator.setResult(success);
		} 
		
	    
		/**
		 * Layers, bottom to top: in state 7 a white background, red frame and live preview; in
		 * states 3 and 9 the finished picture; then every group in array order. In state 8 the
		 * tuning thumbnail with its white frame is drawn last, above the groups.
		 */
		@Override
		public void onDraw(Canvas canvas)
	    {  
	    	if(state ==7)  //预览设置有变动
	    	{
	    		canvas.drawColor(Color.WHITE);	    	
	    	}
			
			if(state==3||state==9)//显示保存 
			{
				outlinePaint.setColor(Color.WHITE);	
				canvas.drawBitmap(previewBitmap, srcRect, dstRect, null);
			}
			else if(state ==7)  //预览设置有变动
		    {
					outlinePaint.setColor(Color.RED);	    
					
					canvas.drawRect(dstRect.left - 5, dstRect.top - 5, dstRect.right + 5, dstRect.bottom + 5, outlinePaint);
					canvas.drawBitmap(previewBitmap, srcRect, dstRect, null);
			} 					
			
			for (int j = 0; j < groups.length; j++)
			{
						groups[j].draw(canvas);
			}  
			
		    if(state ==8)  //显示颜色微调
		    {
				outlinePaint.setColor(Color.WHITE);				  
				canvas.drawRect(dstRect.left - 5, dstRect.top - 5, dstRect.right + 5, dstRect.bottom + 5, outlinePaint);
				canvas.drawBitmap(outputBitmap, srcRect, dstRect, null);   // 显示状态变动的图片

			}

			if(DebugBackstage)
			{		
				txP.setARGB(255, 255, 0, 0);
				if(state==0||state ==7)  //预览中
			    {
					canvas.drawText("FPS=" + String.valueOf(ra_FactoryFPS.fps), 30,120,txP);
				}
				if(state==1)  //录像中的预览
			    {
					canvas.drawText("FPS=" + String.valueOf(ra_ConsumerFPS.fps), 30,120,txP);
				}
				
				canvas.drawText(String.valueOf(remainingCounter)+"/"+String.valueOf(picMaxCount),30, 160, txP);				
				canvas.drawText("Mem=" + String.valueOf(memoryBudget>>20) + "M PicMaxCount="+String.valueOf(picMaxCount)+" W="+String.valueOf(picW)+" H="+String.valueOf(picH),30, 210, txP);                                                        														     
				canvas.drawText("FreeMem=" + String.valueOf(MemoryInfoUtil.getAvailableMemory(activity)>>20) + "M TotalMem="+String.valueOf(MemoryInfoUtil.readTotalMemory()>>20)+"M",30, 250, txP);                                                        
				canvas.drawText("Lock=" + String.valueOf(GetLock()),30, 280, txP);	
				try 
				{
					canvas.drawText("CPU=" + String.valueOf(consumerCoreCount),30, 310, txP);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}				
			}			
	    }

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Any key backs out one level: from the top menu or exposure time to the main screen,
			// or from a submenu to the top menu. On the main screen the key is returned unhandled
			// so the activity gets it, and on every other screen it is swallowed.
			boolean consumed = true;
			
			if(menuGroup.visible == true || shootTimeGroup.visible==true)
			{
				selectGroup(mainGroup);
			}
			else if(resGroup.visible == true||evGroup.visible == true||whiteBalanceGroup.visible == true||effectGroup.visible == true||delayGroup.visible ==true)
			{
				selectGroup(menuGroup);
			}
			else if(mainGroup.visible == true)
			{
				consumed = false;
			}         
			
			return consumed;
		}
		
		@Override
		public void onPreviewFrame(byte[] data, Camera camera)
		{	
			// While recording, every frame is stored. If the factory index has caught up with the
			// consumer index after the add, the store is full, so the user is told and recording
			// stops.
			if(state ==1)  //拍摄录像中 
			{			
				AddtoMem(data);	
					
				if(GetFactoryIndex()==GetConsumerIndex())
				{
					showToast("Memory is full.You may need to replace the slightly lower resolution.");	
					stopRecord();							
				}
				ra_ConsumerFPS.tick();
			}
			else if(state ==0)//预览中
			{			
				// Frames are also stored while idle in state 0, which feeds the factory frame-rate
				// counter.
				AddtoMem(data);					
				ra_FactoryFPS.tick();
			}	
			else if(state ==7)//预览设置有变动 
			{	
				// In state 7 each frame is converted for display instead: it is decoded into the
				// native buffer, turned into ARGB and copied into previewBitmap.
				System.gc();
				ra_FactoryFPS.tick();
				int[] pic = new int[picW * picH];	
				Dec2BufferYUV444(data);				
				PreviceBufferToRGB(pic);							
				previewBitmap.setPixels(pic, 0, picW, 0, 0, picW, picH);//裸数据写入				
				System.gc();
			}
			// Returns the single buffer to the camera in every state. Without this no further
			// frames would arrive.
			camera.addCallbackBuffer(data);
		}
				
		@Override
		public void run()
		{	
			// Each pass sleeps about 15 ms and then handles redraws, frame consumption and timed
			// transitions for the current state.
			while (running) 
			{				
				try 
				{
					Thread.sleep(15);
				} 
				catch (InterruptedException e2) 
				{
					
				}
				
				if (state ==0 || state==7 )
				{
					
					// The counter is reset on every pass, so these states animate and redraw each
					// time round.
					frameCounter++;
					if(frameCounter>0)
					{
						frameCounter = 0;
						autoFocusIndicator.update();
						shutterAnimation.animate();
						this.postInvalidate();
					}
				} 
				else if (state ==1 || state ==2 || state==3 || state==4 ||state ==9) 
				{
					frameCounter++;
					// About every 50 passes (at least 750 ms). Example for remaining slots: with
					// 100 slots, factory 30 and consumer 10 give 80 free; after wrap-around,
					// factory 5 and consumer 90 give 100-(105-90) = 85 free.
					if(frameCounter==50)
					{
						frameCounter=0;	
						if (state ==1)//显示拍摄张数
						{
							 long currentTime = (System.currentTimeMillis() - stateStartTime) / 1000;
							countdownLabel.title = String.valueOf(currentTime);
							i_GetFactoryIndex = GetFactoryIndex();
							i_GetConsumerIndex = GetConsumerIndex();
							if(i_GetFactoryIndex>=i_GetConsumerIndex)
							{
								remainingCounter = picMaxCount-(i_GetFactoryIndex-i_GetConsumerIndex);
							}
							else
							{
								remainingCounter = picMaxCount-((i_GetFactoryIndex+picMaxCount)-i_GetConsumerIndex);
							}							
							countdownBar.setFractionAndText((float)remainingCounter/picMaxCount, String.valueOf(remainingCounter)+"/"+String.valueOf(picMaxCount));
						}
						this.postInvalidate();						
					}					
				} 
				else if (state ==6 ) 
				{
					synchronized (this)
					{
						frameCounter++;
						if(frameCounter>0)
						{
							frameCounter = 0;
							shutterAnimation.animate();
							this.postInvalidate();
						}
				    }
				} 
				else if (state ==8 ) //处理颜色微调
				{
					frameCounter++;
					if(frameCounter>0)
					{
						frameCounter = 0;
								
						this.postInvalidate();
					}
				}
			
				
				if(state ==1||state ==2)
				{					
					// Consumption runs only while frames are pending. The first time, it converts
					// frame 0 and starts one low-priority worker plus one more per extra core.
					// Later passes call ConsumerMix when fewer than half the slots are free, and
					// on every pass while draining in state 2.
					if(GetFactoryIndex()!=GetConsumerIndex())//录像后消耗已收集的影像做浏览、或者缓存不足处理
					{
						if (!consumerStarted) 
						{
							ConsunerDecToBase(0);	//第一次转换
							consumerStarted = true;
							consumerTask = new ConsumerThread(this);		
							consumerThread = new Thread(consumerTask);				
							consumerThread.setPriority(Thread.MIN_PRIORITY);		
							consumerThread.start();
							if(consumerCoreCount>1)	
							{		
								consumerTasks = new ConsumerThread[consumerCoreCount-1];	
								consumerThreads = new Thread[consumerCoreCount-1];
								for(int i=0;i<consumerCoreCount-1;i++)
								{
									consumerTasks[i] = new ConsumerThread(this);		
									consumerThreads[i] = new Thread(consumerTasks[i]);				
									consumerThreads[i].setPriority(Thread.MIN_PRIORITY);		
									consumerThreads[i].start();	
								}		
							}
						} 
						else 
						{								
							i_GetFactoryIndex = GetFactoryIndex();
							i_GetConsumerIndex = GetConsumerIndex();												
							if(i_GetFactoryIndex>=i_GetConsumerIndex)
							{
								remainingCounter = picMaxCount-(i_GetFactoryIndex-i_GetConsumerIndex);
							}
							else
							{
								remainingCounter = picMaxCount-((i_GetFactoryIndex+picMaxCount)-i_GetConsumerIndex);
							}
							if(remainingCounter<picHalfCount)//如果剩余容量小于一半
							{								
								ConsumerMix();
							}
							if( state ==2)
							{
								ConsumerMix(); 
							}
						}
					}
				}			 				
				if ( state ==2)//停止录像处理图像						
				{
					// Once draining is finished the indices meet, and prepareColorTuning switches
					// the screen to state 8.
					if(GetFactoryIndex()==GetConsumerIndex())
					{
						prepareColorTuning();  //转向微调页面
					} 
				}
				
				if (state ==1)
				{
					// Example: with shutterSeconds 10, recording stops on the first pass more than
					// 10000 ms after startCountdown. Bulb mode (-1) never stops here.
					if( shutterSeconds !=-1  && System.currentTimeMillis() - stateStartTime > shutterSeconds*1000) 						
					{
						stopRecord();
					}
				} 
				else if (state ==4) 
				{					
					// Adding 500 ms rounds the remaining seconds. Example: with a 2-second delay,
					// 700 ms in, (2000+500-700)/1000 shows 1. Once the delay has passed,
					// startCountdown begins the recording.
					shootCountLabel.title = String.valueOf((shootStartTime + delayMillis*1000 + 500-System.currentTimeMillis()) / 1000);
					if (System.currentTimeMillis() - shootStartTime > delayMillis*1000) 
					{
						startCountdown();
					}
				}
			}		
			
		}
		
		/**
		 * Fits the frame into the view width minus 10 and seven eighths of the height minus 10,
		 * centred horizontally and 5 px from the top. Example: a 640x480 frame on an 800x560 view
		 * gives s1=1.23 and s2=1.0, so it is drawn at 640x480 from x=80, y=5 to y=485.
		 */
		private void layoutPreview(int width, int high)//图片布局
		{
			 
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = previewBitmap.getWidth();
			srcRect.bottom = previewBitmap.getHeight();
			
			float s1 = (float) (viewWidth-10)/width;//高分辨率处理
			float s2 = (float) (viewHeight*7/8-10)/high;
			if(s1<s2)
			{
				width = (int) (width*s1);
				high = (int) (high*s1);
				dstRect.left = viewWidth/2 - width/2;
				dstRect.right = dstRect.left + width;
				dstRect.top = 5;
				dstRect.bottom = 5 + high;
				
			}
			else
			{
				width = (int) (width*s2);
				high = (int) (high*s2);
		 	    dstRect.left = viewWidth/2 - width/2;
			    dstRect.right = dstRect.left + width;
				dstRect.top = 5;
				dstRect.bottom = 5 + high;
			}
			
		} 
		
		
		/**
		 * delayMillis holds seconds (see onSelect and run). shootStartTime marks the start of the
		 * delay, and stateStartTime the start of the recording.
		 */
		public long delayMillis = 0;
		public long shootStartTime = 0;		
		long stateStartTime = 0;		
		
		
		
	  //获得最大的预览尺寸
	    private Rect getPreviewSize()
	    {
	    	Camera.Parameters parameters = camera.getParameters();
	    	List<Camera.Size> ssa=parameters.getSupportedPreviewSizes();
		    int m=0;
	        int picWidth=0;
	    	int picHigh=0;	    					
			int index=-1;
			for (int i = 0; i < ssa.size(); i++)
			{
				if(ssa.get(i).width*ssa.get(i).height>m)
				{
					index=i;
					m=ssa.get(i).width*ssa.get(i).height;
				}
			}
			if(index==-1)
			{
				picWidth=ssa.get(0).width;
				picHigh=ssa.get(0).height;
			}
			else
			{
				picWidth=ssa.get(index).width;
				picHigh=ssa.get(index).height;
			}				
			Rect sr=new Rect();
			sr.right=picWidth;
			sr.bottom=picHigh;
			return sr;
	    }
	    
	    
	    /**
	     * Scans the installed packages for the one whose name equals the literal and takes the
	     * bytes of its first signature. If no package matches, certificateBytes stays null and
	     * that is passed on.
	     */
	    private String getSignature() 
	    {   
			byte[] certificateBytes = null;
			PackageManager pm = activity.getPackageManager();  
			List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);  
			for(PackageInfo pi: packs) 
			{//need the certificate's main key   
				if(pi.packageName.equals("com.TelvoBex"))				
				{   
					certificateBytes = pi.signatures[0].toByteArray();//获得第一个签名
					break;   
				}         
					
			}
			return extractPublicKey(certificateBytes);   
		}
}
