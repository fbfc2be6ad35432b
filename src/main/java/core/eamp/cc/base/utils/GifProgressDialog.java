/*
 * Shows a full-screen, lightly dimmed dialog with an animated GIF as soon as it is constructed,
 * and closes it with a short slide-out animation. The constructor inflates the layout, loads the
 * GIF through Glide, sizes the window to the display and shows it. dismiss starts a leftward slide
 * of the image lasting durTime ms. Only when that animation ends is the dialog dismissed and the
 * listener, if set, notified, so callers should wait for the callback instead of assuming the
 * dialog is already gone.
 */
package core.eamp.cc.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import core.eamp.cc.base.R;

public class GifProgressDialog {
	
	private Dialog dialog;

	private ImageView mImageView;
	Context context;

	private View mContentView;

	/**
	 * Replaced by any listener passed to dismiss(listener), so the constructor's listener is
	 * notified only if dismiss() is called without an argument.
	 */
	private OnFinishDialogListener listener;
	/**
	 * Duration in milliseconds shared by both animations.
	 */
	int durTime=200;



	public GifProgressDialog(Activity context,  OnFinishDialogListener listener) {
		this.context = context;
		this.listener =listener;
		dialog = new Dialog(context);

		Window window= dialog.getWindow();

		// A transparent window background leaves only the inflated layout and the 0.2 dim visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setDimAmount(0.2f);

		mContentView = LayoutInflater.from(context).inflate(
				R.layout.layout_gif_progress, null);

		dialog.setContentView(mContentView);
		mImageView = (ImageView) mContentView.findViewById(R.id.dialog_gif);

		// GIF playback uses Glide's asGif, with the source data cached on disk.
		Glide.with(context).load(R.drawable.gif1).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(mImageView);

		Display d = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值

		// Matches the window to the full display size so the overlay covers the screen.
		lp.height = d.getHeight(); // 高度

		lp.width = d.getWidth(); // 宽度

		dialog.getWindow().setAttributes(lp);

		dialog.show();
	}

	public GifProgressDialog(Activity context) {
		this(context, null);
	}
	
	public Animation getAnimation(){
		AnimationSet anim = new AnimationSet(true);
		// Fades from fully opaque to fully transparent over durTime.
		Animation anim1 = new AlphaAnimation(1, 0);
		anim.addAnimation(anim1);
		anim.setDuration(durTime);

		return anim;
	}

	public void dismiss() {

		dismiss(this.listener);

	}
	
	
	public void dismiss(OnFinishDialogListener listener) {
		
		this.listener=listener;
		Animation animation = getLeftAnimation();
		mImageView.startAnimation(animation);
	}
	
	private Animation getLeftAnimation() {

		// The X move is measured against the parent, so -1 slides the image left by the parent's
		// full width while Y stays fixed.
		TranslateAnimation translateAnimationLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
																			Animation.RELATIVE_TO_PARENT, -1f, 
																			Animation.RELATIVE_TO_SELF, 0.0f,
																			Animation.RELATIVE_TO_SELF, 0.0f);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateAnimationLeft);
		animationSet.setDuration(durTime);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Runs at the end of the slide, so the dialog closes only after the image has left
				// the screen.
				if (dialog != null) {
					dialog.dismiss();
					if(listener!=null){
						listener.onProgressDialogFinish();
					}
				}

			}

		});
		return animationSet;
	}
	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		} else {
			return false;
		}
	}
	public interface OnFinishDialogListener {
		
	    /**
	     *  Called when the dialog has been dismissed after its exit animation.
	     */
	    public void onProgressDialogFinish();
	}
}
