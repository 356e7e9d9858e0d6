/*
 * Builds the layout for one native ad: a banner image, a download button centered below it, and an
 * invisible spacer below that. bindAd creates all child views, starts the banner load through
 * ImageLoader and sends clicks on both the banner and the button to AdViewClickListener.
 * setViewMargin must run before bindAd, because bindAd converts the stored dp margins while it
 * builds the layout params. onDraw starts an AnimationThread once the loader has marked the ad's
 * banner as shown, either at once on a cache hit or later when the load completes.
 */
package com.selmefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class NativeAdView extends RelativeLayout {
	private int marginTop;
	private int marginLeft;
	private int marginRight;
	private int marginBottom;
	OfferDetail adInfo;
	Context context;
	/**
	 * Fixed child ids let the BELOW rules in bindAd refer to the banner and the button container;
	 * each view reuses the same two ids, and rules resolve only among its own children.
	 */
	private static int bannerViewId = 4685262;
	private static int downloadLayoutId = 4685263;
	Drawable normalDrawable;
	Drawable pressDrawable;
	private RelativeLayout.LayoutParams bannerParams;
	private RelativeLayout.LayoutParams textParams;
	/**
	 * True from bindAd until onDraw launches the animation.
	 */
	private boolean pendingAnimation;
	Bitmap normalBitmap;
	Bitmap pressBitmap;

	public NativeAdView(Context context) {
		super(context);
		this.context = context;
		// A layout skips onDraw unless told otherwise, and onDraw starts the animation
		setWillNotDraw(false);
	}

	/**
	 * The pressed state is added first because StateListDrawable picks the first matching entry
	 * and EMPTY_STATE_SET matches every state; added first, it would hide the pressed image. It
	 * reads the drawables bindAd loads, so it must run after they are set.
	 */
	public StateListDrawable createButtonBackground() {
		StateListDrawable background = new StateListDrawable();
		background.addState(View.PRESSED_ENABLED_STATE_SET,
				pressDrawable);
		background
				.addState(View.EMPTY_STATE_SET, normalDrawable);
		return background;
	}

	public NativeAdView bindAd(final OfferDetail adInfo, ImageLoader imageLoader) {
		pendingAnimation = true;	
		this.adInfo = adInfo;
		ImageView bannerView = new ImageView(context);
		bannerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(CENTER_HORIZONTAL);
		bannerParams.topMargin = AdUtil.dpToPx(context, marginTop);
		bannerParams.leftMargin = AdUtil.dpToPx(context, marginLeft);
		bannerParams.rightMargin = AdUtil.dpToPx(context, marginRight);
		// The extra 10 is added after the dp conversion, so it is in pixels.
		bannerParams.bottomMargin = AdUtil.dpToPx(context, marginBottom)+10;
		bannerView.setId(bannerViewId);
		bannerView.setLayoutParams(bannerParams);
		bannerView.setAdjustViewBounds(true);
		// On a cache hit this sets the bitmap and bannerShown before returning; otherwise the load
		// finishes later on the pool.
		imageLoader.displayImage(adInfo, bannerView, context, true);

		// An IOException from either asset is swallowed, leaving the remaining bitmaps and
		// drawables unset while binding continues.
		try {
			InputStream normalStream = context.getAssets().open("download_normal.png");
			normalBitmap = BitmapFactory.decodeStream(normalStream);
			normalStream.close();
			normalDrawable = new BitmapDrawable(normalBitmap);
			InputStream pressStream = context.getAssets().open("download_press.png");
			pressBitmap = BitmapFactory.decodeStream(pressStream);
			pressStream.close();
			pressDrawable = new BitmapDrawable(pressBitmap);
		} catch (IOException e) {
		}
		
		// Banner and button get the same action, each launching this ad by name.
		bannerView.setOnClickListener(new AdViewClickListener(this, adInfo));

		//下载按钮容器
		RelativeLayout downloadLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams downloadLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The rule resolves by id at layout time, so adding the banner later still works.
		downloadLayoutParams.addRule(BELOW, bannerViewId);
		downloadLayoutParams.addRule(CENTER_HORIZONTAL);
		downloadLayout.setId(downloadLayoutId);
		downloadLayout.setClickable(true);
		downloadLayout.setFocusable(true);
		downloadLayout.setLayoutParams(downloadLayoutParams);
		// Children are added as container, spacer, then banner; their positions come from the
		// rules, not from this order.
		addView(downloadLayout);

		//下载按钮背景
		ImageView downLoadButton = new ImageView(context);
		RelativeLayout.LayoutParams downLoadButtonParams = new RelativeLayout.LayoutParams(
				AdUtil.dpToPx(context, 80.0F),
				AdUtil.dpToPx(context, 30.0F));
		// The button has a fixed 80 by 30 dp size inside a wrap-content container, and the label
		// is centered over it.
		downLoadButtonParams.addRule(CENTER_IN_PARENT);
		downLoadButton.setLayoutParams(downLoadButtonParams);
		downLoadButton.setClickable(true);
		downLoadButton.setFocusable(true);
		downLoadButton.setBackgroundDrawable(createButtonBackground());
		downloadLayout.addView(downLoadButton);
		
		//下载按钮标签
		TextView downloadLabel = new TextView(context);
		this.textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.textParams.addRule(CENTER_IN_PARENT);
		downloadLabel.setLayoutParams(this.textParams);
		downloadLabel.setText("下载");
		downloadLabel.setTextColor(Color.parseColor("#526c90"));
		downloadLabel.setTextSize(16.0F);
		downloadLayout.addView(downloadLabel);
		
		//底部间隔区
		View spacer = new View(context);
		// The spacer's height repeats marginBottom, adding that much room below the button.
		RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, AdUtil.dpToPx(context, marginBottom));
		spacerParams.addRule(BELOW, downloadLayoutId);
		spacer.setLayoutParams(spacerParams);
		// INVISIBLE rather than GONE, so it still takes up its height.
		spacer.setVisibility(View.INVISIBLE);
		addView(spacer);
		
		downLoadButton.setOnClickListener(new AdViewClickListener(this, adInfo));
		addView(bannerView);
		setClickable(true);
		
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Starts the animation at most once per bindAd, and only once the banner is shown.
		if (pendingAnimation && adInfo.bannerShown) {
			pendingAnimation = false;
			new AnimationThread(this).start();
		}
	}

	/**
	 * Expects at least four values in dp, in the order top, left, right, bottom; fewer throws
	 * ArrayIndexOutOfBoundsException. Only views bound after this call use them.
	 */
	public void setViewMargin(int[] margin) {
		this.marginTop = margin[0];
		this.marginLeft = margin[1];
		this.marginRight = margin[2];
		this.marginBottom = margin[3];
	}
}
